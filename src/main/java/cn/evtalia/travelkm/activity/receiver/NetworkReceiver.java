/*
 * On each connectivity broadcast, reads the active network and records in NetWorkTools.instance
 * whether it is connected.
 */
package cn.evtalia.travelkm.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.evtalia.frame.network.NetWorkTools;

/**
 * 网络状态变化接收器：每次网络连接变化时把当前是否联网写入 NetWorkTools.instance
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline, so changeNet
		// receives false.
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		NetWorkTools.instance.changeNet(info != null && info.isConnected());
	}

}
