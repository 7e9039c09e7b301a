/*
 * Facade over three metadata helpers (a version manager holding the server's latest version
 * numbers, a city-list manager and a per-city metadata manager) plus the current city code that
 * most calls pass through. Init must run first, since every delegating method dereferences a
 * helper that stays null until then. Callers refresh versions with metadataVersionUpdate, compare
 * local and server versions with the isSameOf methods, and download when they differ. The city
 * code is mirrored into EvtaliaConfig and ProtocolDef.theProtocolDef.strCityId.
 */
package cn.evtalia.travelkm.modul.metadata;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.travelkm.appconfigmgr.EvtaliaConfig;
import cn.evtalia.travelkm.protocol.ProtocolDef;

import java.util.Map;

/**
 * 元数据管理类
 * @filename	MetadataMgr.java
 */
public class MetadataMgr {
	private MetadataVersionMgr mMetadataVersionMgr=null;
	private CityListDataMgr mCityListDataMgr=null;
	private MetadataDataMgr mMetadataDataMgr=null;
	Context mContext;
	/**
	 * Default city code, used only until Init replaces it with the one stored in EvtaliaConfig.
	 */
	String mCurCityNo="110000";

	public MetadataMgr()
	{
	}

	/**
	 * Each helper is created and initialised only while still null, so a repeated call keeps the
	 * existing helpers and their loaded data but still replaces mContext and reloads the city code
	 * from config.
	 */
	public boolean Init(Context tContext)
	{
		mContext = tContext;
		if(mMetadataVersionMgr==null)
		{
			mMetadataVersionMgr = new MetadataVersionMgr();
			mMetadataVersionMgr.Init(tContext);
		}
		
		if(mCityListDataMgr==null)
		{
			mCityListDataMgr = new CityListDataMgr();
			mCityListDataMgr.Init(tContext);
		}
		
		if(mMetadataDataMgr==null)
		{
			mMetadataDataMgr = new MetadataDataMgr();
			mMetadataDataMgr.Init(tContext);
		}
		
		// Replaces the default code with the stored one and copies it into the protocol definition
		// so later requests carry this city.
		mCurCityNo = EvtaliaConfig.Instance().getCityCode();
		ProtocolDef.theProtocolDef.strCityId = mCurCityNo;
		return true;
	}
	
	public MetadataVersionMgr getMetadataVersionMgr()
	{
		return mMetadataVersionMgr;
	}
	
	public CityListDataMgr getCityDataMgr()
	{
		return mCityListDataMgr;
	}
	
	public MetadataDataMgr getMetadataDataMgr()
	{
		return mMetadataDataMgr;
	}
	
	
	
	
	
	/**
	 * 实时更新元数据版本
	 * @return 	是否成功
	 */
	public boolean metadataVersionUpdate()
	{
		// Until this succeeds the version manager holds no server versions, so
		// isSameOfCityListVersion reports true and isSameOfCurCityMDVersion receives null.
		return mMetadataVersionMgr.downloadMetadataVersion();
	}
	
	/**
	 * 获取当前城市代号
	 * @return 	当前城市代号
	 */
	public String getCurCityNo()
	{
		return mCurCityNo;
	}
	
	/**
	 * 设置当前城市
	 * @param tCurCityNo	当前城市代号
	 */
	public void setCurCityNo(String tCurCityNo)
	{
		// Keeps the field, the persisted setting and the protocol's city id in step; the code is
		// stored as given, without checking it against the city list.
		mCurCityNo = tCurCityNo;
		
		EvtaliaConfig.Instance().setCityCode(tCurCityNo);
		ProtocolDef.theProtocolDef.strCityId = mCurCityNo;
	}
	
	/**
	 * 是否存在本地城市列表
	 * @return 	是否存在
	 */
	public boolean isPresencOfCitylist() {
		return mCityListDataMgr.isPresencOfCitylist();
	}

	/**
	 * 判断本地城市元数据版本和实时城市元数据版本是否相同
	 * @return 	是否相同
	 */
	public boolean isSameOfCityListVersion() {
		boolean bReturn = false;
		String strNewVersion = mMetadataVersionMgr.getNewCitylistVersion();
		// A missing server version (never fetched, failed fetch, or empty element) counts as a
		// match, so the local list is treated as current.
		if(TextUtils.isEmpty(strNewVersion))
		{
			bReturn = true;
		}
		else
		{
			bReturn = mCityListDataMgr.isSameOfCityListVersion(strNewVersion);
		}

		return bReturn;
	}
	
	/**
	 * 请求实时城市列表数据并保存在本地
	 * @return 	是否成功
	 */
	public boolean downloadCitylist()
	{
		return mCityListDataMgr.downloadCitylist();
	}
	
	/**
	 * 读取本地城市列表
	 * 
	 * @return 	是否成功
	 */
	public boolean readCitylist()
	{
		return mCityListDataMgr.readCitylist();
	}
	
	/**
	 * 获取本地城市列表数据
	 * @return	本地城市列表数据
	 */
	public Map<String, CityData> getCitylist()
	{
		return mCityListDataMgr.getCitylist();
	}
	
	/**
	 * 获取当前城市信息
	 * @return	当前城市信息
	 */
	public CityData getCurCityInfo()
	{
		return mCityListDataMgr.getCityInfo(mCurCityNo);
	}
	
	/**
	 * 获取指定城市信息
	 * @param strCityNo	城市代号
	 * @return	指定城市信息
	 */
	public CityData getACityInfo(String strCityNo)
	{
		return mCityListDataMgr.getCityInfo(strCityNo);
	}
	
	
	/**
	 * 是否存在当前城市本地元数据
	 * @return 	是否存在当前城市本地元数据
	 */
	public boolean isPersencOfCurCityMetaData()
	{
		return mMetadataDataMgr.isPersencOfCurCityMetaData(mCurCityNo);
	}
	
	/**
	 * 判断当前城市本地元数据版本和实时元数据版本是否相同
	 * @return 	是否相同
	 */
	public boolean isSameOfCurCityMDVersion()
	{
		boolean bReturn = false;
		// Null when versions were never fetched or the server listed no entry for this city; how
		// null is compared is left to the data manager.
		CityMDVersionInfo newMDVersion = mMetadataVersionMgr.getNewMDVersion(mCurCityNo);
		bReturn = mMetadataDataMgr.isSameOfCurCityMDVersion(newMDVersion);
		return bReturn;
	}
	
	/**
	 * 请求实时当前城市元数据数据并保存在本地
	 * @return 	是否成功
	 */
	public boolean downloadCurCityMetaData()
	{
		return mMetadataDataMgr.downloadCurCityMetaData(mCurCityNo);
	}


	/**
	 * 获取当前城市元数据
	 * @return	当前城市元数据
	 */
	public MetadataDataInfo getCurMDOfCity()
	{
		return mCurCityNo==null?null:mMetadataDataMgr.getMDOfCity(mCurCityNo);
	}
	
	/**
	 * 获取指定城市元数据
	 * @param strCityNo	城市代号
	 * @return	指定城市元数据
	 */
	public MetadataDataInfo getMDOfCity(String strCityNo)
	{
		return strCityNo==null?null:mMetadataDataMgr.getMDOfCity(strCityNo);
	}
	
}
