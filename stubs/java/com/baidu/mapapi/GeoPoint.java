// 百度地图 SDK（com.baidu.mapapi）的替身：GeoPoint，以微度（度×1E6）保存的一个百度坐标点。
package com.baidu.mapapi;

/**
 * 地图上的一个点，纬度和经度均为微度（度×1E6）的整数。
 */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	/**
	 * @param latitudeE6 纬度（微度）
	 * @param longitudeE6 经度（微度）
	 */
	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	/**
	 * 纬度（微度）
	 */
	public int getLatitudeE6() {
		return latitudeE6;
	}

	/**
	 * 经度（微度）
	 */
	public int getLongitudeE6() {
		return longitudeE6;
	}
}
