// 百度地图 SDK（com.baidu.mapapi）的替身：MKAddrInfo，反地理编码的结果（地址文字）。
package com.baidu.mapapi;

/**
 * 反地理编码（{@link MKSearch#reverseGeocode(GeoPoint)}）的结果。
 */
public class MKAddrInfo {

	/**
	 * 地址文字
	 */
	public String strAddr;
}
