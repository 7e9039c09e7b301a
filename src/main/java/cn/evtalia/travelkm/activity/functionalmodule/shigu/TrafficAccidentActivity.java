/*
 * Entry screen for accident handling. Each button starts the matching page, shows a confirmation
 * dialog that dials the emergency number, or dials the police number directly through call. A
 * CallPhoneReceiver for phone-state broadcasts is registered in onCreate and unregistered in
 * onDestroy, so it receives them for as long as this screen exists.
 */
package cn.evtalia.travelkm.activity.functionalmodule.shigu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.receiver.CallPhoneReceiver;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;

/**
 * 事故处理入口：财产损失、人员伤亡、记录信息、事故知识、交警电话和一键报警
 */
public class TrafficAccidentActivity extends Base1Activity implements View.OnClickListener {

	/**
	 * 交通事故报警电话
	 */
	private static final String TEL_POLICE = "122";
	/**
	 * 急救电话
	 */
	private static final String TEL_AID = "120";

	CallPhoneReceiver callReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_trafficaccident, null));
		setPageTitle(R.string.shigubianmin);

		findViewById(R.id.btn_property).setOnClickListener(this);
		findViewById(R.id.btn_casualties).setOnClickListener(this);
		findViewById(R.id.btn_deal).setOnClickListener(this);
		findViewById(R.id.btn_knowledge).setOnClickListener(this);
		findViewById(R.id.police).setOnClickListener(this);
		findViewById(R.id.btn_call).setOnClickListener(this);

		// 监听通话状态，接收器把收到的 Context 当作本界面
		callReceiver = new CallPhoneReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Registered dynamically, so it receives broadcasts only while this activity instance
		// lives.
		registerReceiver(callReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_property:
			startActivity(new Intent(this, CaiChanSunShiActivity.class));
			break;
		case R.id.btn_casualties:
			new CustomDialog.Builder(this).setLayout(R.layout.dialog_custom_1)
					.setTitle(R.string.casualties)
					.setMessage(R.string.renyuanshangwang_tips)
					.setPositiveButton("拨打" + TEL_AID, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dismissed before dialling, so the dialog is gone when the user
							// returns from the call.
							dialog.dismiss();
							call(TEL_AID);
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		case R.id.btn_deal:
			startActivity(new Intent(this, MarkInfoActivity.class));
			break;
		case R.id.btn_knowledge:
			startActivity(new Intent(this, ZhiShiChaXunActivity.class).putExtra("index", 0));
			break;
		case R.id.police:
			startActivity(new Intent(this, BaojingdhActivity.class));
			break;
		case R.id.btn_call:
			call(TEL_POLICE);
			break;
		default:
			break;
		}
	}

	/**
	 * 交给手机拨打电话
	 */
	private void call(String tel) {
		// ACTION_CALL places the call directly, without a dialler confirmation step.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate and runs before super, so delivery stops before
		// teardown. Unregistering a receiver that was never registered throws, so the two calls
		// must stay matched.
		unregisterReceiver(callReceiver);
		super.onDestroy();
	}
}
