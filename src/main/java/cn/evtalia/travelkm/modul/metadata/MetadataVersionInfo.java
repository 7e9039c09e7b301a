package cn.evtalia.travelkm.modul.metadata;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 元数据版本数据结构
 * @filename	MetadataVersionInfo.java
 */
public class MetadataVersionInfo 
{
	String city_list_version;
	Map<String, CityMDVersionInfo> cityMDVersion;
	
	/**
	 * 构造函数
	 */
	public MetadataVersionInfo ()
	{
		city_list_version = null;
		cityMDVersion = new HashMap<String, CityMDVersionInfo> ();
	}
	
	/**
	 * 获取城市列表版本号
	 * @return	城市列表版本号
	 */
	public String getCity_list_version()
	{
		return this.city_list_version;
	}
	
	/**
	 * 设置城市列表版本号
	 * @param city_list_version	城市列表版本号
	 */
	public void setCity_list_version(String city_list_version)
	{
		this.city_list_version = city_list_version;
	}

	/**
	 * 获取城市元数据版本信息唯一码存储用容器
	 * @return	城市元数据版本信息唯一码存储用容器
	 */
	public Map<String, CityMDVersionInfo> getCityMDVersion()
	{
		// Returns the internal map itself, so changes to it change this object.
		return this.cityMDVersion;
	}
	
	/**
	 * 设置城市元数据版本信息唯一码存储用容器
	 * @param cityMDVersion	城市元数据版本信息唯一码存储用容器
	 */
	public void setCityMDVersion(Map<String, CityMDVersionInfo> cityMDVersion)
	{
		this.cityMDVersion = cityMDVersion;
	}
	
	
	/**
	 * 添加数据 
	 * @param strCityCode	城市元数据版本信息唯一码
	 * @param tCityMDVersionInfo	城市元数据版本信息
	 */
	public void addCityMDVersionInfo(String strCityCode, CityMDVersionInfo tCityMDVersionInfo)
	{
		// Entries with a null or empty code, or a null info, are skipped. A repeated code
		// overwrites the earlier entry.
		if((!TextUtils.isEmpty(strCityCode))	&&	(tCityMDVersionInfo!=null))
		{
			this.cityMDVersion.put(strCityCode, tCityMDVersionInfo);
		}
	}
	
	/**
	 * 获取指定城市的地图元数据信息 
	 * @param strCityCode	城市元数据版本信息唯一码
	 * @return	指定城市的地图元数据信息 
	 */
	public CityMDVersionInfo getCityMDVersionInfo(String strCityCode)
	{
		// Null when the code has no entry.
		return this.cityMDVersion.get(strCityCode);
	}
}
