/*
 * Holds the latest server version info, fetched synchronously by downloadMetadataVersion through
 * MetadataVersionRequest, and answers lookups from it. Init only stores the context, which must be
 * set before a download.
 */
package cn.evtalia.travelkm.modul.metadata;

import android.content.Context;

/**
 * 离线地图元数据管理器
 * @filename	MetadataVersionMgr.java
 */
public class MetadataVersionMgr 
{
	Context mContext;
	MetadataVersionInfo mMetadataVersionInfo;
	
	public MetadataVersionMgr()
	{
		mMetadataVersionInfo = null;
	}
	
	/**
	 * 初始化
	 * @param tContext	上下文环境
	 * @return 	是否成功
	 */
	public boolean Init (Context tContext)
	{
		this.mContext = tContext;
		return true;
	}
	
	/**
	 * 城市地图元数据实时版本信息请求及解析
	 * @return 	是否成功
	 */
	public boolean downloadMetadataVersion()
	{
		boolean bReturn = false;
		MetadataVersionRequest mdvReq = new MetadataVersionRequest(mContext);
		MetadataVersionInfo tMDVInfo = mdvReq.getDataInfo();
		if(tMDVInfo!=null)
		{
			mMetadataVersionInfo = tMDVInfo;
			bReturn = true;
		}
		else
		{
			// A failed fetch discards the earlier result, so both getters return null until the
			// next successful download.
			mMetadataVersionInfo = null;
		}
		return bReturn;
	}
	
	/**
	 * 获取城市列表版本
	 * @return	城市列表版本
	 */
	public String getNewCitylistVersion()
	{
		return this.mMetadataVersionInfo==null?null:mMetadataVersionInfo.getCity_list_version();
	}
	
	/**
	 * 获取指定城市的元数据版本信息
	 * @param strCityNo	城市代号
	 * @return	指定城市的元数据版本信息
	 */
	public CityMDVersionInfo getNewMDVersion(String strCityNo)
	{
		return this.mMetadataVersionInfo==null?null:mMetadataVersionInfo.getCityMDVersionInfo(strCityNo);
	}
}
