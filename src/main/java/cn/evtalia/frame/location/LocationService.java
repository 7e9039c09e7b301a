/*
 * Runs as an Android service that tracks the device position and shares the latest fix through
 * static fields and broadcasts. onCreate asks for GPS updates and starts the network fallback,
 * which registers network-provider updates and a Timer that queries InternetGPS every 15 seconds.
 * Each fix passes through setLocation, which stores the raw Location and a coordinate-shifted
 * copy, and is then broadcast with the shifted copy. A fix from either listener stops the timer, a
 * GPS fix also drops network updates, and losing the GPS provider starts the fallback again.
 */
package cn.evtalia.frame.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import cn.evtalia.travelkm.map.tools.CDPoint;
import cn.evtalia.travelkm.map.tools.MapTools;

import java.util.Timer;
import java.util.TimerTask;

public class LocationService extends Service {
	/**
	 * Action of each broadcast sent by sendBroadcastGPS; the shifted Location travels under
	 * DATA_OFFSET_LOACTION.
	 */
	public static final String EVENT_LOACTION_COMPLETE_ACTION = "cn.evtalia.action.loation";
	public static final String EVENT_ROAD_COMPLETE_ACTION = "cn.evtalia.action.roadCondition";

	/** 定位数据 */
	public static final String DATA_LOACTION = "cn.evtalia.location";

	/** 坐标偏移处理后的数据 */
	public static final String DATA_OFFSET_LOACTION = "cn.evtalia.locationOffSet";

	/** 服务实例 */
	public class LoactionBinder extends Binder {
		/**
		 * Clients that bind get this binder from onBind and can call the running service directly.
		 */
		public LocationService getService() {
			return LocationService.this;
		}
	}

	/** 内部接口实现服务实例 */
	private final IBinder binder = new LoactionBinder();
	/**
	 * Static, so isGPSEnabled can read it without an instance; it stays null until
	 * getLocationManager first runs.
	 */
	private static LocationManager locMgr = null;
	/**
	 * Both positions are static, so any code can read them without binding, and each new fix from
	 * a listener or the timer overwrites them.
	 */
	private static Location myLocation; // 位置GPS数据
	private static Location offSetLocation; // 坐标偏移处理后的坐标

	/**
	 * Two separate listener objects let network updates be removed without stopping GPS updates.
	 */
	PositionLocationListener gpsListner; // gps 位置监听
	PositionLocationListener netWorkListner; // 网络定位监听
	/**
	 * Null when no InternetGPS polling is scheduled.
	 */
	Timer internetTimer; // 网络位置定时器

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		getLocationManager();

		gpsListner = new PositionLocationListener();
		netWorkListner = new PositionLocationListener();

		// gps广播间隔
		getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1500, 0, gpsListner);
		// 网络优先 定时获取 位置
		getNewWorkGPS();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getLocationManager() != null) {
			getLocationManager().removeUpdates(gpsListner);
			getLocationManager().removeUpdates(netWorkListner);
		}

		// Cancelling stops future timer runs; setting the field to null marks that no polling is
		// scheduled.
		if (internetTimer != null) {
			internetTimer.cancel();
			internetTimer = null;
		}

	}

	/**
	 * 获得位置管理器
	 */
	private LocationManager getLocationManager() {
		// Fetched lazily and cached in the static field, so later service instances reuse it.
		if (locMgr == null) {
			locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		return locMgr;
	}

	/**
	 * 发送广播，如果有广播需要发送位置信息需要用到
	 */
	private void sendBroadcastGPS() {
		Intent intent = new Intent(EVENT_LOACTION_COMPLETE_ACTION);
		intent.putExtra(DATA_OFFSET_LOACTION, getOffSetLocation());
		sendBroadcast(intent);
	}

	/**
	 * 位置监听器
	 */
	class PositionLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {

			// A null location is not stored, but it still stops the timer and triggers a broadcast
			// of the current shifted location.
			if (location != null) {
				setLocation(location);
			}

			// GPS信号连接时，取消网络定位
			if (location != null && isGPSEnabled() && LocationManager.GPS_PROVIDER.equalsIgnoreCase(location.getProvider())) {

				if (getLocationManager().getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {

					getLocationManager().removeUpdates(netWorkListner);
				}
			}

			// Any fix from either listener ends InternetGPS polling; only getNewWorkGPS schedules
			// it again.
			if (internetTimer != null) {
				internetTimer.cancel();
				internetTimer = null;
			}

			sendBroadcastGPS();
		}

		/**
		 * GPS信号断开时，使用网络定位
		 */
		@Override
		public void onProviderDisabled(String provider) {
			// Disabling any other provider is ignored.
			if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
				getNewWorkGPS();
			}
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	// 显示定位结果
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (myLocation != null) {
				Toast.makeText(LocationService.this, "GOOGLE 定位结果 Location：" + myLocation.getLatitude() + "," + myLocation.getLongitude(), Toast.LENGTH_SHORT).show();
				System.out.println("GOOGLE 定位结果 Location：" + myLocation.getLatitude() + "," + myLocation.getLongitude());
			}
		}
	};

	/**
	 * 得到最新位置数据。(默认是原始GPS数据)
	 */
	public static Location getLocation() {
		return myLocation;
	}

	/**
	 * 设置位置信息
	 */
	private void setLocation(Location location_) {
		// The raw fix is stored first, and the shifted copy is derived from it, so both fields
		// describe the same fix after this call.
		myLocation = location_;
		setOffSetLocation(location_);
	}

	private void setOffSetLocation(Location location_) {
		// 复制一份，避免偏移处理改动原始位置
		offSetLocation = new Location(location_);
		// LatLongOffSet takes longitude before latitude.
		CDPoint point = MapTools.LatLongOffSet(location_.getLongitude(), location_.getLatitude());
		offSetLocation.setLatitude(point.getLatitude());
		offSetLocation.setLongitude(point.getLongitude());
	}

	/**
	 * 坐标偏移处理后的数据
	 */
	public static Location getOffSetLocation() {
		return offSetLocation;
	}

	/** 获取网络获取GPS */
	private void getNewWorkGPS() {
		// 是否存在网络定位
		if (getLocationManager().getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
			getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000, 0, netWorkListner);
		}

		// The old timer is cancelled first, so repeated calls from onCreate and onProviderDisabled
		// do not leave two timers polling.
		if (internetTimer != null) {
			internetTimer.cancel();
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {

				try {
					// Runs on the Timer thread, so the static fields and the broadcast are written
					// off the main thread.
					// A failed lookup keeps the last known location.
					Location location = new InternetGPS(LocationService.this).getGPS();
					if (location != null) {
						setLocation(location);
						sendBroadcastGPS();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		internetTimer = new Timer();
		// The first lookup runs after 10 ms, then every 15000 ms until the timer is cancelled.
		internetTimer.schedule(task, 10, 15000);
	}

	/** 判断gps是否打开 */
	public static boolean isGPSEnabled() {
		// Returns false before any service instance has created the location manager.
		if (locMgr == null)
			return false;
		return locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

}
