// 百度地图 SDK（com.baidu.mapapi）的替身：MKLocationManager，把 Android LocationManager 的定位（GPS 和网络）换成百度坐标后交给各监听。
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位管理，由 {@link BMapManager#getLocationManager()} 给出。管理者启动后，先交出系统最近一次已知的位置，
 * 再交出 GPS 和网络定位的每次更新；位置的经纬度换成百度坐标（BD-09），其余（精度、方向、速度、时间、来源）照旧。
 * 监听都在主线程上被调用。
 */
public class MKLocationManager {

	/** 未设通知间隔时两次更新之间的最短时间（毫秒） */
	private static final long DEFAULT_MIN_TIME = 1000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private Location lastLocation;
	private long minTime = DEFAULT_MIN_TIME;
	private boolean enabled;

	private final android.location.LocationListener systemListener = this::deliver;

	MKLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * 注册定位监听；同一个监听只登记一次。
	 */
	public void requestLocationUpdates(LocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 注销定位监听。
	 */
	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 设置通知间隔（秒），在下次启动定位时生效。
	 * 
	 * @param maxSecond 最长间隔；替身不用
	 * @param minSecond 最短间隔，不大于 0 时用默认的 1 秒
	 * @return 总为 true
	 */
	public boolean setNotifyInternal(int maxSecond, int minSecond) {
		minTime = minSecond > 0 ? minSecond * 1000L : DEFAULT_MIN_TIME;
		return true;
	}

	/**
	 * 最近一次定位（百度坐标）。
	 * 
	 * @return 还没有定位时为 null
	 */
	public Location getLocationInfo() {
		return lastLocation;
	}

	/**
	 * 开始向系统要位置：先把 GPS 和网络两者中较新的已知位置交出，再登记两者的更新。没有定位权限或没有这种来源时什么也不做。
	 */
	void enable() {
		if (enabled) {
			return;
		}
		enabled = true;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		Location known = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (!lm.getAllProviders().contains(provider)) {
				continue;
			}
			try {
				Location one = lm.getLastKnownLocation(provider);
				if (one != null && (known == null || one.getTime() > known.getTime())) {
					known = one;
				}
				lm.requestLocationUpdates(provider, minTime, 0, systemListener, Looper.getMainLooper());
			} catch (SecurityException e) {
				// 没有定位权限：这个来源没有位置
			}
		}
		if (known != null) {
			final Location first = known;
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(first);
				}
			});
		}
	}

	/**
	 * 停止向系统要位置。
	 */
	void disable() {
		if (!enabled) {
			return;
		}
		enabled = false;
		handler.removeCallbacksAndMessages(null);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			lm.removeUpdates(systemListener);
		}
	}

	void clear() {
		listeners.clear();
	}

	/**
	 * 把系统给的 WGS-84 位置换成百度坐标，记下并交给每个监听（监听可在回调中注销自己）。
	 */
	private void deliver(Location wgs) {
		if (!enabled) {
			return;
		}
		Location baidu = new Location(wgs);
		double[] bd = CoordinateConvert.wgsToBd(wgs.getLatitude(), wgs.getLongitude());
		baidu.setLatitude(bd[0]);
		baidu.setLongitude(bd[1]);
		lastLocation = baidu;
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			listener.onLocationChanged(baidu);
		}
	}
}
