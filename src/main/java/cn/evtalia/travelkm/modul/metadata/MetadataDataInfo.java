/*
 * Holds one city's metadata as it passes between MetadataDataMgr and MetadataDBMgr: its version
 * info plus four maps of crossings, business areas, roads and tourist spots, each keyed by item
 * id. Any map may be null; getCityMD leaves a map null when no rows of its type exist, and
 * addCityMD skips null maps. Setters store the given reference, so a map filled after it is set
 * still shows its entries.
 */
package cn.evtalia.travelkm.modul.metadata;

import java.util.Map;

/**
 * 城市的metadata数据
 */
public class MetadataDataInfo {
    
	/**
	 * addCityMD reads the city id from here to name the table, so it must be set before storing.
	 */
	private CityMDVersionInfo mCityMDVersionInfo = null; //城市的metadata版本号
	private Map<String,CrossInfo> mCrossListInfo = null;  //城市的路口信息
	private Map<String,BusinessAreaInfo> mBusinessAreaListInfo = null;  //城市的商圈信息
	private Map<String,RoadInfo> mRoadListInfo = null; //城市的路信息
	private Map<String,TouristInfo> mTouristListInfo = null;  //城市的景点信息
	
	public CityMDVersionInfo getmCityMDVersionInfo() {
		return mCityMDVersionInfo;
	}
	public void setmCityMDVersionInfo(CityMDVersionInfo mCityMDVersionInfo) {
		this.mCityMDVersionInfo = mCityMDVersionInfo;
	}
	public Map<String, CrossInfo> getmCrossListInfo() {
		return mCrossListInfo;
	}
	public void setmCrossListInfo(Map<String, CrossInfo> mCrossListInfo) {
		this.mCrossListInfo = mCrossListInfo;
	}
	public Map<String, BusinessAreaInfo> getmBusinessAreaListInfo() {
		return mBusinessAreaListInfo;
	}
	public void setmBusinessAreaListInfo(
			Map<String, BusinessAreaInfo> mBusinessAreaListInfo) {
		this.mBusinessAreaListInfo = mBusinessAreaListInfo;
	}
	public Map<String, RoadInfo> getmRoadListInfo() {
		return mRoadListInfo;
	}
	public void setmRoadListInfo(Map<String, RoadInfo> mRoadListInfo) {
		this.mRoadListInfo = mRoadListInfo;
	}
	public Map<String, TouristInfo> getmTouristListInfo() {
		return mTouristListInfo;
	}
	public void setmTouristListInfo(Map<String, TouristInfo> mTouristListInfo) {
		this.mTouristListInfo = mTouristListInfo;
	}
}
