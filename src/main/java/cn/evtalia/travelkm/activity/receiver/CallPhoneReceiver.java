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
	 * Set once an off-hook state is seen. Nothing in this class sets it back to false.
	 */
	private boolean offHook = false;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Throws ClassCastException unless the receiving context is a TrafficAccidentActivity.
		mContext = (TrafficAccidentActivity) context;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Each broadcast registers another listener. This class never unregisters any.
		tm.listen(new PhoneStateListener()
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
