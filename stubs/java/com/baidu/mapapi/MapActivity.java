// 百度地图 SDK（com.baidu.mapapi）的替身：MapActivity，放 MapView 的 Activity 的基类；生命周期方法沿用 Activity 的（protected）。
package com.baidu.mapapi;

import android.app.Activity;

/**
 * 放 MapView 的 Activity。子类创建并 init 一个 {@link BMapManager} 后用 {@link #initMapActivity(BMapManager)} 交给它，
 * 本页的 MapView 和 {@link MyLocationOverlay} 从这里找到定位管理。
 */
public abstract class MapActivity extends Activity {

	BMapManager mapManager;

	/**
	 * 把地图管理者交给本 Activity。
	 * 
	 * @return manager 不为 null 时为 true
	 */
	public boolean initMapActivity(BMapManager manager) {
		mapManager = manager;
		return manager != null;
	}

	/**
	 * 当前是否显示着路线。
	 */
	protected abstract boolean isRouteDisplayed();
}
