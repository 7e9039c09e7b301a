/*
 * Keeps the city list in memory as an insertion-ordered map from city code to CityData. Init must
 * run first, because it stores the context that the preferences store needs and loads any saved
 * list. downloadCitylist fetches the list with CityListRequest and parses it with CityListParse.
 * Only on a non-empty result does it save the XML, the version and the new map. readCitylist
 * rebuilds the map from the saved XML.
 */
package cn.evtalia.travelkm.modul.metadata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.travelkm.appconfigmgr.AppConfig;
import cn.evtalia.travelkm.appconfigmgr.EvtaliaConfig;
import cn.evtalia.travelkm.map.tools.CDPoint;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.xml.AbstractEvtaliaParse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 城市列表数据管理
 * <pre>
 * 城市列表由 GET /tc/meta/city_list.service?app_key=&imsi=&license= 取得，应答：
 * &lt;citylist version="版本"&gt;
 *   &lt;city id="城市代号" name="名称"&gt;&lt;centerxy&gt;经度,纬度&lt;/centerxy&gt;&lt;/city&gt;...
 * &lt;/citylist&gt;
 * 应答原文存于本地（SharedPreferences），版本号存于EvtaliaConfig。
 * </pre>
 * @filename	CityListDataMgr.java
 */
public class CityListDataMgr 
{
	Context mContext;
	/** 城市代号 → 城市信息，按服务器给出的次序 */
	Map<String, CityData> mCitylist = new LinkedHashMap<String, CityData>();
	
	public CityListDataMgr()
	{
	}
	
	/**
	 * 初始化，并读入本地城市列表
	 * @param tContext	上下文环境
	 * @return 	是否成功
	 */
	public boolean Init(Context tContext)
	{
		mContext = tContext;
		readCitylist();
		return true;
	}
	
	private SharedPreferences getSetting()
	{
		return mContext.getSharedPreferences(AppConfig.CITY_VERSION, Context.MODE_PRIVATE);
	}
	
	/**
	 * 是否存在本地城市列表
	 * @return 	是否存在
	 */
	public boolean isPresencOfCitylist()
	{
		// Only checks that the saved XML is non-empty and does not parse it, so a saved reply with
		// no cities still counts as present.
		return !TextUtils.isEmpty(getSetting().getString(AppConfig.CITY_LIST, null));
	}
	
	/**
	 * 本地城市列表版本是否与实时版本相同（不分大小写）
	 * @param strNewVersion	实时版本
	 * @return 	是否相同
	 */
	public boolean isSameOfCityListVersion(String strNewVersion)
	{
		String strVersion = EvtaliaConfig.Instance().getCitylistVersion();
		// A null new version counts as the same. For example, "V2" and "v2" match, while a stored
		// null never matches a non-null new version.
		return strNewVersion == null ? true : strNewVersion.equalsIgnoreCase(strVersion);
	}
	
	/**
	 * 请求实时城市列表并保存在本地
	 * @return 	是否成功
	 */
	public boolean downloadCitylist()
	{
		String strXML = new CityListRequest(mContext).getDataInfo();
		if (TextUtils.isEmpty(strXML))
		{
			return false;
		}
		CityListParse tParse = new CityListParse(strXML);
		Map<String, CityData> tCitylist = tParse.getPalrseData();
		// A failed or empty reply, or one with no cities, returns false before anything is saved.
		// The stored XML, version and map then keep their old values.
		if (tCitylist.isEmpty())
		{
			return false;
		}
		getSetting().edit().putString(AppConfig.CITY_LIST, strXML).commit();
		// mVersion is filled only while getPalrseData runs, so it is read after parsing. A missing
		// version attribute is stored as an empty string.
		EvtaliaConfig.Instance().setCitylistVersion(tParse.mVersion == null ? "" : tParse.mVersion);
		// The map is replaced, not changed in place, so a map returned earlier by getCitylist
		// keeps the old cities.
		mCitylist = tCitylist;
		return true;
	}
	
