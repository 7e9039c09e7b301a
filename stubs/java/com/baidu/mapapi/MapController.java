// 百度地图 SDK（com.baidu.mapapi）的替身：MapController，改变 MapView 的中心和级别。
package com.baidu.mapapi;

/**
 * 地图控制器，由 {@link MapView#getController()} 给出。
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * 把地图中心设在 point。
	 */
	public void setCenter(GeoPoint point) {
		mapView.setCenterPoint(point);
	}

	/**
	 * 移到 point；替身没有动画，直接设为中心。
	 */
	public void animateTo(GeoPoint point) {
		mapView.setCenterPoint(point);
	}

	/**
	 * 设置级别，超出 3 至最大级别（默认 18）的取边界值。
	 * 
	 * @return 设置后的级别
	 */
	public int setZoom(int level) {
		return mapView.setZoomLevel(level);
	}

	/**
	 * 放大一级。
	 * 
	 * @return 级别变了为 true，已到最大级别为 false
	 */
	public boolean zoomIn() {
		int old = mapView.getZoomLevel();
		return mapView.setZoomLevel(old + 1) != old;
	}

	/**
	 * 缩小一级。
	 * 
	 * @return 级别变了为 true，已到最小级别为 false
	 */
	public boolean zoomOut() {
		int old = mapView.getZoomLevel();
		return mapView.setZoomLevel(old - 1) != old;
	}

	/**
	 * 设置最大级别（3 至 18），当前级别更大时降到它。
	 */
	public void setMaxZoomLevel(int level) {
		mapView.setMaxZoom(level);
	}
}
