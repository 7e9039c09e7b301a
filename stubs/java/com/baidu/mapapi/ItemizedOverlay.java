// 百度地图 SDK（com.baidu.mapapi）的替身：ItemizedOverlay，一组标注的图层：在各标注的位置画标记图，点中标记时交给 onTap(int)。
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组标注的图层。子类给出 {@link #size()} 和 {@link #createItem(int)}，有了数据后先调用 {@link #populate()}。
 * 标记图的底边中点对准标注位置。
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	/** 标记图没有固有大小时所用的边长（像素） */
	private static final int DEFAULT_MARKER_SIZE = 32;

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private boolean drawFocusedItem = true;
	private int focusedIndex = -1;

	/**
	 * @param defaultMarker 各标注的标记图
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = boundCenterBottom(defaultMarker);
	}

	/**
	 * 设置标记图的边界，使其底边中点在 (0, 0)。
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : DEFAULT_MARKER_SIZE;
		int height = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : DEFAULT_MARKER_SIZE;
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	/**
	 * 用 {@link #createItem(int)} 建出全部 {@link #size()} 个标注。
	 */
	protected final void populate() {
		items.clear();
		focusedIndex = -1;
		int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	/**
	 * 建第 i 个标注
	 */
	protected abstract Item createItem(int i);

	/**
	 * 标注个数
	 */
	public abstract int size();

	/**
	 * 第 i 个标注（{@link #populate()} 所建）
	 */
	public Item getItem(int i) {
		return items.get(i);
	}

	/**
	 * 第 index 个标注被点中，默认不处理。
	 * 
	 * @return 是否处理了这次点击
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * 是否画出焦点标注（最近一次被点中的标注）。
	 */
	public void setDrawFocusedItem(boolean drawFocusedItem) {
		this.drawFocusedItem = drawFocusedItem;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point p = new Point();
		for (int i = 0; i < items.size(); i++) {
			if (i == focusedIndex && !drawFocusedItem) {
				continue;
			}
			projection.toPixels(items.get(i).getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			// Every item is drawn with the one default marker. A marker set on an OverlayItem
			// itself, which the SDK's ItemizedOverlay draws in place of the default, is not used
			// in this stub.
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * 点在某个标注的标记图上时（后建的在上），该标注成为焦点并交给 {@link #onTap(int)}。
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		Rect bounds = defaultMarker.getBounds();
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			projection.toPixels(items.get(i).getPoint(), p);
			if (bounds.contains(tap.x - p.x, tap.y - p.y)) {
				focusedIndex = i;
				return onTap(i);
			}
		}
		return false;
	}
}
