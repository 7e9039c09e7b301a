// 百度定位 SDK（com.baidu.location）的替身：BDLocationListener，接收 LocationClient 的定位结果。
package com.baidu.location;

/**
 * 定位结果监听，通过 {@link LocationClient#registerLocationListener(BDLocationListener)} 注册，在主线程上被调用。
 */
public interface BDLocationListener {

	/**
	 * 一次定位的结果（定位失败时也会调用，这时没有地址）。
	 */
	void onReceiveLocation(BDLocation location);

	/**
	 * 周边 POI 的结果。替身不查 POI，不会调用它。
	 */
	void onReceivePoi(BDLocation poiLocation);
}
