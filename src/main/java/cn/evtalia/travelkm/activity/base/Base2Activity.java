/*
 * Base for screens that use the activity_base_2 layout: a navbar, title, and back and right
 * buttons around a content area. It also provides a shared toast, a spinner dialog, logout and a
 * forced-offline dialog. onCreate sets the layout, looks up the views, then registers a receiver
 * for the close action, which onDestroy unregisters. It answers the same close broadcast as
 * Base1Activity, but it never touches the application context.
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
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.LoginActivity;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.receiver.CloseActivityReceiver;
import cn.evtalia.utils.ErrorUtil;

/**
 * 主页面是线性布局样式的屏幕基类 ClassName: Base2Activity <br/>
 * 
 */
public class Base2Activity extends Activity implements IAbstractMethod {
	View baseNavbar;
	TextView baseTitle;
	Button baseBack;
	RelativeLayout baseLayout;
	public ImageButton btnRight;
	public ProgressDialog waiteBar = null;
	public Toast mToast = null;
	private static final String CLOSEACTIVITY = "closeactivity";
	CloseActivityReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseUi();
		// Runs after initBaseUi because findViewById returns null until activity_base_2 is set.
		initBaseData();
		registServer();
		regReceiver();

	}

	@Override
	public void initBaseUi() {
		this.setContentView(R.layout.activity_base_2);

	}

	@Override
	public void initBaseData() {
		baseNavbar = findViewById(R.id.base_navbar);
		baseTitle = (TextView) findViewById(R.id.base_title);
		baseBack = (Button) findViewById(R.id.base_back);
		baseLayout = (RelativeLayout) findViewById(R.id.base_content);
		btnRight = (ImageButton) findViewById(R.id.base_right);

		// Every message method reuses this single toast, so a new message overwrites the text
		// currently shown.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		waiteBar = new ProgressDialog(this);
		// Back cancels the spinner; a touch outside it does not.
		waiteBar.setCancelable(true);
		waiteBar.setCanceledOnTouchOutside(false);
		waiteBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waiteBar.setMessage(getText(R.string.adddata));

	}

	@Override
	public void setPageTitle(int res) {
		baseTitle.setText(res);
	}

	@Override
	public void setPageTitle(String res) {
		baseTitle.setText(res);
	}

	@Override
	public void setPageContent(View v) {
		// Content is sized to itself rather than filling the area as in Base1Activity.
		baseLayout.addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setPageContent(Fragment frag) {

	}

	@Override
	public void setPageNavbar(Fragment frag) {

	}

	@Override
	public void registServer() {

	}

	@Override
	public void unRegistServer() {

	}

	@Override
	public void showMsg(int resid) {
		mToast.setText(resid);
		mToast.show();

	}

	@Override
	public void showMsg(String resname) {
		mToast.setText(resname);
		mToast.show();
	}

	@Override
	public void back(View v) {
		finish();
	}

	@Override
	public void showWaiteBar() {
		waiteBar.show();

	}

	@Override
	public void showWaiteBar(int resid) {
		// The message set here stays for later calls to showWaiteBar() without arguments.
		waiteBar.setMessage(getText(resid));
		waiteBar.show();

	}

	@Override
	public void showWaiteBar(String res) {
		waiteBar.setMessage(res);
		waiteBar.show();

	}

	@Override
	public void dismissWaiteBar() {
		waiteBar.dismiss();

	}

	@Override
	public void requestFocus() {
		baseTitle.requestFocus();

	}

	@Override
	public void removePageContent(View v) {
		baseLayout.removeView(v);
	}

	@Override
	public void removePageContent(Fragment frag) {

	}

	/**
	 * Throws ClassCastException if base_navbar in activity_base_2 is not a FrameLayout.
	 */
	@Override
	public void setPageNavbar(View v) {
		((FrameLayout) baseNavbar).addView(v);

	}

	/**
	 * 用戶的登出
	 * 
	 */
	public void loginOut() {

		// After UserData is logged out and cleared and the HTTP session is cleaned, only
		// ifAutologin is set to false in "rememberpwd"; the username and pwd entries remain.
		// commit writes synchronously.
		UserData.logOut();
		UserData.cleanData();
		HttpUrlTools.instance.cleanSession();
		SharedPreferences sharedPreferences = getSharedPreferences("rememberpwd", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		/* 保存数据 */
		editor.putBoolean("ifAutologin", false);

		editor.commit();
	}

	/**
	 * 非正常用户下线弹框
	 * 
	 * @param c
	 */
	public void loginAuto(final Context c) {
		try {
			// The only way out of this dialog is the confirm button. Its handler dismisses the
			// dialog, broadcasts close, logs out and starts LoginActivity, with c as the intent's
			// context.
			new CustomDialog.Builder(this).setLayout(R.layout.dialog_custom_1).setTitle("下线通知").setMessage(R.string.txt_longoutAuto)
					.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							closeActivity();
							loginOut();
							Intent intent = new Intent();
							intent.setClass(c, LoginActivity.class);
							startActivity(intent);
						}
					}).hidenNullButton().setCancelable(false).setCanceledOnTouchOutside(false).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 發送廣播關閉所有activity,退出
	 */
	public void closeActivity() {
		// This builds the same action string as Base1Activity, so one broadcast reaches activities
		// of both base classes.
		sendBroadcast(new Intent(getApplication() + "." + CLOSEACTIVITY));
	}

	public void regReceiver() {

		receiver = new CloseActivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		// The sender and the filter both build the action from getApplication(), so they match
		// within this app.
		filter.addAction(getApplication() + "." + CLOSEACTIVITY);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {

			unregisterReceiver(receiver);
		}
	}

	// 显示错误信息
	public void showErrodMag(int errcode) {
		String msg = ErrorUtil.errMap.get(errcode);
		// A null or empty lookup falls back to a text showing the raw code; for example, errcode
		// 12 gives "程序异常：errcode= 12".
		if ("".equals(msg) || msg == null) {
			msg = "程序异常：errcode= " + errcode;
		}
		mToast.setText(msg);
		mToast.show();
	}
}
