// 百度地图 SDK（com.baidu.mapapi）的替身：BMapManager，地图引擎的管理者；替身不连网络，key 不送去校验，只管定位的开关。
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图管理者。{@link #start()} 后它的 {@link MKLocationManager} 开始从系统定位取位置，{@link #stop()} 后停止。
 */
public class BMapManager {

	private final MKLocationManager locationManager;

	/**
	 * @param context Activity 或 Application
	 */
	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	/**
	 * 初始化。替身不连授权服务器，key 只被接受、不被校验，也不会通过 listener 报告任何授权结果。
	 * 
	 * @param key 开发者 key
	 * @param listener 一般事件监听，可为 null
	 * @return 总为 true（管理者已可使用）
	 */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	/**
	 * 启动：开始定位。
	 * 
	 * @return 总为 true
	 */
	public boolean start() {
		locationManager.enable();
		return true;
	}

	/**
	 * 停止：停止定位，已注册的定位监听保留。
	 * 
	 * @return 总为 true
	 */
	public boolean stop() {
		locationManager.disable();
		return true;
	}

	/**
	 * 销毁：停止定位并清除全部定位监听。
	 */
	public void destroy() {
		locationManager.disable();
		locationManager.clear();
	}

	/**
	 * 定位管理
	 */
	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
