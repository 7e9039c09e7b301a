// 百度地图 SDK（com.baidu.mapapi）的替身：MKMapViewListener，地图移动（拖动、缩放、改中心）结束的通知。
package com.baidu.mapapi;

/**
 * 地图事件监听，通过 {@link MapView#regMapViewListener(BMapManager, MKMapViewListener)} 注册，在主线程上被调用。
 */
public interface MKMapViewListener {

	/**
	 * 地图的中心或级别改变完毕：手势在手指抬起时，代码改动在本次主线程消息处理完之后（连续多次改动只通知一次）。
	 */
	void onMapMoveFinish();
}
