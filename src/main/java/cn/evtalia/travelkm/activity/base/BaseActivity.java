/*
 * Gives each screen that extends it a spinner dialog, one reusable toast, title-bar helpers and
 * logout handling. onCreate registers a broadcast receiver and builds the dialog and toast, so the
 * helpers that use them only work after onCreate has run. closeActivity sends the action string
 * that the receiver listens for, so one call reaches every live instance registered this way, and
 * onDestroy unregisters it. loginAuto ties these together: its dialog button broadcasts the close,
 * clears login state through loginOut and opens LoginActivity.
 */
package cn.evtalia.travelkm.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.LoginActivity;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.map.BaiduMapApplication;
import cn.evtalia.travelkm.receiver.CloseActivityReceiver;
import cn.evtalia.utils.ErrorUtil;

/**
 * Activity基类
 * 
 */
public class BaseActivity extends Activity {
	/**
	 * The back key can cancel it but a touch outside cannot; each showWaiteBar call changes its
	 * message, which stays until the next change.
	 */
	public ProgressDialog waiteBar = null;
	/**
	 * Every showMsg call reuses this one toast, so a new message replaces the text on screen
	 * instead of queueing a second toast.
	 */
	public Toast mToast = null;
	public BaiduMapApplication mBaiduMapApplication = null;
	
	public ImageButton btn_back,btn_btnRight;
	public TextView title;
	public View focus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		// 注册关闭自己的Activity的广播
		regReceiver();

