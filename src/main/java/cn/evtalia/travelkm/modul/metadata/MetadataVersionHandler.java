/*
 * SAX handler that builds a MetadataVersionInfo from the version-check XML: one city-list version
 * plus, for each city element, per-category list versions keyed by the city's id attribute. A
 * city's record is created at its start tag, filled by its child elements' end tags and stored at
 * its own end tag.
 */
package cn.evtalia.travelkm.modul.metadata;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MetadataVersionHandler extends DefaultHandler
{
	private final String CITY_LIST_VERSION = "city_list_version";
	private final String CITY = "city";
	private final String BALV = "business_area_list_version";
	private final String RLV = "road_list_version";
	private final String TLV = "tourist_list_version";
	private final String CLV = "cross_list_version";
	
	/**
	 * Cleared at every start tag, so at an end tag it holds the text after the most recent start
	 * tag, which is the leaf element's own content.
	 */
	private StringBuilder valueSB = new StringBuilder();
	MetadataVersionInfo mMetadataVersionInfo = null;

	public MetadataVersionInfo getMetadataVersion() 
	{
		return this.mMetadataVersionInfo;
	}

	String mtCitycode=null;
	CityMDVersionInfo mtCityMDVersionInfo=null;

	@Override
	public void startDocument() throws SAXException 
	{
		mMetadataVersionInfo = new MetadataVersionInfo();
		super.startDocument();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		// SAX may split one text node across several calls, so the pieces are appended.
		valueSB.append(ch,start,length);
		super.characters(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String name,	Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, name, attributes);
		valueSB.setLength(0);
		
		if(CITY.equals(localName))
		{
			mtCityMDVersionInfo = new CityMDVersionInfo();
			mtCitycode = attributes.getValue("id");
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException 
	{
		super.endElement(uri, localName, name);
		String value=valueSB.toString().trim();

		if (CITY_LIST_VERSION.equals(localName))
		{
			mMetadataVersionInfo.setCity_list_version(value);
		}
		else if(BALV.equals(localName))
		{
			mtCityMDVersionInfo.setBusiness_area_list_version(value);
		}
		else if(RLV.equals(localName))
		{
			mtCityMDVersionInfo.setRoad_list_version(value);
		}
		else if (CLV.equals(localName))
		{
			mtCityMDVersionInfo.setCross_list_version(value);
		}
		else if(TLV.equals(localName))
		{
			mtCityMDVersionInfo.setTourist_list_version(value);
		}
		else if(CITY.equals(localName))
		{
			// A city with a missing or empty id is dropped by addCityMDVersionInfo; a repeated id
			// replaces the earlier entry.
			mtCityMDVersionInfo.setCityid(mtCitycode);
			mMetadataVersionInfo.addCityMDVersionInfo(mtCitycode, mtCityMDVersionInfo);
		}

	}

}
