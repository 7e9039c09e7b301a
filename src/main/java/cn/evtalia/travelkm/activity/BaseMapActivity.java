/*
 * Base for map screens that registers a receiver for an app-wide exit action in onCreate and
 * unregisters it in onDestroy, and in onResume makes a header button finish the screen.
 */
package cn.evtalia.travelkm.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.receiver.ExitListenerReceiver;

import com.baidu.mapapi.MapActivity;

public abstract class BaseMapActivity extends MapActivity {
	protected ImageButton imgbtn_head_back;
	private ExitListenerReceiver exitre;
	
	public static final String EXITLISTENER_RECEIVER = "ExitListenerReceiver";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regListener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dimissDialog();
		removeDialog();
		// The null check avoids unregistering when regListener never ran.
		if (exitre != null)
			unregisterReceiver(exitre);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The lookup repeats on each resume until the button is found, then the listener is
		// attached once.
		if (imgbtn_head_back == null) {
			imgbtn_head_back = (ImageButton) findViewById(R.id.menu_settings);
			if (imgbtn_head_back != null) {
				imgbtn_head_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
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
	
	public void exit() {
	}
	
	/**
	 * 注册退出监听
	 */
	public void regListener(){
		exitre = new ExitListenerReceiver();
		IntentFilter intentfilter = new IntentFilter();
		// The action is the package name plus the constant, so a package named a.b listens for
		// a.b.ExitListenerReceiver.
		intentfilter.addAction(this.getPackageName() + "."
				+ EXITLISTENER_RECEIVER);
		registerReceiver(exitre, intentfilter);
	}
}
