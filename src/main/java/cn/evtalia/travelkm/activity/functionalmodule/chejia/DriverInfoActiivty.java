/*
 * Shows a cached driver's licence summary and lets a logged-in user bind that licence to their
 * account. onCreate wires the views, then ReadDriverInfoTask takes the driver from SearchCache,
 * fetches that driver's violation list into SearchCache and fills the fields. A tap either opens
 * the LoginFrame dialog or posts message 0 to mHandler. requestBind then runs the POST on a worker
 * thread and posts the server code back under the same what. Code 319 opens a phone-verification
 * dialog whose confirm retries through message 3. Success records the driver in UserData and opens
 * DriverInfoDetailActiivty.
 */
package cn.evtalia.travelkm.activity.functionalmodule.chejia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.tools.LoginFrame;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.db.entity.DriverInf;
import cn.evtalia.travelkm.db.entity.Transgress;
import cn.evtalia.travelkm.modul.systemsetting.SystemData;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.json.JsonUtil;
import cn.evtalia.travelkm.protocol.soap.KmWebService;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DriverInfoActiivty extends Base1Activity implements View.OnClickListener {
	TextView drivername;
	TextView driver_id;
	TextView check_date;
	TextView update_note_date;
	TextView submit_check_date;
	TextView weifa_info;
	Button btn_submit;
	DriverInf item = null;
	CustomDialog bindDialog = null;
	/**
	 * Violation count shown in the summary and passed to the detail screen; stays 0 when the query
	 * stored null in SearchCache.
	 */
	int wfnum = 0;
	List<Transgress> list;
	/**
	 * Empty on the first bind request; filled from the verification dialog before the retry sent
	 * through message 3.
	 */
	private String lastfour_tel = "";
	private String tiao_num = "'";

	/**
	 * These three are copied from the screen when a bind starts, then read by getResultCode on the
	 * worker thread and by refreshUserinfo.
	 */
	private String driverId;
	private String driverName;
	private String docNum;
	// -1000: the bind request has not been answered yet; each tap asks the server again
	int resultCode = -1000;

	private void initView() {
		int flag = getIntent().getIntExtra("flag", 0);
		
		
		// A non-zero "flag" extra hides the bottom bar and shows the standalone button labelled
		// sureadd, though initData may relabel it right after.
		if (flag != 0)
		{
			LinearLayout view = (LinearLayout)findViewById(R.id.bar_submit);
			view.removeAllViews();
			view.setVisibility(View.GONE);
			btn_submit = (Button) findViewById(R.id.btn_submit); 
			btn_submit.setVisibility(View.VISIBLE);
			btn_submit.setText(R.string.sureadd);
		}
		drivername = (TextView) findViewById(R.id.txt_drivername);
		driver_id = (TextView) findViewById(R.id.txt_driver_id);
		check_date = (TextView) findViewById(R.id.txt_check_date);
		update_note_date = (TextView) findViewById(R.id.txt_update_note_date);
		submit_check_date = (TextView) findViewById(R.id.txt_submit_check_date);
		weifa_info = (TextView) findViewById(R.id.txt_weifa_info);
		btn_submit = (Button) findViewById(R.id.btn_submit); 
		
	}

	/**
	 * Relabels the button only when a driver is cached, and disables it when that driver_id is
	 * already in the user's driver list, so the same licence cannot be added twice from here.
	 */
	public void checkBind()
	{
		DriverInf df = SearchCache.getDriverData();
	
		if (df != null)
		{
			btn_submit.setText(R.string.txt_add_mycenter);
			if (UserData.instance.driverList != null)
			{
				for (DriverInf item : UserData.instance.driverList)
				{
					if (df.getDriver_id().equals(item.getDriver_id()))
					{
						btn_submit.setText("已添加");
						btn_submit.setEnabled(false);
						break;
					}
				}
			}
		}
	}
	
	public void onClick(View v) {
		// The button label carries the state: initData sets the login-prompt label when not logged
		// in, and any other label starts a bind.
		if (getString(R.string.add_nologin_1).equals(btn_submit.getText()))
		{
			LoginFrame.setLoginStatus(statusListener); 
			LoginFrame.setWaiteStatus(this.waiteBar);
			LoginFrame.showDialog(this);
		}
		else
		{
			mHandler.sendEmptyMessage(0);
		}
	}

	private void initData() {
		
		checkBind();
		btn_submit.setOnClickListener(this);
		// Runs after checkBind, so the login-prompt label overrides whatever checkBind set.
		if (!UserData.status)
		{
			btn_submit.setText(R.string.add_nologin_1);
		}
		
		ReadDriverInfoTask readDriverInfoTask = new ReadDriverInfoTask();
		readDriverInfoTask.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View content = LayoutInflater.from(this).inflate(R.layout.activity_driverinfo, null);
		setPageContent(content);
		setPageTitle(R.string.txt_driver_info);
		initView();
		initData();
	}

	private class ReadDriverInfoTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			waiteBar.setMessage("加载数据...");
			waiteBar.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// item is assigned here and read in onPostExecute on the UI thread. The result is
			// false only when no driver is cached; the query's own result is not checked.
			boolean result = false;
			if (SearchCache.getDriverData() != null) {
				item = SearchCache.getDriverData();
			
				List<Transgress> list = KmWebService.queryJsywf(item.getDriver_id(), item.getName(), mBaiduMapApplication);
				SearchCache.putJsywfData(list);
				result = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			waiteBar.dismiss();
			if (!result) {
				showMsg("获取数据失败。");
			} else {
				drivername.setText(item.getName());
				driver_id.setText(item.getDriver_id());
				check_date.setText(item.getCheck_date());
				update_note_date.setText(item.getUpdate_note_date());
				submit_check_date.setText(item.getPe_date());
				if (SearchCache.getJsywfData() != null) {
					wfnum = SearchCache.getJsywfData().size();
				}
				// replaceAll swaps every '0' character in the template, so with wfnum 3 each 0 in
				// the resource text becomes 3.
				weifa_info.setText(getString(R.string.txt_car_foul_content).replaceAll("0", String.valueOf(wfnum)));
			}
		}

	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj null means the request came from a tap or the dialog; an Integer obj is the
			// server code that requestBind posts back under the same what.
			switch (msg.what) {
			case 0:
				try {
					driverId = driver_id.getText().toString();
					driverName = drivername.getText().toString();
					// item stays null until ReadDriverInfoTask has loaded a cached driver; the
					// resulting exception is caught and the tap does nothing.
					docNum = item.getDocument_no();
					
					if (msg.obj == null)
					{
						requestBind(0);
						break;
					}
					dismissWaiteBar();
					resultCode = (Integer) msg.obj;
					// 1 means bound, 122 triggers a re-login, 312 and 320 are refusals, 319 asks
					// for phone verification, and any other code goes to showErrodMag.
					if (resultCode == 1) {
						refreshUserinfo();
						mHandler.sendEmptyMessage(1);
					} 
					else if(resultCode == 122)
					{
						loginAuto(DriverInfoActiivty.this);
					}
					else if(resultCode == 312)
					{
						showMsg("您已经绑定了该驾驶证，请勿重复绑定");
					}
					else if (resultCode == 319)
					{
						mHandler.sendEmptyMessage(2);
					}
					else if (resultCode == 320)
					{
						showMsg("您已经绑定了一个驾驶证，不能再绑定了。");
					}
					else {
						showErrodMag(resultCode);
					}
				} catch (Exception e) {
				}
				break;
			case 1:
				// After a bind that went through the verification dialog, that dialog may still be
				// open, so it is closed before the success dialog appears.
				if (bindDialog != null && bindDialog.isShowing()) {
					bindDialog.dismiss();
				}
				new CustomDialog.Builder(DriverInfoActiivty.this).setLayout(R.layout.dialog_custom_1).setTitle(R.string.txt_tips)
						.setMessage(R.string.txt_driver_add_ok).hidenNullButton().setPositiveButton(R.string.txt_i_know, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(DriverInfoActiivty.this, DriverInfoDetailActiivty.class);
								// The detail screen recounts violations from SearchCache itself.
								intent.putExtra("wfsl", wfnum);
								startActivity(intent);
								finish();
							}
						}).create().show();
				break;
			case 2:// 添加正信码
				// The dialog is built once and reused if the server answers 319 again.
				if (bindDialog == null) {
					bindDialog = new CustomDialog.Builder(DriverInfoActiivty.this).setLayout(R.layout.dialog_custom_6).setTitle("验证手机号")
							.setPositiveButton(R.string.giveup, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									CustomDialog bindDialog1 = (CustomDialog) dialog;
									EditText et1 = (EditText) bindDialog1.layout.findViewById(R.id.lasefour_telcode);
									lastfour_tel = et1.getText() + "";
									EditText et2 = (EditText) bindDialog1.layout.findViewById(R.id.confirm_four);
									tiao_num = et2.getText() + "";
									mHandler.sendEmptyMessage(3);
								}
							}).setCanceledOnTouchOutside(false).setCancelable(true).create();

					// 设置修改Txt
					((TextView) bindDialog.layout.findViewById(R.id.txt_edit_1)).setText(R.string.txt_tel_lastfour);
					((TextView) bindDialog.layout.findViewById(R.id.txt_edit_2)).setText(R.string.zhengxinhousi);

				}
				bindDialog.show();
				break;
			case 3:
				try {
					// Compares the entered digits with the last four characters of zxbh, so
					// "A12345678" must be answered with "5678". A zxbh shorter than four
					// characters throws, and the catch ends handling silently.
					if (!tiao_num.equals(item.getZxbh().substring(item.getZxbh().length() - 4)))
					{
						showMsg(R.string.zhengxin_err);
						return;
					}
					
					if (msg.obj == null)
					{
						requestBind(3);
						break;
					}
					dismissWaiteBar();
					int ret = (Integer) msg.obj;
					if (ret == 1) {
						refreshUserinfo();
						mHandler.sendEmptyMessage(1);
					}
					else if(ret == 122)
					{
						loginAuto(DriverInfoActiivty.this);
					}
					else if(ret == 312)
					{
						showMsg("您已经添加了该驾驶员，请勿重复绑定");
					}
					else if (ret == 319)
					{
						mHandler.sendEmptyMessage(2);
					}
					else {
						showErrodMag(ret);
					}
				} catch (Exception e) {
				}
				
				break;
			default:
				break;
			}

		}

	};

	

	@Override
	protected void onDestroy() {
		// LoginFrame was handed this activity's listener and wait bar in onClick, so it is cleaned
		// before the activity is destroyed.
		LoginFrame.clean();
		super.onDestroy();
	}
	
	
	/**
	 * 在子线程发出绑定请求（界面线程上不能联网），应答码作为 obj 随消息 what 交回 mHandler
	 */
	void requestBind(final int what) {
		// Paired with the dismissWaiteBar call in the handler branch that receives the posted
		// code.
		showWaiteBar("添加中...");
		new Thread(new Runnable() {
			public void run() {
				mHandler.obtainMessage(what, getResultCode()).sendToTarget();
			}
		}).start();
	}
	
	public int getResultCode() {
		// Any exception in building or sending the request leaves -1, which the handler passes to
		// showErrodMag.
		int ret = -1;
		try {
			final String data = JsonUtil.parseBindLicence(driverId, driverName, docNum, lastfour_tel);

			String[] keys = { "deviceNo", "smsCode" };
			String[] values = { SystemData.DEVICEID, "" };
			// lastfour_tel is part of the JSON body, so the retry after verification sends the
			// entered phone digits; smsCode is always sent empty.
			ret = HttpUrlTools.instance.getResultCode(keys, values, ProtocolDef.BIND_LICENCE_URL, data, "POST");

			// A statistics POST is fired on its own thread only after the bind request returned
			// without throwing; its failure never changes ret.
			new Thread(new Runnable() {
				public void run() {
					try {
						JSONObject clientInfo = new JSONObject();
						clientInfo.put("logintype",mBaiduMapApplication.mLoginType);
						clientInfo.put("account_id",mBaiduMapApplication.mAccountId);
						clientInfo.put("event",ProtocolDef.BIND_LICENCE_URL);
						
						String [] keys = {"sid","sourse","clientinfo"};
						String [] values = {"","androidBx",clientInfo.toString()};					
						HttpUrlTools.instance.sendServerPOST(ProtocolDef.STATISTICS_URL, keys, values);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}).start();
		
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;

	}
	
	/**
	 * Built from the values captured when the bind started, not from item, and added to UserData
	 * so checkBind will later see this licence as already added.
	 */
	void refreshUserinfo()
	{
		DriverInf item = new DriverInf();
		item.setDriver_id(driverId);
		item.setName(driverName);
		item.setDocument_no(docNum);
		UserData.instance.addDriver(item);
	}

	
	private LoginFrame.LoginStatusListener statusListener = new LoginFrame.LoginStatusListener() {

		@Override
		public void loginOK(int code) {
			
			// Re-runs checkBind to replace the login-prompt label; if no driver is cached, the
			// label stays as the login prompt.
			DriverInfoActiivty.this.checkBind();
		}

		@Override
		public void loginErr(int code) {
			
			DriverInfoActiivty.this.showErrodMag(code);
		}
	};
	

}
