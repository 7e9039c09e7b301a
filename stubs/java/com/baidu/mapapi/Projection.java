// 百度地图 SDK（com.baidu.mapapi）的替身：Projection，地图坐标与 MapView 屏幕像素之间的换算。
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * 地图坐标与屏幕像素的换算，由 {@link MapView#getProjection()} 给出，总按地图当前的中心和级别计算。
 */
public interface Projection {

	/**
	 * 把地图点换算成 MapView 内的像素位置。
	 * 
	 * @param point 地图点
	 * @param out 用来存放结果的 Point，为 null 时新建一个
	 * @return 像素位置
	 */
	Point toPixels(GeoPoint point, Point out);

	/**
	 * 把 MapView 内的像素位置换算成地图点。
	 */
	GeoPoint fromPixels(int x, int y);

	/**
	 * 当前级别下赤道上 meters 米所占的像素数。
	 */
	float metersToEquatorPixels(float meters);
}
