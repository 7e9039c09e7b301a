// 百度地图 SDK（com.baidu.mapapi）的替身：Overlay，MapView 上各图层的基类（绘制、点击、触摸）。
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 地图图层。MapView 按 {@link MapView#getOverlays()} 的顺序绘制各图层，点击和触摸则从最上层（列表末尾）往下交给各图层。
 */
public abstract class Overlay {

	/**
	 * 绘制本图层，默认什么也不画。
	 * 
	 * @param canvas 画布（MapView 的坐标）
	 * @param mapView 所在的地图
	 * @param shadow 是否是阴影一遍；替身的 MapView 不画阴影，只以 false 调用
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * 带时间的绘制，默认调用 {@link #draw(Canvas, MapView, boolean)} 并返回 false。
	 * 
	 * @param when 绘制时刻（毫秒）
	 * @return 是否要求马上重画；替身没有动画，不看这个返回值
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/**
	 * 地图被点击（按下和抬起之间没有拖动）时调用。
	 * 
	 * @return true 表示本图层处理了这次点击，下面的图层不再收到
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/**
	 * 地图收到的每个触摸事件先交给各图层。
	 * 
	 * @return true 表示本图层处理了这个事件，地图不再拖动或缩放
	 */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
