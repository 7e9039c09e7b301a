/*
 * Draws the device's current position on a Baidu MapView as a translucent circle scaled to the
 * fix's accuracy, with a dot icon, or an arrow turned to the heading, over it, and optionally a
 * text bubble giving the accuracy in metres. Fixes arrive through a broadcast receiver that
 * enableMyLocation registers and disableMyLocation unregisters. Each fix is stored as the Location
 * plus a GeoPoint in integer microdegrees, and the map is invalidated so the next draw pass picks
 * them up. The icon bitmaps are decoded in the constructor, recycled on disable and decoded again
 * on a background thread on enable.
 */
package cn.evtalia.travelkm.map.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evtalia.frame.location.LocationService;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.map.MapMain_BaiduMgr;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class MyLocationOverlay extends Overlay {

	private Context context = null;

	private Location location = null;

	private GeoPoint baiduPoint = null;

	private MapView mapView = null;
	
	/**
	 * Bubble that shows the accuracy text; it is added to the map hidden and moved to the fix in
	 * drawMyLocation only while isShowAccuracy is set.
	 */
	private View accuacyView = null;
	private TextView txt_accuacy = null;

	// volatile: enableMyLocation reloads them on a background thread while draw reads them
	private volatile Bitmap myPoiBitmap = null;

	private volatile Bitmap myBearingPoiBitmap = null;

	/**
	 * Defaults to false, so the accuracy bubble stays hidden until setShowAccuracy(true).
	 */
	private boolean isShowAccuracy = false;

	public MyLocationOverlay(Context ctx, MapView view) {
		if (view == null) {
			throw new IllegalArgumentException("百度地图 mapView is null");
		}
		this.mapView = view;
		this.context = ctx;
		
		Paint paint = new Paint();
		paint.setARGB(0x23, 0, 0, 0x80);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		
		// The view is inflated with no parent and then added to the map with a null point at
		// TOP_LEFT, so it has a place in the map's layout before any fix exists.
		accuacyView = LayoutInflater.from(context).inflate(R.layout.location_accuracy, null);
		mapView.addView(accuacyView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
		txt_accuacy = (TextView) accuacyView.findViewById(R.id.txt_accuracy);
		accuacyView.setVisibility(View.GONE);

		// An IOException here is swallowed and either bitmap may stay null; draw then leaves out
		// the icon until enableMyLocation decodes it again.
		try {
			Resources res = ctx.getResources();
			InputStream stream = res.openRawResource(R.drawable.poi);
			myPoiBitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			stream = res.openRawResource(R.drawable.poi_bearing_1);
			myBearingPoiBitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			stream = res.openRawResource(R.drawable.gps_accuracy_message);
			stream.close();
		} catch (IOException e) {
		}

		mapView.invalidate();
	}

	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		if (location == null) {
			baiduPoint = null;
			mapView.invalidate();
		} else {
			// Degrees become integer microdegrees: a latitude of 25.04 becomes 25040000; the cast
			// truncates toward zero.
			baiduPoint = new GeoPoint((int) (newLocation.getLatitude() * 1E6), (int) (newLocation.getLongitude() * 1E6));
			mapView.invalidate();
		}
	}

	public void onLocationChangedByGoogle(Location newLocation) {
		location = newLocation;
		if (location == null) {
			baiduPoint = null;
			mapView.invalidate();
		} else {
			GeoPoint tPoint = new GeoPoint((int) (newLocation.getLatitude() * 1E6), (int) (newLocation.getLongitude() * 1E6));
			// The fix is first put into microdegrees, then passed through CoordinateConvert's
			// GCJ-to-Baidu conversion and decoded back into a GeoPoint, so it lines up with Baidu
			// map tiles.
			baiduPoint = CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(tPoint));
			mapView.invalidate();
		}
	}

	/**
	 * The receiver is registered on the calling thread; only the decoding runs on the new thread,
	 * and postInvalidate is used because that thread is not the UI thread.
	 */
	public void enableMyLocation(final MapMain_BaiduMgr context) {
		context.mTrafficMapActivity.regReceiver(myLocationReceiver);
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream stream;
				try {
					Resources res = context.mTrafficMapActivity.getResources();
					// Only icons that are missing or were recycled by disableMyLocation are
					// decoded again, so a repeated enable keeps the existing bitmaps.
					if (myPoiBitmap == null || myPoiBitmap.isRecycled()) {
						stream = res.openRawResource(R.drawable.poi);
						myPoiBitmap = BitmapFactory.decodeStream(stream);
						stream.close();
					}
					if (myBearingPoiBitmap == null || myBearingPoiBitmap.isRecycled()) {
						stream = res.openRawResource(R.drawable.poi_bearing_1);
						myBearingPoiBitmap = BitmapFactory.decodeStream(stream);
						stream.close();
					}
					mapView.postInvalidate();
				} catch (IOException e) {
				}
			}
		}).start();
	}

	/**
	 * Both bitmaps are recycled; until enableMyLocation has reloaded them, draw leaves out the icon.
	 */
	public void disableMyLocation(final MapMain_BaiduMgr context) {
		context.mTrafficMapActivity.unRegReceiver(myLocationReceiver);
		if (myPoiBitmap != null && !myPoiBitmap.isRecycled())
			myPoiBitmap.recycle();
		if (myBearingPoiBitmap != null && !myBearingPoiBitmap.isRecycled())
			myBearingPoiBitmap.recycle();
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		if (!shadow) {// 重绘/更新
			// Both the Location and its GeoPoint must be set; a null fix clears the point and so
			// hides the whole marker.
			if (location != null && baiduPoint != null) {
				drawMyLocation(canvas, mapView, location, baiduPoint, when);
			}
			return true;
		}

		return false;
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView, Location currentLocation, GeoPoint geoPoint, long when) {
		float bearing = 0;
		float accuracy = 0;

		if (geoPoint != null) {
			Point pt = mapView.getProjection().toPixels(geoPoint, null);

			// 定位精度圈
			if (currentLocation.hasAccuracy() && currentLocation.getAccuracy() > 0) {
				accuracy = currentLocation.getAccuracy();

				// Turns the accuracy radius from metres into pixels at the current zoom; the same
				// circle is drawn twice, first filled and then outlined.
				float pixels = mapView.getProjection().metersToEquatorPixels(accuracy);
				// 实心，圆的四周没有轮廓边线
				Paint paddingPaint = new Paint();
				paddingPaint.setColor(Color.BLUE);
				paddingPaint.setAlpha(0x20);
				paddingPaint.setAntiAlias(true);
				canvas.drawCircle(pt.x, pt.y, pixels, paddingPaint);

				// 空心，圆的四周有轮廓边线
				Paint borderPaint = new Paint();
				borderPaint.setColor(Color.BLUE);
				borderPaint.setAntiAlias(true);
				borderPaint.setStyle(Style.STROKE);
				canvas.drawCircle(pt.x, pt.y, pixels, borderPaint);
			}

			// 绘制图标
			Bitmap btm = myPoiBitmap;
			// The arrow is used only when both bearing and speed are positive, so a bearing of
			// exactly 0 or a stationary fix shows the plain dot unrotated.
			if (currentLocation.hasBearing() && currentLocation.getBearing() > 0 && currentLocation.hasSpeed() && currentLocation.getSpeed() > 0) {
				// 带箭头的图标
				btm = myBearingPoiBitmap;
				bearing = currentLocation.getBearing();
			}
			// Recycled by disableMyLocation and not yet reloaded: the icon waits for the reload.
			if (btm == null || btm.isRecycled()) {
				return;
			}
			// Centres the icon on the fix: a 32x32 icon at (100,200) gets its top-left corner at
			// (84,184); it is rotated about its own centre before the move, so the arrow turns in
			// place.
			int x = pt.x - btm.getWidth() / 2;
			int y = pt.y - btm.getHeight() / 2;
			Matrix matrix = new Matrix();
			matrix.setRotate(bearing, btm.getWidth() / 2, btm.getHeight() / 2);
			matrix.postTranslate(x, y);
			canvas.drawBitmap(btm, matrix, null);
			
			// If the fix has no accuracy, accuracy is still 0 here, so the bubble reads 0.0
			// metres.
			if(!isShowAccuracy){
				accuacyView.setVisibility(View.GONE);
			}else{
				txt_accuacy.setText("定位精度约"+new DecimalFormat("0.0").format(accuracy)+"米");
				// The bubble is anchored to the fix with BOTTOM_CENTER, so it sits above the
				// marker, centred on it.
				mapView.updateViewLayout(accuacyView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, geoPoint, MapView.LayoutParams.BOTTOM_CENTER));
				accuacyView.setVisibility(View.VISIBLE);
			}
		}
	}

	private BroadcastReceiver myLocationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The offset extra is checked first and goes through the coordinate conversion; the
			// plain extra is used only when the offset one is absent, and an intent with neither
			// is ignored.
			Location tempLocation = intent.getParcelableExtra(LocationService.DATA_OFFSET_LOACTION);
			if (tempLocation != null) {
				onLocationChangedByGoogle(tempLocation);
			} else {
				tempLocation = intent.getParcelableExtra(LocationService.DATA_LOACTION);
				if (tempLocation != null) {
					onLocationChanged(tempLocation);
				}
			}
		}
	};

	/**
	 * Reports the same flag as isShowAccuracy.
	 */
	public boolean isNavigation() {
		return isShowAccuracy();
	}

	public boolean isShowAccuracy() {
		return isShowAccuracy;
	}

	public void setShowAccuracy(boolean isShowAccuracy) {
		this.isShowAccuracy = isShowAccuracy;
	}

}
