/*
 * Map view that tells a tap apart from a drag and reports taps as geographic points. It records
 * the touch-down pixel, measures how far the finger moved by touch-up, and passes short moves to
 * the listener. Every event still goes to the base map, so panning keeps working.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

public class CanClickMap extends MapView {
	/**
	 * start is set on ACTION_DOWN and cur on ACTION_UP; only their pixel distance is compared.
	 */
	Point start,cur;
	public CanClickMap(Context context) {
		super(context);
	}
	public CanClickMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CanClickMap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	MapOnClickListener listener;
	public void setClickListener(MapOnClickListener listener){
		this.listener = listener;
	}
	
	
	//监听地图点击事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start = new Point((int)event.getX(),(int)event.getY());
			break;
		case MotionEvent.ACTION_UP:
			cur = new Point((int)event.getX(),(int)event.getY());
			// Straight-line pixel distance between the down and up points. Example: down at
			// (100,100) and up at (103,104) give sqrt(9+16)=5, which counts as a tap.
			double juli = Math.sqrt((start.x-cur.x)*(start.x-cur.x)+(start.y-cur.y)*(start.y-cur.y));
			
			if(juli <= 5){
				// The down point, not the up point, is turned into map coordinates through the
				// current projection.
				GeoPoint gp = getProjection().fromPixels(start.x, start.y);
				if(listener != null)
					listener.onClick(gp);
			}
			
			break;
		default:
			break;
		}
		
		// The event is always passed on, so a tap never stops the map from handling it.
		return super.onTouchEvent(event);
	}
	public interface MapOnClickListener{
		void onClick(GeoPoint point);
	}
}
