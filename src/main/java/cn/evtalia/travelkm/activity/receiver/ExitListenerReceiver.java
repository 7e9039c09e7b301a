/*
 * On its broadcast, finishes the receiving Activity, brings the home screen forward, then ends the
 * whole process with System.exit(0).
 */
package cn.evtalia.travelkm.activity.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExitListenerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("%%%%%%%%%%%% 接收退出广播，FinishActivity："+context.getClass().getName());
		
		((Activity) context).finish();
		
		Intent myIntent = new Intent(Intent.ACTION_MAIN);
		myIntent.addCategory(Intent.CATEGORY_HOME);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Home is started before System.exit so the launcher comes forward as the process ends.
		context.startActivity(myIntent);

		System.exit(0);
	}

}
