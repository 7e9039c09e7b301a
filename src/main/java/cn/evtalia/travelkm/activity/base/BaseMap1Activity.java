/*
 * Base activity for map screens built on the Baidu MapActivity. It gives them the same title,
 * navbar, content, toast and spinner helpers as the fragment base, using the activity_base layout.
 * onCreate inflates the layout, looks up shared views, builds the Toast and ProgressDialog, calls
 * the registServer hook, and registers two receivers. One is an ExitListenerReceiver keyed on the
 * package name; the other is a CloseActivityReceiver keyed on the application's string form.
 * onDestroy unregisters both. onResume wires a header back button once, and loginAuto runs the
 * logout path: notice, close broadcast, cleared login data, then LoginActivity.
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
import cn.evtalia.travelkm.activity.receiver.ExitListenerReceiver;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.receiver.CloseActivityReceiver;
import cn.evtalia.utils.ErrorUtil;

import com.baidu.mapapi.MapActivity;

public class BaseMap1Activity extends MapActivity implements IAbstractMethod {
	
	/**
	 * Suffix for the exit broadcast action. regListener prefixes it with the package name, so any
	 * sender must build the same package-qualified string.
	 */
	public static final String EXITLISTENER_RECEIVER = "ExitListenerReceiver";
	/**
	 * Created and registered in regListener, released in onDestroy.
	 */
	private ExitListenerReceiver exitre;
	
	View baseNavbar;
	TextView baseTitle;
	public Button baseBack;
	/**
	 * Looked up lazily in onResume rather than in initBaseData. It is protected, so a subclass can
	 * assign it first, and onResume then leaves it alone.
	 */
	protected ImageButton imgbtn_head_back;
	RelativeLayout baseLayout;
	public ImageButton btnRight; 
	public ProgressDialog waiteBar = null;
	public Toast mToast = null;

	private static final String CLOSEACTIVITY = "closeactivity";
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initBaseUi must run before initBaseData so the views exist. The registServer hook runs
		// next, then the exit and close receivers are registered.
		super.onCreate(savedInstanceState);
		initBaseUi();
		initBaseData();
		registServer();
		regListener();
		regReceiver();
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Tells MapActivity that no route is being shown.
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dimissDialog();
		removeDialog();
		// Each receiver is unregistered only if its registration ran; unregistering one that was
		// never registered throws IllegalArgumentException.
		if(exitre != null){
			unregisterReceiver(exitre);
		}
		if(receiver != null)
			this.unregisterReceiver(receiver);
	}
    
	@Override
	public void onResume(){
		super.onResume();
		// The null check means the lookup and listener wiring happen at most once per instance. If
		// the layout has no menu_settings, the lookup repeats on every resume.
		if(imgbtn_head_back == null){
			imgbtn_head_back = (ImageButton) findViewById(R.id.menu_settings);
			if(imgbtn_head_back != null){
				imgbtn_head_back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Pressing the header button closes this screen.
						finish();
					}
				});
			}
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		
	}
	private void onCreateDialog(){
	}
	private void showDialog(){
		
	}
	private void dimissDialog(){
	}
	private void removeDialog(){
	}
	public void exit(){
	}
	
    public void regListener(){
    	// The action is the package name plus ".ExitListenerReceiver"; for a package "a.b" it is
    	// "a.b.ExitListenerReceiver".
    	exitre = new ExitListenerReceiver();
    	IntentFilter intentfilter = new IntentFilter();
    	intentfilter.addAction(this.getPackageName()+"."+EXITLISTENER_RECEIVER);
    	registerReceiver(exitre,intentfilter);
    }
	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#initBaseUi()
	 */
	@Override
	public void initBaseUi() {
		// activity_base must supply base_navbar, base_title, base_back, base_content and
		// base_right for initBaseData.
		setContentView(R.layout.activity_base);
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
		// Default message. The showWaiteBar overloads with an argument overwrite it, and that text
		// stays for later no-argument calls.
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
		// Each call adds another child filling base_content; earlier views remain until
		// removePageContent(View) removes them.
		baseLayout.addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#setPageContent(android.support.v4.app.Fragment)
	 */
	@Override
	public void setPageContent(Fragment frag) {
	}

	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.IAbstractMethod#setPageNavbar(android.support.v4.app.Fragment)
	 */
	@Override
	public void setPageNavbar(Fragment frag) {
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
		// Reuses the single Toast built in initBaseData, so this throws NullPointerException
		// before onCreate has run.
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
	}
	
	/**
	 * 注销信息
	 */
	public void loginOut(){
		// Clears user data and the HTTP session, then stores false for ifAutologin in the private
		// rememberpwd preferences with a synchronous commit.
		UserData.logOut();//注销
		UserData.cleanData();
		HttpUrlTools.instance.cleanSession();
		
		SharedPreferences sharedPreferences = this.getSharedPreferences("rememberpwd", MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("ifAutologin", false);
		editor.commit();
	}
	
	/**
	 * 弹出下线通知，确认后注销并跳转登录页
	 */
	public void loginAuto(final Context context){
		// Shows a non-cancelable notice with the null button hidden; any exception while building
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
							// The close broadcast goes out before login data is cleared, then
							// LoginActivity starts, using the caller's context as the class
							// context.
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
		// The action is the application's toString plus ".closeactivity". regReceiver builds the
		// same string, while regListener uses the package name, so the two actions differ.
		Intent intent = new Intent(this.getApplication()+"."+CLOSEACTIVITY);
		this.sendBroadcast(intent);
	}
	//广播接收器为了关闭activity 
	CloseActivityReceiver receiver;
	public void regReceiver(){
		// The receiver is given a reference to this activity.
		receiver = new CloseActivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(this.getApplication()+"."+CLOSEACTIVITY);
		this.registerReceiver(receiver,filter);
	}
	
	
	/**
	 * 统一显示错误信息
	 */
	public void showErrodMag(int errcode) {
		// A missing or empty entry gives a generic message; errcode 500 with no entry shows
		// "程序异常：errcode= 500".
		String msg = ErrorUtil.errMap.get(errcode);
		if("".equals(msg) || msg == null){
			msg = "程序异常：errcode= "+errcode;
		}
		mToast.setText(msg);
		mToast.show();
	}

	/**
	 * Casts the navbar to FrameLayout, so base_navbar in activity_base must be one; the view is
	 * appended after existing children.
	 */
	@Override
	public void setPageNavbar(View v) {
		// 设置菜单栏
		((FrameLayout)baseNavbar).addView(v);
	}

}