	/**
	 * 读取本地城市列表
	 * @return 	是否成功（本地有列表且至少一个城市）
	 */
	public boolean readCitylist()
	{
		String strXML = getSetting().getString(AppConfig.CITY_LIST, null);
		if (TextUtils.isEmpty(strXML))
		{
			return false;
		}
		mCitylist = new CityListParse(strXML).getPalrseData();
		return !mCitylist.isEmpty();
	}
	
	/**
	 * 获取本地城市列表数据
	 * @return	城市代号 → 城市信息
	 */
	public Map<String, CityData> getCitylist()
	{
		return mCitylist;
	}
	
	/**
	 * 获取指定城市信息
	 * @param strCityNo	城市代号
	 * @return	城市信息；代号为null或列表中没有时为null
	 */
	public CityData getCityInfo(String strCityNo)
	{
		return strCityNo == null ? null : mCitylist.get(strCityNo);
	}
	
	/**
	 * 城市列表请求
	 */
	static class CityListRequest extends AbstractHttpGetAsk<String>
	{
		CityListRequest(Context context)
		{
			super(context, "/tc/meta/city_list.service");
			addParams("app_key", "YOUR_APP_KEY");
			addParams("imsi", ProtocolDef.theProtocolDef.IMSI);
			addParams("license", ProtocolDef.theProtocolDef.strLicense);
		}
		
		@Override
		public String getDataInfo()
		{
			// Whatever parseResponse yields is returned as is; downloadCitylist treats null or
			// empty text as a failed request.
			return parseResponse();
		}
	}
	
	/**
	 * 城市列表解析（按localName取元素）
	 */
	static class CityListParse extends AbstractEvtaliaParse<Map<String, CityData>>
	{
		String mVersion;
		
		CityListParse(String xmlStr)
		{
			super(xmlStr);
		}
		
		@Override
		public Map<String, CityData> getPalrseData()
		{
			final Map<String, CityData> tCitylist = new LinkedHashMap<String, CityData>();
			palrse(new DefaultHandler()
			{
				private StringBuilder valueSB = new StringBuilder();
				private CityData tCityData = null;
				
				@Override
				public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
				{
					// The text buffer is cleared at every start tag, so at an end tag it holds
					// only the text read since the latest start tag.
					valueSB.setLength(0);
					if ("citylist".equals(localName))
					{
						mVersion = attributes.getValue("version");
					}
					else if ("city".equals(localName))
					{
						tCityData = new CityData();
						tCityData.setId(attributes.getValue("id"));
						tCityData.setName(attributes.getValue("name"));
					}
				}
				
				@Override
				public void characters(char[] ch, int start, int length) throws SAXException
				{
					// SAX may deliver one text node in several pieces, so the pieces are appended.
					valueSB.append(ch, start, length);
				}
				
				@Override
				public void endElement(String uri, String localName, String name) throws SAXException
				{
					if (tCityData == null)
					{
						return;
					}
					if ("centerxy".equals(localName))
					{
						// Example: "102.71, 25.04" gives longitude 102.71 and latitude 25.04. Text
						// with no comma leaves the center null.
						String[] point = valueSB.toString().trim().split(",");
						if (point.length >= 2)
						{
							CDPoint tPoint = new CDPoint();
							tPoint.setLongitude(Double.valueOf(point[0].trim()));	//经度
							tPoint.setLatitude(Double.valueOf(point[1].trim()));	//纬度
							tCityData.setCentrePoint(tPoint);
						}
					}
					else if ("city".equals(localName))
					{
						if (!TextUtils.isEmpty(tCityData.getId()))
						{
							// A city without an id is dropped. A repeated id replaces the earlier
							// CityData but keeps the position where that id first appeared.
							tCitylist.put(tCityData.getId(), tCityData);
						}
						tCityData = null;
					}
				}
			});
			return tCitylist;
		}
	}
}
