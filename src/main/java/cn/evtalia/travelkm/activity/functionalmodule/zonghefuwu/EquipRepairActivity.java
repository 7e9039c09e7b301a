/*
 * Collects an equipment repair report and posts it as JSON: an address, equipment and fault type
 * from two resource-backed spinners, free text and, for users who are not logged in, a contact
 * phone. The address can be typed, taken from a one-shot location fix, or picked on the map
 * activity started for a result, and both automatic sources write it through mHandler. Pressing
 * Send disables the button and validates the form, then calls status.complited, which stores
 * phonenum and starts MyAsyncTask. Every failure path re-enables the button, while success shows a
 * dialog that finishes the activity.
 */
package cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.tools.ModeInputPhoneFrame;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.activity.ui.dialog.ListDialog;
import cn.evtalia.travelkm.activity.ui.view.CustomEditText;
import cn.evtalia.travelkm.protocol.ProtocolDef;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 设备报修页面
 */
public class EquipRepairActivity extends Base1Activity implements OnClickListener {

	EditText addmsg;
	Button send;
	Spinner equip,repairtype;
	public static final int FLAG_WRITEADDR = 1 ; 
	Toast toast;
	CustomEditText addr ;
	EditText phone;
	CustomDialog phoneDialog ;
	ListDialog dialog;
	//采用matches()方法来验证手机格式是否正确
	static Pattern phonePattern = Pattern.compile("^[1][3-8]+\\d{9}");
	Context mContext;
	String phonenum = "";
	/**
	 * Created along with the activity, so handleMessage runs on the activity's thread;
	 * FLAG_WRITEADDR messages carry the address string in obj.
	 */
	Handler mHandler  = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FLAG_WRITEADDR:
				addr.setText(String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		};
	}; 
	OnClickListener[] listeners ;
	ModeInputPhoneFrame.CheckStatus status  = new ModeInputPhoneFrame.CheckStatus() {
		
		@Override
		public void complited(String phone) {
			// phonenum is what MyAsyncTask posts as "phone_no", so it is set before the task
			// starts. Send stays disabled until the upload has failed.
			phonenum = phone;
			MyAsyncTask task = new MyAsyncTask();
			task.execute();
		}
		
		// Re-enables Send, which onClick disabled, when phone entry is cancelled.
		@Override
		public void cancel() {
			send.setClickable(true);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View parent = LayoutInflater.from(this).inflate(R.layout.activity_equiprepair, null);
		setPageContent(parent);
		setPageTitle(R.string.txt_equiprepair_title);
		mContext = this ;
		addr = (CustomEditText) parent.findViewById(R.id.addr);
		addmsg = (EditText) parent.findViewById(R.id.addmsg);
		send = (Button) parent.findViewById(R.id.send);
		equip = (Spinner) parent.findViewById(R.id.equip);
		repairtype = (Spinner) parent.findViewById(R.id.repairtype);
		phone = (EditText) parent.findViewById(R.id.phone); //联系方式 
		// 设备类型
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.equip_type , R.layout.content_spinner_item_1);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.hitch_type , R.layout.content_spinner_item_1);
		adapter1.setDropDownViewResource(R.layout.content_spinner_item_2);
		adapter2.setDropDownViewResource(R.layout.content_spinner_item_2);
		equip.setAdapter(adapter1);
		repairtype.setAdapter(adapter2);
		equip.setSelection(0);
		repairtype.setSelection(0);
		send.setOnClickListener(this);
		// Indexed by item position in R.array.getlocation_type: slot 0 starts a one-shot network
		// location fix, slot 2 opens the map picker, and slot 1 is left null.
		listeners = new OnClickListener [3]; 
		listeners[0] = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showWaiteBar("正在定位...");
				LocationClient client = new LocationClient(EquipRepairActivity.this); 
				LocationClientOption opts = new LocationClientOption();
				opts.setOpenGps(false); //不打开gps
				opts.setCoorType("bd0911");  //设置坐标类型
				opts.setServiceName("com.baidu.location.service_v2.9");
				opts.setPoiExtraInfo(true);
				opts.setAddrType("all");
				opts.setScanSpan(0); //设置多长时间扫描一次
				opts.setPriority(1);
				opts.setPoiNumber(10);
				opts.disableCache(true);//禁止启用缓存定位
				client.setLocOption(opts);
				client.registerLocationListener(new BDLocationListener() {
		            
		            @Override
		            public void onReceivePoi(BDLocation poiLocation) {
		            }
					
					@Override
					public void onReceiveLocation(BDLocation location) {
						// Only a non-empty address is written to the field, but the wait bar shown
						// before start() is closed either way.
						String location_addr = location.getAddrStr();
						if (location_addr!=null && !"".equals(location_addr)) {
							mHandler.sendMessage(Message.obtain(mHandler, FLAG_WRITEADDR, location_addr));
						}
						dismissWaiteBar();
					}
				});
				client.start();
			}
		};
		
		listeners[2] = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request code 200 is not checked on return; onActivityResult looks only at
				// result code 1 and the "addr" extra.
				Intent intent = new Intent(EquipRepairActivity.this, GetLocationFromMapActivity.class) ;
				EquipRepairActivity.this.startActivityForResult(intent, 200) ;
				dialog.dismiss() ;
			}
		};
		
		// Built once and reused: the drawable tap on the address field shows it, and the item
		// handlers dismiss it.
		dialog = new ListDialog.Builder(mContext).setTitle(R.string.check_report_addr)
				.setItemsText(getResources().getStringArray(R.array.getlocation_type))
				.setItemsOnClick(listeners).setCanceledOnTouchOutside(true).oncreate();
		addr.setDrawableClick(new CustomEditText.EditDrawableClick() {
			
			@Override
			public void onClick(Object obj) {
				dialog.show();
			}
		});
		// Logged-in users never see the contact section, so their phone is never read from the
		// form or validated.
		if (UserData.status) {  //登录用户
			parent.findViewById(R.id.layoutlxdd).setVisibility(View.GONE);
		}else {
			parent.findViewById(R.id.layoutlxdd).setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addr:
			new ListDialog.Builder(mContext).setTitle(R.string.txt_tips)
					.setItemsText(getResources().getStringArray(R.array.getlocation_type))
					.setItemsOnClick(listeners).oncreate().show();
			
			break;

		case R.id.send:
			// Disabled first so repeated taps cannot start a second upload; each early return
			// below restores it.
			send.setClickable(false);
			if ("".equals( addr.getText().toString().trim() )) {
				showMsg("报修地点不能为空");
				send.setClickable(true);
				return;
			}
			if (!UserData.status) {//未登录状态下执行以下语句
				phonenum = phone.getText().toString().trim();
				if (!"".equals(phonenum)) {
					// Short numbers get their own message before the pattern check, so "1381234"
					// with 7 digits stops here.
					if (phonenum.length() < 11) {
						showMsg(R.string.tel_err_short);
						send.setClickable(true);
						return;
					}
					if (!phonePattern.matcher(phonenum).matches()) {
						showMsg("手机号格式不对");
						send.setClickable(true);
						return ;
					}else {//检测通过
						// Starts the upload; the task reads the other form fields itself.
						status.complited(phonenum);
						return ;
					}
				}else {
					this.showMsg("请输入联系电话");
					send.setClickable(true);
					return;
				}
			}else {
				//已经登录
				status.complited(phonenum);
				break;
			}
		default:
			break;
		}
	}
	public class MyAsyncTask extends AsyncTask<Void, Void, Boolean>{
		/**
		 * Kept as a field so onPostExecute can tell a 122 reply from other failures; it stays 0 if
		 * the request throws first.
		 */
		int resultCode = 0;
		@Override
		protected void onPreExecute() {
			showWaiteBar("正在上传...");
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Builds the body from the current form values and phonenum, and counts the upload as
			// a success only when the returned code is exactly 1; any exception is printed and
			// treated as failure.
			try {
				JSONObject json = new JSONObject();
				json.accumulate("repair_addr", addr.getText().toString());
				json.accumulate("repair_equip", equip.getSelectedItem().toString());
				json.accumulate("repair_type", repairtype.getSelectedItem().toString());
				json.accumulate("repair_content", addmsg.getText().toString());
				json.accumulate("phone_no", phonenum); 
				resultCode = HttpUrlTools.instance.getResultCode(null, null, ProtocolDef.EQUIPREPAIR_URL, json.toString(), "POST");
				return resultCode == 1 ? true : false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			dismissWaiteBar();
			if (result) {
				new CustomDialog.Builder(EquipRepairActivity.this)
				.setLayout(R.layout.dialog_custom_1).setTitle(R.string.join_ok)
				.setMessage(R.string.txt_feedback_ok).hidenNullButton()
				.setNegativeButton(R.string.leave, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						EquipRepairActivity.this.finish();
					}
				}).create().show();
			}else if (resultCode != 122) {
				showMsg("提交失败，请稍后再试。");
				send.setClickable(true);
			}else {
				send.setClickable(true);
			}
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		ModeInputPhoneFrame.destory();
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the map picker, which returns result code 1 with the chosen address under
		// "addr"; leaving it with back sets no result, so the field stays unchanged.
		if (resultCode == 1 && data != null && data.getStringExtra("addr") != null) {
			mHandler.sendMessage(Message.obtain(mHandler, FLAG_WRITEADDR, data.getStringExtra("addr")));
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
}
