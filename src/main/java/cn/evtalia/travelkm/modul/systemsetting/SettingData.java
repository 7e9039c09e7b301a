/*
 * Reads and writes settings in the app's default SharedPreferences, with keys taken from string
 * resources. instance builds a new wrapper on every call; nothing is cached beyond the context and
 * the preferences handle.
 */
package cn.evtalia.travelkm.modul.systemsetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.evtalia.travelkm.R;

import java.math.BigDecimal;

public class SettingData {
	private Context context;
	private SharedPreferences shared;

	private SettingData(Context context) {
		this.context = context;
		shared = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SettingData instance(Context context) {
		return new SettingData(context);
	}

	/**
	 * @return 路况刷新频率(单位:秒)
	 */
	public float getRefreshRate() {
		// The rate is stored as a string, so it is parsed through BigDecimal; the default "5"
		// gives 5.0 seconds, and a non-numeric stored value throws NumberFormatException.
		return new BigDecimal(shared.getString(context.getString(
				R.string.refresh_rate_key), "5")).floatValue();
	}

	/**
	 * 
	 * @return 是否显示路况图层
	 */
	public boolean getTrafficlayerShow() {
		return shared.getBoolean(context
				.getString(R.string.traffic_show_layer_key), true);
	}

	/** 保存是否接收推送信息 */
	public void setNotificationsState(boolean isOpen) {
		shared
				.edit()
				.putBoolean(context.getString(R.string.notifications_key),
						isOpen).commit();
	}

	/** 是否开启推送 */
	public boolean getNotificationsState() {
		return shared.getBoolean(context
				.getString(R.string.notifications_key), true);
	}

}
