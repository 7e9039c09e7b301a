/*
 * Finishes the Activity handed to its constructor whenever a broadcast reaches it.
 */
package cn.evtalia.travelkm.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 关闭界面的广播接受者
public class CloseActivityReceiver extends BroadcastReceiver {

	/** 注册这个接受者的界面 */
	private Activity activity;

	public CloseActivityReceiver(Activity activity) {
		this.activity = activity;
	}

	/**
	 * finish closes the Activity that registered this receiver.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println(context);
		// The intent is never read, so any broadcast delivered here closes the activity; a null
		// activity would throw.
		activity.finish();
	}

}