		mBaiduMapApplication = (BaiduMapApplication) getApplicationContext();

		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		waiteBar = new ProgressDialog(this);
		waiteBar.setCancelable(true);
		waiteBar.setCanceledOnTouchOutside(false);
		waiteBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waiteBar.setMessage("加载数据...");

	}


	/**
	 * 显示进度条
	 * 
	 * @param resid
	 *            String资源文件ID
	 */
	@SuppressWarnings("ResourceType")
	public void showWaiteBar(int resid) {
 		showWaiteBar(getString(resid));
	}

	/**
	 * 显示进度条
	 * 
	 */
	public void showWaiteBar(String msg) {
		// A null message keeps the previous text, and the isShowing check means repeat calls while
		// the dialog is up only change its text.
		if (msg != null)
			waiteBar.setMessage(msg);
		if (!waiteBar.isShowing())
			waiteBar.show();
	}

	/**
	 * 关闭进度条
	 */
	public void dismissWaiteBar() {
		if (waiteBar.isShowing())
			waiteBar.dismiss();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param resId
	 */
	public void showMsg(int resId) {
		mToast.setText(resId);
		mToast.show();
	}
	public void showMsg(int resId,int duration) {
		mToast.setText(resId);
		// The duration stays on the shared toast, so later showMsg calls that pass no duration
		// keep using it.
		mToast.setDuration(duration);
		mToast.show();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 */
	public void showMsg(String msg) {
		mToast.setText(msg);
		mToast.show();
	}
	public void showMsg(String msg,int duration) {
		mToast.setText(msg);
		mToast.setDuration(duration);
		mToast.show();
	}

	/**
	 * 信息异常
	 * 
	 * @param errcode
	 */
	public void showErrodMag(int errcode) {
		String msg = ErrorUtil.errMap.get(errcode);
		// A missing entry and an empty one both fall back to the raw code: code 7 with no map
		// entry shows "程序异常：errcode= 7".
		if ("".equals(msg) || msg == null) {
			msg = "程序异常：errcode= " + errcode;
		}
		this.mToast.setText(msg);
		this.mToast.show();
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		btn_back=(ImageButton)v;
		// Does what the back key does, so the screen closes as it would on that key.
		onBackPressed();
	}
	
	public void back() {
		if(btn_back==null){
			btn_back=(ImageButton)findViewById(R.id.btn_back);
		}
		finish();
	}
	
	public void setBackTitle(String r) {
		if(btn_back==null){
			btn_back=(ImageButton)findViewById(R.id.btn_back);
		}
	}
	
	/**
	 * txt_head is found once and cached, so the first call must come after setContentView.
	 */
	public void setTopTitle(String r){
		if(title==null){
			title=(TextView)findViewById(R.id.txt_head);
		}
		title.setText(r);
	}
	
	public void setTopTitle(int strid){
		if(title==null){
			title=(TextView)findViewById(R.id.txt_head);
		}
		title.setText(strid);
	}
	
	/**
	 * Looks up all three title-bar views on every call, so the layout must already be set and must
	 * contain them. Values 0 and 1 hide the right button, 2 and 3 also set a fixed title and
	 * button background, 4 shows both buttons, and any other value only refreshes the fields.
	 */
	public void setStyle(int themeid){
		btn_back=(ImageButton)findViewById(R.id.btn_back);
		btn_btnRight=(ImageButton)findViewById(R.id.btn_btnRight);
		title=(TextView)findViewById(R.id.txt_head);
		switch(themeid){
		case 0:
			btn_back.setVisibility(View.VISIBLE);
			btn_btnRight.setVisibility(View.INVISIBLE);
			break;
		case 1:
			btn_back.setVisibility(View.VISIBLE);
			btn_btnRight.setVisibility(View.INVISIBLE);
			break;
		case 2:
			btn_back.setVisibility(View.VISIBLE);
			btn_btnRight.setVisibility(View.VISIBLE);
			title.setText(R.string.txt_userlogin);
			btn_btnRight.setBackgroundResource(R.drawable.btn_right);
			break;
		case 3:
			btn_back.setVisibility(View.VISIBLE);
			btn_btnRight.setVisibility(View.VISIBLE);
			title.setText(R.string.userinfo_center);
			btn_btnRight.setBackgroundResource(R.drawable.btn_right);
			break;
		case 4:
			btn_back.setVisibility(View.VISIBLE);
			btn_btnRight.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public void requestFocus(){
		findViewById(R.id.focus).requestFocus();
	}
	
	public void loginOut(){//注销
		UserData.logOut();
		UserData.cleanData();
		HttpUrlTools.instance.cleanSession();
		
	  	// commit writes synchronously, so the auto-login flag is false on disk before the method
	  	// returns.
	  	SharedPreferences sharedPreferences= getSharedPreferences("rememberpwd", Activity.MODE_PRIVATE); 
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("ifAutologin", false);
        editor.commit();

	}
	
	public void loginAuto(final Context context){//下线通知
		try {
			
			CustomDialog.Builder builder = null;
			builder = new CustomDialog.Builder(this);
			// The dialog is not cancelable, so the confirm button is the only way to close it; an
			// exception while building or showing it is printed and dropped.
			builder.setLayout(R.layout.dialog_custom_1)
					.setTitle("下线通知")
					.setMessage(R.string.txt_longoutAuto)
					.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The steps run in this order: broadcast the close to every registered
							// screen, clear session and auto-login state, then build the login
							// intent against the given context.
							dialog.dismiss();
							closeActivity();
							
							loginOut();
							Intent intent=new Intent();
							intent.setClass(context, LoginActivity.class);
							startActivity(intent);
							
						}
					}).hidenNullButton().setCancelable(false).setCanceledOnTouchOutside(false).create()
					.show();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}

	
	private static final String CLOSEACTIVITY = "closeactivity";
	CloseActivityReceiver receiver;

	public void regReceiver() {
		receiver = new CloseActivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		// The action is the Application object's string form plus ".closeactivity"; closeActivity
		// builds the same string, which is why the broadcast and this filter match.
		filter.addAction(getApplication() + "." + CLOSEACTIVITY);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate; if it were skipped, the system would
		// report a leaked receiver when the activity is destroyed.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	// 发送关闭Activity的广播
	public void closeActivity() {
		Intent intent = new Intent(getApplication() + "." + CLOSEACTIVITY);
		sendBroadcast(intent);
	}

	
}
