/*
 * Parses an XML string into a NotifyQueryEntity by running the inherited palrse with its
 * QuerySaxHandler and then returning what the handler collected.
 */
package cn.evtalia.travelkm.protocol.xml;

import cn.evtalia.travelkm.protocol.xml.entity.NotifyQueryEntity;

public class QuerySaxParse extends AbstractEvtaliaParse<NotifyQueryEntity> {

	public QuerySaxHandler handler = null;

	protected QuerySaxParse(String xmlStr) {
		super(xmlStr);
		handler = new QuerySaxHandler();
	}

	@Override
	public NotifyQueryEntity getPalrseData() {
		palrse(handler);
		return handler.getData();
	}
}
