/*
 * Shows a list of PoiEntity on a Baidu map as markers, each with its name drawn in the chosen
 * colour on a white box to the lower right of the marker. The list-taking constructors call
 * populate, which builds one OverlayItem per list entry through createItem, with size taken from
 * the list. A tap on a marker is matched back to its entity by name and passed to the listener,
 * and every touch on the overlay first calls the listener's move.
 */
package cn.evtalia.travelkm.map.baidu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import cn.evtalia.travelkm.map.entity.PoiEntity;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.List;

public class MyPoiOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * The single-argument constructor leaves this null and does not call populate.
	 */
	List<PoiEntity> list;
	OnItemClickListener listener;
	int color = Color.BLACK;

	public MyPoiOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}

	public MyPoiOverlay(Drawable layerDrawable, List<PoiEntity> list, OnItemClickListener listener) {
		super(layerDrawable);
		// 这个list是我们要显示的 其中都含有经纬度信息的东东
		this.list = list;
		this.listener = listener;
		populate(); // createItem(int)方法构造item。一旦有了数据，在调用其它方法前，首先调用这个方法
	}

	public MyPoiOverlay(Drawable layerDrawable, List<PoiEntity> list, int color, OnItemClickListener listener) {
		super(layerDrawable);
		// 这个list是我们要显示的 其中都含有经纬度信息的东东
		this.list = list;
		this.color = color;
		this.listener = listener;
		populate(); // createItem(int)方法构造item。一旦有了数据，在调用其它方法前，首先调用这个方法
	}

	// 处理点击层事件的函数：
	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		return super.onTap(geoPoint, mapView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		// move is called for every touch event, before the base class handles it.
		if (listener != null) {
			listener.move();
		}
		return super.onTouchEvent(event, mapView);
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getItem(index);
		// The first entity whose name equals the item title wins, so entries with the same name
		// all resolve to the earliest one; the tap is reported as handled even when no name
		// matches.
		for (PoiEntity entity : list) {
			if (entity.name.equals(item.getTitle())) {
				if (listener != null) {
					listener.onTap(entity);
				}
				break;
			}
		}
		return true;
	}

	@Override
	protected OverlayItem createItem(int pos) {
		PoiEntity one = list.get(pos);
		// The title holds the name and the snippet holds the address; the title is also what the
		// label shows and what onTap matches on.
		return new OverlayItem(one.point, one.name, one.addr);
	}

	public interface OnItemClickListener {
		public void onTap(PoiEntity poi);

		public void move();
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		Projection projection = mapView.getProjection();
		for (int i = 0; i < list.size(); i++) {
			OverlayItem item = getItem(i);
			Point p = projection.toPixels(item.getPoint(), null);
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(18.0f);
			Rect rect = new Rect();
			mPaint.getTextBounds(item.getTitle(), 0, item.getTitle().length(), rect);
			// Text bounds are relative to the baseline, so top is negative; the box covers the
			// text drawn with its baseline at (p.x+30, p.y+20) plus 5 pixels of padding on each
			// side.
			rect.set(p.x + 30 + rect.left - 5, p.y + 20 + rect.top - 5, p.x + 30 + rect.right + 5, p.y + 20 + rect.bottom + 5);
			canvas.drawRect(rect, mPaint);

			// The text colour falls back to black when no colour was passed to the constructor.
			mPaint.setColor(color);
			canvas.drawText(item.getTitle(), p.x + 30, p.y + 20, mPaint);
		}
	}
}
