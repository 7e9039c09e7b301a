/*
 * SAX handler that fills a NotifyQueryEntity from the code, msg and number elements of a reminder
 * query reply. It matches elements by localName, so it needs a namespace-aware parser such as the
 * one AbstractEvtaliaParse.palrse sets up; with other parsers localName may be empty and nothing
 * is stored.
 */
package cn.evtalia.travelkm.protocol.xml;

import cn.evtalia.travelkm.protocol.xml.entity.NotifyQueryEntity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 提醒查询结果的解析：读取 root 下的 code、msg、number
 */
public class QuerySaxHandler extends DefaultHandler {

	private NotifyQueryEntity data = null;
	private StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A fresh entity is made for each document, so reusing the handler never mixes the results
		// of two parses.
		data = new NotifyQueryEntity();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Starting empty at each tag means a leaf element's value is exactly its own text.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Values are trimmed, so "  1 " is stored as "1"; elements with other names are read but
		// ignored.
		String value = text.toString().trim();
		if (NotifyQueryEntity.CODE.equals(localName)) {
			data.code = value;
		} else if (NotifyQueryEntity.MSG.equals(localName)) {
			data.msg = value;
		} else if (NotifyQueryEntity.NUMBER.equals(localName)) {
			try {
				// A non-number such as "" or "n/a" gives 0 instead of aborting the parse.
				data.number = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				data.number = 0;
			}
		}
		// Cleared after every end tag so that text between siblings never joins the next element's
		// value.
		text.setLength(0);
	}

	/**
	 * 解析结果，尚未开始解析时为 null
	 * @return NotifyQueryEntity
	 */
	public NotifyQueryEntity getData() {
		return data;
	}
}
