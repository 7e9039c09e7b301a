/*
 * Base activity for fragment-hosting screens that builds a shared page shell: a navigation bar, a
 * title, a back button, a right-hand image button and a content area. Subclasses fill these slots
 * through the IAbstractMethod calls. onCreate sets the order: inflate the layout, look up the
 * views, build one Toast and one spinner dialog, call the registServer hook, then register a
 * receiver for the close broadcast. setPageTitle, showMsg and showWaiteBar all depend on that
 * setup having run. loginAuto runs the logout path: it shows a notice, broadcasts the close
 * action, clears user and session data and the stored auto-login flag, then opens LoginActivity.
 */
package cn.evtalia.travelkm.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import cn.evtalia.travelkm.map.BaiduMapApplication;
import cn.evtalia.travelkm.receiver.CloseActivityReceiver;
import cn.evtalia.utils.ErrorUtil;

/**
 * 基类
 */
public class BaseFragment_NoBoundsActivity extends FragmentActivity implements IAbstractMethod {

	/**
	 * initBaseData fills these view handles from the layout set in initBaseUi, so they stay null
	 * until onCreate has run both.
	 */
	View baseNavbar;
	TextView baseTitle;
	Button baseBack;
	RelativeLayout baseLayout;
	public ImageButton btnRight;
	/**
	 * waiteBar and mToast are created once in initBaseData and reused by every showWaiteBar and
	 * showMsg overload and by showErrodMag, so those methods throw NullPointerException if called
	 * before onCreate.
	 */
	public ProgressDialog waiteBar = null;
	public Toast mToast = null;
	public BaiduMapApplication mBaiduMapApplication = null;
	/**
	 * Suffix appended to the application's string form to build the broadcast action that
	 * closeActivity sends and regReceiver listens for.
	 */
	private static final String CLOSEACTIVITY = "closeactivity";
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the application object is a BaiduMapApplication; any other Application
		// class makes onCreate fail with ClassCastException.
		mBaiduMapApplication = (BaiduMapApplication)this.getApplicationContext();
		// Order matters: initBaseUi must set the content view before initBaseData looks up views
		// in it, otherwise each findViewById returns null.
		initBaseUi();
		initBaseData();
		// Subclass hook, called after the views, Toast and dialog exist.
		registServer();
		// Registers the close-broadcast receiver; onDestroy unregisters it.
		regReceiver();
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#initBaseUi()
	 */
	@Override
	public void initBaseUi() {
		// The layout must provide base_navbar, base_title, base_back, base_content and base_right,
		// which initBaseData looks up by id.
		setContentView(R.layout.activity_base_nobounds);
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#initBaseData()
	 */
	@Override
	public void initBaseData() {
		baseNavbar = findViewById(R.id.base_navbar);
		baseTitle = (TextView) findViewById(R.id.base_title);
		baseBack = (Button) findViewById(R.id.base_back);
		baseLayout = (RelativeLayout) findViewById(R.id.base_content);
		btnRight = (ImageButton) findViewById(R.id.base_right);
	
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		waiteBar = new ProgressDialog(this);
		// The back key may cancel the spinner, but a touch outside it does not.
		waiteBar.setCancelable(true);
		waiteBar.setCanceledOnTouchOutside(false);
		waiteBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Default message. showWaiteBar(int) and showWaiteBar(String) overwrite it, and the new
		// text stays for later no-argument calls.
		waiteBar.setMessage(getText(R.string.adddata));
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#setPageTitle(int)
	 */
	@Override
	public void setPageTitle(int res) {
		baseTitle.setText(res);
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#setPageTitle(java.lang.String)
	 */
	@Override
	public void setPageTitle(String res) {
		baseTitle.setText(res);
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#setPageContent(android.view.View)
	 */
	@Override
	public void setPageContent(View v) {
		// Each call adds another child stretched to fill base_content; earlier views stay until
		// removePageContent(View) takes them out.
		baseLayout.addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#setPageContent(android.support.v4.app.Fragment)
	 */
	@Override
	public void setPageContent(Fragment frag) {
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		// add, not replace, so fragments put into base_content stack over one another until
		// removed.
		ft.add(R.id.base_content, frag);
		// commit schedules the transaction to run later on the main thread, so the fragment is not
		// yet attached when this method returns.
		ft.commit();
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#setPageNavbar(android.support.v4.app.Fragment)
	 */
	@Override
	public void setPageNavbar(Fragment frag) {
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		// replace swaps out any fragment already in base_navbar, unlike setPageContent, which
		// adds.
		ft.replace(R.id.base_navbar, frag);
		ft.commit();
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#registServer()
	 */
	@Override
	public void registServer() {
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#unRegistServer()
	 */
	@Override
	public void unRegistServer() {
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#showMsg(int)
	 */
	@Override
	public void showMsg(int resid) {
		// Reuses the single Toast from initBaseData, changing its text before showing it again.
		mToast.setText(resid);
		mToast.show();
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#showMsg(java.lang.String)
	 */
	@Override
	public void showMsg(String resname) {
		mToast.setText(resname);
		mToast.show();
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#back(android.view.View)
	 */
	@Override
	public void back(View v) {
		finish();
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#showWaiteBar()
	 */
	@Override
	public void showWaiteBar() {
		waiteBar.show();
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#showWaiteBar(int)
	 */
	@Override
	public void showWaiteBar(int resid) {
		waiteBar.setMessage(getText(resid));
		waiteBar.show();
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#showWaiteBar(java.lang.String)
	 */
	@Override
	public void showWaiteBar(String res) {
		waiteBar.setMessage(res);
		waiteBar.show();
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#dismissWaiteBar()
	 */
	@Override
	public void dismissWaiteBar() {
		waiteBar.dismiss();
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#requestFocus()
	 */
	@Override
	public void requestFocus() {
		baseTitle.requestFocus();
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#removePageContent(android.view.View)
	 */
	@Override
	public void removePageContent(View v) {
		baseLayout.removeView(v);
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#removePageContent(android.support.v4.app.Fragment)
	 */
	@Override
	public void removePageContent(Fragment frag) {
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		ft.remove(frag);
		ft.commit();
	}

	/**
	 * 注销信息
	 */
	public void loginOut(){
		// Clears user data, then the HTTP session. It then writes false for ifAutologin in the
		// private rememberpwd preferences; commit writes synchronously and returns whether it
		// succeeded.
		UserData.logOut();//注销
		UserData.cleanData();
		HttpUrlTools.instance.cleanSession();
		SharedPreferences sharedPreferences = BaseFragment_NoBoundsActivity.this.getSharedPreferences("rememberpwd", MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("ifAutologin", false);
		editor.commit();
	}
	
	/**
	 * 弹出下线通知，确认后注销并跳转登录页
	 */
	public void loginAuto(final Context context){
		// Shows a non-cancelable notice whose null button is hidden. Any exception while building
		// or showing it is printed and swallowed.
		try {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setLayout(R.layout.dialog_custom_1)
			   .setTitle("下线通知")
			   .setMessage(R.string.txt_longoutAuto)
		       .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// On confirm, the close broadcast is sent first, then login data is
							// cleared, then LoginActivity is started. The class for the intent
							// comes from the caller-supplied context.
							closeActivity();
							loginOut();
							Intent intent=new Intent();
							intent.setClass(context, LoginActivity.class);
							startActivity(intent);
						}
					 })
		       .hidenNullButton()
			.setCancelable(false).setCanceledOnTouchOutside(false).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 发送关闭activity的广播  请访问CloseActivityReceiver
	 */
	public void closeActivity(){
		// The action is the application's toString plus ".closeactivity"; regReceiver builds the
		// same string, so the two must change together.
		Intent intent = new Intent(this.getApplication()+"."+CLOSEACTIVITY);
		this.sendBroadcast(intent);
	}
	//广播接收器为了关闭activity 
	CloseActivityReceiver receiver;
	public void regReceiver(){
		// The receiver is given a reference to this activity when created.
		receiver = new CloseActivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(this.getApplication()+"."+CLOSEACTIVITY);
		this.registerReceiver(receiver,filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is null only if onCreate did not reach regReceiver. The check avoids
		// unregistering a receiver that was never registered, which throws
		// IllegalArgumentException.
		if(receiver != null)
			this.unregisterReceiver(receiver);
	}
	/**
	 * 统一显示错误信息
	 */
	public void showErrodMag(int errcode) {
		// Looks up a text for the code and falls back to a generic message when the entry is
		// missing or empty. For example, errcode 500 with no entry shows "程序异常：errcode= 500".
		String msg = ErrorUtil.errMap.get(errcode);
		if("".equals(msg) || msg == null){
			msg = "程序异常：errcode= "+errcode;
		}
		mToast.setText(msg);
		mToast.show();
	}

	/**
	 * Casts the navbar to FrameLayout, so the layout's base_navbar must be one; the view is
	 * appended after any children already there.
	 */
	@Override
	public void setPageNavbar(View v) {
		((FrameLayout)baseNavbar).addView(v);
	}

}
