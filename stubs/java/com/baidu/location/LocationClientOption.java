// 百度定位 SDK（com.baidu.location）的替身：LocationClientOption，LocationClient 的定位选项。
package com.baidu.location;

/**
 * 定位选项。替身用到其中的 openGps、addrType、scanSpan 和 disableCache，其余的只是记下。
 */
public class LocationClientOption {

	boolean openGps;
	String coorType = "gcj02";
	String serviceName;
	boolean poiExtraInfo;
	String addrType = "";
	int scanSpan;
	int priority;
	int poiNumber;
	boolean cacheDisabled;

	/**
	 * 是否同时用 GPS 定位（否则只用网络定位）。
	 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * 坐标类型。替身的地址总按百度坐标写出。
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/**
	 * 定位服务名，替身不用。
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * 是否要 POI 附加信息，替身不查 POI。
	 */
	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	/**
	 * 地址类型，"all" 时结果带地址。
	 */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/**
	 * 定位间隔（毫秒）；小于 1000 时只定位一次。
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/**
	 * 定位优先方式，替身不用（来源由 setOpenGps 决定）。
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * POI 个数，替身不查 POI。
	 */
	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	/**
	 * 为 true 时不用缓存的位置（系统最近一次已知的位置），只等新的定位。
	 */
	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}
}
