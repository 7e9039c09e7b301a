/*
 * Static holder filled by newInstance with the given Activity, the telephony device id and the
 * default display, for use across the app.
 */
package cn.evtalia.travelkm.modul.systemsetting;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;

/**
 * 系统初始化时获取系统基础数据
 *
 */
public class SystemData
{
	/**
	 * 设备唯一ID
	 */
	public static String DEVICEID = "";
	/**
	 * 设备的基本属性
	 */
	public static Display  display = null;
	/**
	 * 上下文，请在程序初始化时赋值，此资源需要重复使用。
	 */
	public static Activity mContext = null;


	/** 初始化系统基础数据 **/
	public static void newInstance(Activity context) {
        mContext = context;

        final TelephonyManager tm = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
        final String deviceid = tm.getDeviceId();
        // DEVICEID keeps its empty default when no id is returned; UserData builds per-user file
        // names from it.
        if (deviceid != null && !TextUtils.isEmpty(deviceid)) {
        	DEVICEID = deviceid;
        }
        
        //获取显示分辨率信息
        display = mContext.getWindowManager().getDefaultDisplay();
	}
}
