package cn.evtalia.travelkm.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 关闭界面的广播接受者
public class CloseActivityReceiver extends BroadcastReceiver {

	/**
	 * The context must be an Activity, or the cast throws ClassCastException. finish closes that
	 * Activity.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println(context);
		((Activity)context).finish();
	}

}
