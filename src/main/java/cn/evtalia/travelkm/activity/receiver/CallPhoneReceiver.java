/*
 * On its first broadcast, takes the context as a TrafficAccidentActivity and registers one
 * PhoneStateListener with the TelephonyManager for call-state changes. The listener sets offHook
 * once the phone goes off hook, and the flag then stays true for the life of this receiver.
 */
package cn.evtalia.travelkm.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.evtalia.travelkm.activity.functionalmodule.shigu.TrafficAccidentActivity;

/**
 * 监听是否打电话
 */
public class CallPhoneReceiver extends BroadcastReceiver
{
	private TrafficAccidentActivity mContext;
	/**
	 * Starts false and is set true by the first OFFHOOK state; no branch sets it back to false.
	 */
	private boolean offHook = false;
	/**
	 * The one call-state listener, registered at the first broadcast.
	 */
	private PhoneStateListener listener;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Throws ClassCastException for any other kind of Context; mContext is replaced on every
		// broadcast, even those that return early below.
		mContext = (TrafficAccidentActivity) context;
		// Later broadcasts add no listener; the first one keeps following the call state.
		if (listener != null)
			return;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(listener = new PhoneStateListener()
		{
			@Override
			public void onCallStateChanged(int state, String incomingNumber)
			{
				switch (state)
				{
				case TelephonyManager.CALL_STATE_IDLE:

					if (offHook)
					{
						offHook = true;
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// 通话开始后记录为摘机状态
					offHook = true;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					break;
				default:
					break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
	}

}
