// 百度定位 SDK（com.baidu.location）的替身：LocationClient，把 Android LocationManager 的定位（网络，选了 GPS 时也用 GPS）换成 BDLocation 交给各监听。
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端。{@link #start()} 后（除非 disableCache）先交出系统最近一次已知的位置，再交出新的定位；
 * 定位间隔小于 1000 毫秒时交出一次就不再定位。一个可用的来源（存在且开着、有权限）都没有时，交出一个没有地址的失败结果。
 * 监听都在主线程上被调用。
 */
public class LocationClient {

	/** 连续定位时两次定位之间的最短时间（毫秒） */
	private static final int MIN_SCAN_SPAN = 1000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean delivered;

	private final android.location.LocationListener systemListener = this::deliver;

	public LocationClient(Context context) {
		this.context = context;
	}

	/**
	 * 设置定位选项，在下次 {@link #start()} 时生效。
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * 注册结果监听。
	 */
	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 开始定位。
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		delivered = false;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		Location known = null;
		boolean asked = false;
		for (String provider : providers) {
			if (lm == null || !lm.getAllProviders().contains(provider) || !lm.isProviderEnabled(provider)) {
				continue;
			}
			try {
				Location one = lm.getLastKnownLocation(provider);
				if (one != null && (known == null || one.getTime() > known.getTime())) {
					known = one;
				}
				lm.requestLocationUpdates(provider, Math.max(option.scanSpan, MIN_SCAN_SPAN), 0, systemListener,
						Looper.getMainLooper());
				asked = true;
			} catch (SecurityException e) {
				// 没有定位权限：这个来源不可用
			}
		}
		final Location first = option.cacheDisabled ? null : known;
		final boolean failed = !asked;
		if (first != null || failed) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (failed) {
						started = false;
						// A failure here is only a result with a null address, whereas the Baidu
						// SDK's failed result also reports an error code through getLocType.
						notifyListeners(new BDLocation(null));
					} else {
						deliver(first);
					}
				}
			});
		}
	}

	/**
	 * 停止定位。
	 */
	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		handler.removeCallbacksAndMessages(null);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			lm.removeUpdates(systemListener);
		}
	}

	/**
	 * 把系统给的 WGS-84 位置换成百度坐标写成结果交出；只定位一次时交出后停止向系统要位置。
	 */
	private void deliver(Location wgs) {
		if (!started || (delivered && option.scanSpan < MIN_SCAN_SPAN)) {
			return;
		}
		delivered = true;
		if (option.scanSpan < MIN_SCAN_SPAN) {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			lm.removeUpdates(systemListener);
		}
		GeoPoint point = CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(
				new GeoPoint((int) Math.round(wgs.getLatitude() * 1E6), (int) Math.round(wgs.getLongitude() * 1E6))));
		String addr = "all".equals(option.addrType)
				? com.baidu.mapapi.MKSearch.addressOf(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6) : null;
		notifyListeners(new BDLocation(addr));
	}

	private void notifyListeners(BDLocation location) {
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
