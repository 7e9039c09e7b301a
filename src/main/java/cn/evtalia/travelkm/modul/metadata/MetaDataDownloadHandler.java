/*
 * Builds a MetadataDataInfo from metadata XML through SAX callbacks. startDocument creates the
 * result and its version record; each list element records its version attribute, sets nParseType
 * and creates an id-keyed map for business areas, crosses, roads or tourist sites; each item
 * element creates an entry from its id and name attributes. In endElement, leaf children fill the
 * most recently created item of the current list type using the text buffered since their start
 * tag.
 */
package cn.evtalia.travelkm.modul.metadata;

import cn.evtalia.travelkm.map.tools.CDPoint;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MetaDataDownloadHandler extends DefaultHandler
{
	/**
	 * Collects character data for the element currently open; cleared on every start tag and read,
	 * trimmed, on every end tag.
	 */
	private StringBuilder valueSB = new StringBuilder();
	private MetadataDataInfo mMetadataDataInfo = null;
	/**
	 * Which list is being read: 0 none, 1 business areas, 2 crosses, 3 roads, 4 tourist sites; it
	 * picks which current item endElement fills and keeps its value until another list starts.
	 */
	private int nParseType = 0;	
	
	private CityMDVersionInfo mCityMDVersionInfo = null;
	private Map<String, CrossInfo>	mCrossListInfo = null;
	private Map<String, BusinessAreaInfo>	mBusinessAreaListInfo = null;
	private Map<String, RoadInfo>	mRoadListInfo = null;
	private Map<String, TouristInfo>	mTouristListInfo = null;
	
	/**
	 * The item most recently started for each type; leaf elements that follow are written into it.
	 */
	private BusinessAreaInfo tBusinessAreaInfo = null;
	private CrossInfo tCrossInfo = null;
	private RoadInfo tRoadInfo = null;
	private TouristInfo tTouristInfo = null;
	
	private final String BUSSINESSAREALIST = "bussinessarealist";
	private final String CROSSLIST = "crosslist";
	private final String ROADLIST = "roadlist";
	private final String TOURISTLIST = "touristlist";
	
	private final String BUSSINESS = "bussinessarea";
	private final String CROSS = "cross";
	private final String ROAD = "road";
	private final String TOURIST = "tourist";
	
	
	public MetadataDataInfo getMetaData()
	{
		return mMetadataDataInfo;
	}
	
	@Override
	public void startDocument() throws SAXException 
	{
		mMetadataDataInfo = new MetadataDataInfo();
		
		mCityMDVersionInfo = new CityMDVersionInfo();	
		mMetadataDataInfo.setmCityMDVersionInfo(mCityMDVersionInfo);
		
		super.startDocument();
	}
	
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException 
	{
		// The parser may deliver one element's text in several chunks, so they are appended rather
		// than assigned.
		valueSB.append(ch, start, length);
		super.characters(ch, start, length);
	}
	
	@Override
	public void startElement(String uri, String localName, String name,	Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, name, attributes);
		// Clearing here means a leaf's buffer holds only its own text, with nothing left over from
		// earlier elements.
		valueSB.setLength(0);
		
		if(BUSSINESSAREALIST.equals(localName))			//商圈数据集合
		{
			nParseType = 1;
			mBusinessAreaListInfo = new HashMap<String, BusinessAreaInfo>();
			mCityMDVersionInfo.setBusiness_area_list_version(attributes.getValue("version"));
			
			mMetadataDataInfo.setmBusinessAreaListInfo(mBusinessAreaListInfo);
		}
		else if(CROSSLIST.equals(localName))		//路口数据集合
		{
			nParseType = 2;
			mCrossListInfo = new HashMap<String, CrossInfo>();
			mCityMDVersionInfo.setCross_list_version(attributes.getValue("version"));
			
			mMetadataDataInfo.setmCrossListInfo(mCrossListInfo);
		}
		else if(ROADLIST.equals(localName))			//道路数据集合
		{
			nParseType = 3;
			mRoadListInfo = new HashMap<String, RoadInfo>();
			mCityMDVersionInfo.setRoad_list_version(attributes.getValue("version"));
			
			mMetadataDataInfo.setmRoadListInfo(mRoadListInfo);
		}
		else if(TOURISTLIST.equals(localName))			//景点数据集合
		{
			nParseType = 4;
			mTouristListInfo = new HashMap<String, TouristInfo>();
			mCityMDVersionInfo.setTourist_list_version(attributes.getValue("version"));
			
			mMetadataDataInfo.setmTouristListInfo(mTouristListInfo);
		}

		
		
		// Item elements must come inside their matching list element, since the map they are put
		// into is created only when that list starts.
		if(BUSSINESS.equals(localName))			//商圈数据
		{
			tBusinessAreaInfo = new BusinessAreaInfo();
			tBusinessAreaInfo.setId(attributes.getValue("id"));
			tBusinessAreaInfo.setName(attributes.getValue("name"));
			
			// A repeated id replaces the earlier entry in the map, and the new object becomes the
			// current one.
			mBusinessAreaListInfo.put(tBusinessAreaInfo.getId(), tBusinessAreaInfo);
		}		
		else if(CROSS.equals(localName))		//路口数据
		{
			tCrossInfo = new CrossInfo();
			tCrossInfo.setId(attributes.getValue("id"));
			tCrossInfo.setName(attributes.getValue("name"));
			
			mCrossListInfo.put(tCrossInfo.getId(), tCrossInfo);
		}
		else if(ROAD.equals(localName))			//道路数据
		{
			tRoadInfo = new RoadInfo();
			tRoadInfo.setId(attributes.getValue("id"));
			tRoadInfo.setName(attributes.getValue("name"));
			// The roadclass attribute must be an integer; a missing or non-numeric value makes
			// parseInt throw NumberFormatException and stops the parse.
			tRoadInfo.setRoadclass(Integer.parseInt(attributes.getValue("roadclass")));
			
			mRoadListInfo.put(tRoadInfo.getId(), tRoadInfo);
		}
		else if(TOURIST.equals(localName))			//景点数据
		{
			tTouristInfo = new TouristInfo();
			tTouristInfo.setId(attributes.getValue("id"));
			tTouristInfo.setName(attributes.getValue("name"));
			
			mTouristListInfo.put(tTouristInfo.getId(), tTouristInfo);
		}
	}
		
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException 
	{
		super.endElement(uri, localName, name);
		// Parent end tags also reach this switch, but only the listed leaf names are acted on.
		String value = valueSB.toString().trim();
				
		switch(nParseType)
		{
			case 1:			//解析bussinessarea
				if (localName.equals("name_py")) 
				{
					tBusinessAreaInfo.setNamePy(value);
				}
				else if(localName.equals("description"))
				{
					tBusinessAreaInfo.setDescription(value);
				}
				else if(localName.equals("centerxy"))		//中心点经度，纬度之间用逗号隔开
				{
					tBusinessAreaInfo.setCentrePoint(parsePoint(value));
				}
				else if(localName.equals("box"))		//范围框各点之间用分号隔开
				{
					// A box such as "102.7,25.0;102.8,25.1" splits into two strings and yields two
					// points; an empty value yields one null entry, since parsePoint returns null
					// for it.
					String[] scopes = value.split(";");
					CDPoint[] scopeCDs = new CDPoint[scopes.length];
					
					for(int i=0;i<scopes.length;i++)
					{
						scopeCDs[i] = parsePoint(scopes[i]);
					}
					
					tBusinessAreaInfo.setBox(scopeCDs);
				}
				
				break;

			case 2://crosslist解析
				if (localName.equals("name_py")) 
				{
					tCrossInfo.setNamePy(value);
				}
				else if(localName.equals("direction"))
				{
					tCrossInfo.setDirection(value);
				}
				else if(localName.equals("description"))
				{
					tCrossInfo.setDescription(value);
				}
				else if(localName.equals("centerxy"))		//中心点经度，纬度之间用逗号隔开
				{
					tCrossInfo.setCentrePoint(parsePoint(value));
				}
				else if(localName.equals("box"))		//范围框各点之间用分号隔开
				{
					String[] scopes = value.split(";");
					CDPoint[] scopeCDs = new CDPoint[scopes.length];
					
					for(int i=0;i<scopes.length;i++)
					{
						scopeCDs[i] = parsePoint(scopes[i]);
					}
					
					tCrossInfo.setBox(scopeCDs);
				}
				
				break;
			
			case 3://roadlist解析
				if (localName.equals("name_py")) 
				{
					tRoadInfo.setNamePy(value);
				}
								
				// Road items take only name_py from child elements; any centre or box children are
				// ignored.
				break;
				
			case 4://touristlist解析
				if(localName.equals("centerxy"))		//中心点经度，纬度之间用逗号隔开
				{
					tTouristInfo.setCentrePoint(parsePoint(value));
				}
				else if(localName.equals("box"))		//范围框各点之间用分号隔开
				{
					String[] scopes = value.split(";");
					CDPoint[] scopeCDs = new CDPoint[scopes.length];
					
					for(int i=0;i<scopes.length;i++)
					{
						scopeCDs[i] = parsePoint(scopes[i]);
					}
					
					tTouristInfo.setBox(scopeCDs);
				}
								
				break;
		}
	}
	
	/**
	 * Reads "longitude,latitude": "102.7,25.0" gives longitude 102.7 and latitude 25.0; parts
	 * after the second are ignored, fewer than two parts return null, and non-numeric parts make
	 * Double.valueOf throw NumberFormatException.
	 */
	private CDPoint parsePoint(String pointStr)
	{
		CDPoint cdPoint = null;
		String[] point = pointStr.split(",");
		if(point.length >= 2)
		{
			cdPoint = new CDPoint();
			cdPoint.setLongitude(Double.valueOf(point[0]));				//经度
			cdPoint.setLatitude(Double.valueOf(point[1]));				//纬度
		}
		return cdPoint;
	}
	
}
