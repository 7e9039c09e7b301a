/*
 * Sits above MetadataDBMgr and decides when a city's metadata is fetched and stored. Init must run
 * before any method that reaches the database, since those use the MetadataDBMgr it creates.
 * downloadCurCityMetaData fetches data through MetaDataDownloadRequest, then writes the data table
 * before the version row. isSameOfCurCityMDVersion compares a downloaded version with the stored
 * one list by list.
 */
package cn.evtalia.travelkm.modul.metadata;

import android.content.Context;
import android.text.TextUtils;

/**
 * description:  metaData数据管理
 */
public class MetadataDataMgr{
	private Context mContext = null;
	MetadataDBMgr mMetadataDBMgr = null;
	/**
	 * Always returns true; the database is opened here by the MetadataDBMgr constructor.
	 */
	public boolean Init(Context tContext){
		 mContext = tContext;
		 mMetadataDBMgr = new MetadataDBMgr(tContext);
		 return true;
	}
	/**
	 *   判断指定城市的metadata是否存在
	 * @param  strCityNo  城市编号
	 * @return      存在:true; 不存在:false
	 */
	public boolean isPersencOfCurCityMetaData(String strCityNo){
		boolean bRFlag = false;
		if(!TextUtils.isEmpty(strCityNo)){
			// 判断指定城市的metadata信息是否存在
			bRFlag = isCityVersionExistence(strCityNo);
		}
		return bRFlag;
	}	
	
	/**
	 *   判断本地的城市的metadata的版本与网络下载的城市版本是否一致
	 * @param  newCityMDVersion 新的城市的metadata版本信息
	 * @return      一致：true,不一致: false
	 */
	public boolean isSameOfCurCityMDVersion(CityMDVersionInfo newCityMDVersion){
		// Starts as same; only a list whose version is non-null on both sides and differs ignoring
		// case makes it false. A null argument or no stored version also counts as same. Example:
		// stored "v2" and new "V2" match, while "3" and "4" differ.
		boolean bRFlag = true;
		if(newCityMDVersion == null){
			return bRFlag;
		}
		// 查询本地的城市数据版本信息
		CityMDVersionInfo tCityMDVersionInfo = getMDVersionConfig(newCityMDVersion.getCityid());
		if(tCityMDVersionInfo != null){
			if(newCityMDVersion.getBusiness_area_list_version() != null
					&& tCityMDVersionInfo.getBusiness_area_list_version() != null
					&& (!newCityMDVersion.getBusiness_area_list_version().equalsIgnoreCase(tCityMDVersionInfo.getBusiness_area_list_version()))){
				bRFlag = false;
			}
			if(newCityMDVersion.getCross_list_version() != null
					&& tCityMDVersionInfo.getCross_list_version() != null
					&& (!newCityMDVersion.getCross_list_version().equalsIgnoreCase(tCityMDVersionInfo.getCross_list_version()))){
				bRFlag = false;
			}
			if(newCityMDVersion.getRoad_list_version() != null
					&& tCityMDVersionInfo.getRoad_list_version() != null
					&& (!newCityMDVersion.getRoad_list_version().equalsIgnoreCase(tCityMDVersionInfo.getRoad_list_version()))){
				bRFlag = false;
			}
			if(newCityMDVersion.getTourist_list_version() != null
					&& tCityMDVersionInfo.getTourist_list_version() != null
					&& (!newCityMDVersion.getTourist_list_version().equalsIgnoreCase(tCityMDVersionInfo.getTourist_list_version()))){
				bRFlag = false;
			}
		}		
		return bRFlag;
	}	
	/**
	 *   获取指定城市的metadata数据信息
	 * @param  strCityNo: 城市编号
	 * @return      可用:true; 不可用:false
	 */
	public boolean  downloadCurCityMetaData(String strCityNo){
		boolean bRFlag = false;
		// 获取城市的全部信息数据
		MetaDataDownloadRequest tRequest = new MetaDataDownloadRequest(mContext,strCityNo);
		// A null result stores nothing, and false is returned.
		MetadataDataInfo tMetadataDataInfo = tRequest.getDataInfo();
		if(tMetadataDataInfo != null ){
			// The argument replaces the downloaded city id, so the table name and the version row
			// both use it; the downloaded data must carry version info or this throws.
			tMetadataDataInfo.getmCityMDVersionInfo().setCityid(strCityNo);
			// 添加新的城市的metadata信息
			addMDOfCity(tMetadataDataInfo);
			// 添加metadata信息的版本信息节点
			addMDVersionConfig(tMetadataDataInfo.getmCityMDVersionInfo());
			bRFlag = true;
		}
		return bRFlag;
	}	
	
	/**
	 *   获取当前城市的meteData
	 * @param  strCityNo 城市ID号
	 * @return       城市的metaData数据, 不存在时为null
	 */
	public MetadataDataInfo getMDOfCity(String strCityNo){
		// A null city number returns null without touching the database.
		return strCityNo==null? null : mMetadataDBMgr.getCityMD(strCityNo);
	}
	
	/**
	 *   判断该城市的metadata信息是否存在
	 * @param  strCityNo 城市ID号
	 * @return      存在:true; 不存在:false
	 */
	private boolean isCityVersionExistence(String strCityNo){
		boolean bRFlag = false;
		CityMDVersionInfo tCityMDVersionInfo = mMetadataDBMgr.getCityMDVersion(strCityNo);
		if(tCityMDVersionInfo != null){
			bRFlag = true;
		}
		return bRFlag;
	}
	
	/**
	 *   获取当前城市的metaData的数据版本
	 * @param  strCityNo: 城市编号
	 * @return      
	 */
	public CityMDVersionInfo getMDVersionConfig(String strCityNo){
		return mMetadataDBMgr.getCityMDVersion(strCityNo);	
	}
	
	/**
	 *   添加新的metadata信息节点
	 * @param  tCityMDVersionInfo 新的城市的metadata信息节点
	 * @return      
	 */
	private boolean addMDVersionConfig(CityMDVersionInfo tCityMDVersionInfo){
		// A null version is refused without touching the database.
		return tCityMDVersionInfo == null? false : mMetadataDBMgr.addMDVersionConfig(tCityMDVersionInfo);
	}
	
	/**
	 *   添加新的metadata信息
	 * @param  tMetadataDataInfo,城市meteData信息
	 * @return                 
	 */
	private boolean addMDOfCity(MetadataDataInfo tMetadataDataInfo){
		return mMetadataDBMgr.addCityMD(tMetadataDataInfo);
	}
}
