/*
 * Pulls a few weather fields out of an XML string with SAX into a JSONObject: startElement marks
 * when a listed element is open, characters stores its text under that name, and endDocument adds
 * a week value derived from the date. The weather type is stored as an image id looked up from its
 * first code. All parse state lives in fields, so one instance carries one parse at a time, with
 * getJSON as the entry point.
 */
package cn.evtalia.travelkm.protocol.xml;

import cn.evtalia.frame.cache.WeatherImg;
import cn.evtalia.utils.DateHandlerUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherSaxHandler extends DefaultHandler {

	public static final String KEY_NAME = "name";// 城市名称
	public static final String KEY_WEATHER_DATE = "weather_date";// 日期:20130525
	public static final String KEY_FIRST_TEMPERATURE = "first_temperature";// 气温范围:18-22
	public static final String KEY_FIRST_WEATHER = "first_weather";// 天气:多云
	public static final String KEY_FIRST_WEATHER_TYPE = "first_weather_type";// 天气类型:
																				// n00,d00
	public static final String KEY_XICHE = "car_wash";// 洗车:今日洗车
	public static final String KEY_WEEK = "week";// 星期:2

	private JSONObject json = null;
	/**
	 * week is not listed because it is computed in endDocument rather than read.
	 */
	private String[] keys = { KEY_NAME, KEY_WEATHER_DATE, KEY_FIRST_TEMPERATURE,
			KEY_FIRST_WEATHER, KEY_FIRST_WEATHER_TYPE, KEY_XICHE };
	private String curName = "";
	
	public static WeatherSaxHandler instance = new WeatherSaxHandler();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		json = new JSONObject();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		for (String str : keys) {
			if (str.equals(qName)) {
				curName = qName;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one element's text in several pieces; accumulate then turns the value
		// into a JSON array, such as ["18-","22"] instead of "18-22".
		if (!"".equals(curName)) {
			String data = new String(ch, start, length);
			try {
				if (KEY_FIRST_WEATHER_TYPE.equals(curName)) {
					json.accumulate(curName, getWeatherImg(data));
				} else {
					json.accumulate(curName, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Reset on every end tag, so text after a listed element closes is not recorded.
		curName = "";
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		try {
			// If weather_date is missing, getString throws and week is left out.
			json.accumulate(KEY_WEEK,
					DateHandlerUtils.getDay(json.getString(KEY_WEATHER_DATE)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getWeatherImg(String weatherType) {
		// Only the first comma-separated code is used: 'n00,d00' looks up 'n00'.
		return WeatherImg.instance.getImg(weatherType.split(",")[0]);
	}

	public JSONObject getJSON(String xmlStr) {
		JSONObject j = null;
		if (xmlStr != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// parser does not support turning these features off
				}
				xr.setContentHandler(this);
				xr.parse(new InputSource(new StringReader(xmlStr)));
				// startDocument creates a new JSONObject for each parse, so a returned object is
				// not changed by later parses; a failed parse returns null.
				j = json;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return j;
	}
}
