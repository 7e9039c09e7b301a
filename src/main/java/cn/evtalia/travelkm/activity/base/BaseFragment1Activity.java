/*
 * Builds a page frame that subclasses fill in. onCreate calls the IAbstractMethod hooks in a fixed
 * order: it loads the base layout, then looks up the navbar, title, content area and right button
 * and creates the toast and spinner, then runs registServer, then registers the close receiver.
 * Because initBaseData finds views by id, any override of initBaseUi must still load a layout that
 * holds those ids. Page parts arrive as views or fragments through setPageContent and
 * setPageNavbar, and logout, the offline dialog and the close broadcast share one action string.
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
 * Activity与Fragment联合基类
 * 
 */
public class BaseFragment1Activity extends FragmentActivity implements
		IAbstractMethod {
	public ProgressDialog waiteBar = null;
	public Toast mToast = null;
	public BaiduMapApplication mBaiduMapApplication = null;
	public ImageButton btnRight;
	Button baseBack;
	RelativeLayout baseLayout;
	TextView baseTitle;
	View baseNavbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaiduMapApplication = (BaiduMapApplication) getApplicationContext();
		// The order matters: initBaseData looks up views in the layout loaded here, and the page
		// setters dereference those fields, so calling them before onCreate finishes throws a
		// NullPointerException.
		initBaseUi();// 加载子类UI
		initBaseData();// 组装数据
		registServer();// 开启服务
		regReceiver();// 注册关闭自己的Activity的广播
	}

	@Override
	public void initBaseUi() {
		setContentView(R.layout.activity_base);
	}

	@Override
	public void initBaseData() {
		baseNavbar = findViewById(R.id.base_navbar);
		baseTitle = (TextView) findViewById(R.id.base_title);
		baseBack = (Button) findViewById(R.id.base_back);
		baseLayout = (RelativeLayout) findViewById(R.id.base_content);
		btnRight = (ImageButton) findViewById(R.id.base_right);

		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		waiteBar = new ProgressDialog(this);
		waiteBar.setCancelable(true);
		waiteBar.setCanceledOnTouchOutside(false);
		waiteBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waiteBar.setMessage(getText(R.string.adddata));
	}

	@Override
	public void setPageNavbar(View v) {
		// The cast requires base_navbar to be a FrameLayout; each call adds another child, so
		// navbar views stack instead of replacing each other.
		FrameLayout l = (FrameLayout) baseNavbar;
		l.addView(v);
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
		// Each view added here fills the content area, and repeated calls pile views up until
		// removePageContent takes them out.
		baseLayout.addView(v, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setPageContent(Fragment frag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// add lets several fragments share base_content, while the navbar uses replace; commit is
		// asynchronous, so the fragment is attached after this method returns.
		ft.add(R.id.base_content, frag);
		ft.commit();
	}

	@Override
	public void setPageNavbar(Fragment frag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace first removes any fragments already in base_navbar, so only the newest navbar
		// fragment stays.
		ft.replace(R.id.base_navbar, frag);
		ft.commit();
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
		// Finishes directly instead of going through onBackPressed, so the fragment back stack is
		// not popped first.
		finish();
	}

	@Override
	public void showWaiteBar() {
		waiteBar.show();
	}

	@Override
	public void showWaiteBar(int resid) {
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
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(frag);
		ft.commit();
	}

	
	public void loginOut(){//注销
		UserData.logOut();
		UserData.cleanData();
		HttpUrlTools.instance.cleanSession();
		
	  	// commit writes synchronously, so the auto-login flag is false on disk before the method
	  	// returns.
	  	SharedPreferences sharedPreferences= getSharedPreferences("rememberpwd", Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("ifAutologin", false);
        editor.commit();

	}
	
	public void loginAuto(final Context context){//下线通知
		try {
			
			CustomDialog.Builder builder = null;
			builder = new CustomDialog.Builder(this);
			// The dialog cannot be cancelled, so confirm is the only way out; confirm broadcasts
			// the close, clears the session, then opens the login screen. Any exception while
			// building or showing the dialog is printed and dropped.
			builder.setLayout(R.layout.dialog_custom_1)
					.setTitle("下线通知")
					.setMessage(R.string.txt_longoutAuto)
					.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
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

	public void closeActivity() {
		// The action is the Application object's string form plus ".closeactivity", which matches
		// the filter built in regReceiver, so every registered instance receives it.
		Intent intent = new Intent(getApplication() + "." + CLOSEACTIVITY);
		sendBroadcast(intent);
	}

	public void regReceiver() {
		receiver = new CloseActivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(getApplication() + "." + CLOSEACTIVITY);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the registration made in onCreate; without it the system reports a leaked
		// receiver when the activity is destroyed.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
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
}
