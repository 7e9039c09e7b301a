// 百度地图 SDK（com.baidu.mapapi）的替身：LocationListener，接收 MKLocationManager 给出的定位（百度坐标）。
package com.baidu.mapapi;

import android.location.Location;

/**
 * 定位监听，通过 {@link MKLocationManager#requestLocationUpdates(LocationListener)} 注册，在主线程上被调用。
 */
public interface LocationListener {

	/**
	 * 得到一次定位，经纬度已是百度坐标（BD-09）。
	 */
	void onLocationChanged(Location location);
}
