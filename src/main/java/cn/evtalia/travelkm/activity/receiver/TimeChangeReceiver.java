/*
 * Relays each received broadcast as a DATECHANGE broadcast holding the current time, month-day and
 * weekday as strings.
 */
package cn.evtalia.travelkm.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeChangeReceiver extends BroadcastReceiver {

	public static final String DATECHANGE = "com.date.change";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (null != intent) {
			SimpleDateFormat sdf = null;
			Date date = new Date();
			Intent i = new Intent();
			i.setAction(DATECHANGE);

			// HH is the 24-hour clock, so 2:05 pm gives "14:05".
			sdf = new SimpleDateFormat("HH:mm");
			i.putExtra("date_time", sdf.format(date));

			sdf = new SimpleDateFormat("MM月dd日");
			i.putExtra("date_day", sdf.format(date));

			// Date.getDay() returns 0 for Sunday through 6 for Saturday, matching getDay's cases;
			// a Wednesday gives 3 and the 星期三 label.
			i.putExtra("date_week", getDay(date.getDay()));
			// 发送日期变化广播
			context.sendBroadcast(i);
		}
	}

	/**
	 * Any value outside 0 to 6 returns the empty string.
	 */
	public static String getDay(int day) {
		String weekString = "";
		switch (day) {
		case 0:
			weekString = "星期日";
			break;
		case 1:
			weekString = "星期一";
			break;
		case 2:
			weekString = "星期二";
			break;
		case 3:
			weekString = "星期三";
			break;
		case 4:
			weekString = "星期四";
			break;
		case 5:
			weekString = "星期五";
			break;
		case 6:
			weekString = "星期六";
			break;
		}
		return weekString;
	}
}
