/*
 * Wraps a Context as a shared instance and uses the platform's system services to report whether
 * an active network exists, its type name, and the Wi-Fi MAC address.
 */
package cn.evtalia.travelkm.map.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetWorkHandler {

	/**
	 * 应该注意静态变量，能不用就不用 static通常容易导致对象未被资源及时回收，可能导致无限增长，
	 * OutOfMemory
	 */

	private static NetWorkHandler instance = null;

	private Context context = null;

	private NetWorkHandler(Context ctx) {
		context = ctx;
	}

	public synchronized static NetWorkHandler Instance(Context context) {

		// A new instance is made only when a non-null context is given, so a first call with null
		// returns null.
		if (instance == null || instance.context == null) {
			if (context != null)
				instance = new NetWorkHandler(context);
		}

		return instance;
	}

	private ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private NetworkInfo getNetworkInfo() {
		return getConnectivityManager().getActiveNetworkInfo();
	}

	public boolean isNetworkAvailable() {
		NetworkInfo networkInfo = getNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	public final String getNetworkType() {

		// Returns null when no active network is available; otherwise it asks for the active
		// network again to read its type name.
		return isNetworkAvailable() ? getNetworkInfo().getTypeName() : null;

	}
	
	//此处要加权限：<uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/>
	//返回格式xx:xx:xx:xx:xx:xx
	public String getLocalMacAddress(){
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = wifi.getConnectionInfo();
	    return info.getMacAddress();
	}

}
