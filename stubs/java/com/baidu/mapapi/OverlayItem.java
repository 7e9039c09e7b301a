// 百度地图 SDK（com.baidu.mapapi）的替身：OverlayItem，ItemizedOverlay 上的一个标注（位置、标题、说明）。
package com.baidu.mapapi;

/**
 * ItemizedOverlay 上的一个标注。
 */
public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	/**
	 * Only code in the same package can read this field, because this stub has no getSnippet().
	 * The SDK's OverlayItem does offer getSnippet().
	 */
	final String snippet;

	/**
	 * @param point 标注位置
	 * @param title 标题
	 * @param snippet 说明文字
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	/**
	 * 标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 标注位置
	 */
	public GeoPoint getPoint() {
		return point;
	}
}
