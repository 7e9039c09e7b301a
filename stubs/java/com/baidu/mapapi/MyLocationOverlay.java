// 百度地图 SDK（com.baidu.mapapi）的替身：MyLocationOverlay，在地图上画出本机位置（蓝点和精度圈），位置来自所在 MapActivity 的 BMapManager 的定位。
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

/**
 * 本机位置图层。{@link #enableMyLocation()} 后从 MapView 所在的 {@link MapActivity}（已 initMapActivity）的定位管理取位置；
 * 管理者启动（{@link BMapManager#start()}）后才有位置。
 */
public class MyLocationOverlay extends Overlay {

	private final Context context;
	private final MapView mapView;
	private Location location;
	private boolean myLocationEnabled;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location newLocation) {
			location = newLocation;
			mapView.invalidate();
		}
	};

	/**
	 * @param context 所在的 MapActivity
	 * @param mapView 所在的地图
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	/**
	 * 开始显示本机位置。
	 * 
	 * @return 找到了定位管理为 true；context 和地图都不属于已 initMapActivity 的 MapActivity 时为 false
	 */
	public boolean enableMyLocation() {
		MKLocationManager manager = findLocationManager();
		if (manager == null) {
			return false;
		}
		manager.requestLocationUpdates(listener);
		myLocationEnabled = true;
		return true;
	}

	/**
	 * 启用指南针。替身不读方向传感器，没有指南针。
	 * 
	 * @return 总为 false
	 */
	public boolean enableCompass() {
		// The SDK's overlay starts the orientation sensor here and returns true when the device
		// has one. This stub always returns false, so no compass is ever drawn.
		return false;
	}

	/**
	 * 是否在显示本机位置
	 */
	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	@Override
	public void draw(Canvas canvas, MapView view, boolean shadow) {
		if (shadow || !myLocationEnabled || location == null) {
			return;
		}
		GeoPoint point = new GeoPoint((int) Math.round(location.getLatitude() * 1E6),
				(int) Math.round(location.getLongitude() * 1E6));
		Point p = view.getProjection().toPixels(point, null);
		float density = view.getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (location.hasAccuracy() && location.getAccuracy() > 0) {
			// 墨卡托投影上 1 米的像素数随纬度按 1/cos 增大
			float radius = (float) (view.getProjection().metersToEquatorPixels(location.getAccuracy())
					/ Math.cos(Math.toRadians(location.getLatitude())));
			paint.setColor(Color.argb(0x30, 0x20, 0x60, 0xE0));
			canvas.drawCircle(p.x, p.y, radius, paint);
		}
		paint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, 9 * density, paint);
		paint.setColor(Color.rgb(0x20, 0x60, 0xE0));
		canvas.drawCircle(p.x, p.y, 6 * density, paint);
	}

	private MKLocationManager findLocationManager() {
		Context owner = context instanceof MapActivity ? context : mapView.getContext();
		if (owner instanceof MapActivity && ((MapActivity) owner).mapManager != null) {
			return ((MapActivity) owner).mapManager.getLocationManager();
		}
		return null;
	}
}
