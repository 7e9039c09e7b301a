/*
 * Parses the fixed asset kckplist.xml with SAX into PoiEntity objects, one per row element, and
 * filters them by type in getListByType. getData parses only while the list is still null and
 * afterwards returns the same cached list.
 */
package cn.evtalia.travelkm.protocol.xml;

import android.content.Context;

import cn.evtalia.travelkm.map.entity.PoiEntity;

import com.baidu.mapapi.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class KCKPHandler extends DefaultHandler {

	private static final String ROW = "row";
	private static final String _ID = "id";
	private static final String _NAME = "name";
	private static final String _ADDR = "addr";
	private static final String _POINT = "point";
	private static final String _TEL = "tel";
	private static final String _TYPE = "type";
	
	private List<PoiEntity> list;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		list = new ArrayList<PoiEntity>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (ROW.equals(qName)){
			String id = attributes.getValue(attributes.getIndex(_ID));
			String name = attributes.getValue(attributes.getIndex(_NAME));
			String addr = attributes.getValue(attributes.getIndex(_ADDR));
			// A missing point or type attribute makes getValue return null and trim throw, ending
			// the parse; the caught error leaves the rows read so far.
			String point = attributes.getValue(attributes.getIndex(_POINT)).trim();
			String tel = attributes.getValue(attributes.getIndex(_TEL));
			String type = attributes.getValue(attributes.getIndex(_TYPE)).trim();
			// point is 'longitude,latitude' in degrees, stored as integer millionths:
			// '102.5,25.25' gives lat 25250000 and lon 102500000.
			int lat = (int) (Float.parseFloat(point.split(",")[1]) * 1E6);
			int lon = (int) (Float.parseFloat(point.split(",")[0]) * 1E6);
			GeoPoint p = new GeoPoint(lat, lon);
			list.add(new PoiEntity(p, name, addr, tel, PoiEntity.getPoiType(type)));
		}
	}

	private void readDataFromXML(Context context){
		try {
			SAXParserFactory sf = SAXParserFactory.newInstance();
			SAXParser parser = sf.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(this);
			reader.parse(new InputSource(context.getAssets().open("kckplist.xml")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<PoiEntity> getData(Context context){
		// Because startDocument sets the list, a parse that fails midway still caches a partial
		// list and is not retried; one that fails before the document starts, such as a missing
		// asset, leaves null and is retried on the next call.
		if (null == list)
			readDataFromXML(context);
		
		return list;
	}

	public List<PoiEntity> getListByType(PoiEntity.PoiType type) {
		// Null before any parse; otherwise a fresh list of entries matched with ==.
		List<PoiEntity> ofType = null;
		if (null == list)
			return ofType;
		ofType = new ArrayList<PoiEntity>();
		for(PoiEntity item : list){
			if (item.type == type){
				ofType.add(item);
			}
		}
		return ofType;
	}
}
