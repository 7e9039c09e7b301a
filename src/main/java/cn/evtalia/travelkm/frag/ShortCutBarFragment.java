/*
 * Builds the shortcut bar, a row of buttons whose clicks all go to the hosting MainActivity. The
 * host must be a MainActivity, or the casts in initData throw. The login button's image and its
 * tag, an activity class, switch between a login state and a user-info state. The message button
 * shows the unread count taken from NotifyMessageData.
 */
package cn.evtalia.travelkm.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.data.NotifyMessageData;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.LoginActivity;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.UserinfoActivity;

public class ShortCutBarFragment extends Fragment {
	ImageButton btn_login;
	ImageButton btn_report;
	ImageButton btn_update;
	ImageButton btn_about;
	ImageButton btn_exit;
	ImageButton btn_help;
	Button btn_message;
	ImageButton btn_share;
	View parent;
	ImageButton skinButton;
	ImageButton btn_more;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment object survives configuration changes, but onCreateView still runs again
		// and rebinds the buttons to the new activity.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// initUI and initData read from this view, so it must be set first.
		parent = inflater.inflate(R.layout.bar_main_shortcut, null);
		
		initUI();
		
		initData();
		
		return parent;
	}
	
	private void initUI(){
		btn_login=(ImageButton) parent.findViewById(R.id.btn_login);
		btn_report=(ImageButton) parent.findViewById(R.id.btn_report);
		btn_update=(ImageButton) parent.findViewById(R.id.btn_version_update);
		btn_about=(ImageButton) parent.findViewById(R.id.btn_about);
		btn_exit=(ImageButton) parent.findViewById(R.id.btn_exit);
		skinButton=(ImageButton) parent.findViewById(R.id.btn_skin);
		btn_help=(ImageButton) parent.findViewById(R.id.btn_help);
		btn_message=(Button) parent.findViewById(R.id.btn_message);
		btn_share=(ImageButton) parent.findViewById(R.id.btn_share);
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		btn_login.setImageResource(R.drawable.img_login);
		
		// The tag carries the activity class that matches the current login state.
		btn_login.setTag(LoginActivity.class);
		
		btn_login.setOnClickListener((MainActivity)getActivity());
		btn_report.setOnClickListener((MainActivity)getActivity());
		btn_update.setOnClickListener((MainActivity)getActivity());
		btn_about.setOnClickListener((MainActivity)getActivity());
		
		skinButton.setOnClickListener((MainActivity)getActivity());
		btn_exit.setOnClickListener((MainActivity)getActivity());
		btn_help.setOnClickListener((MainActivity)getActivity());
		btn_message.setOnClickListener((MainActivity)getActivity());
		btn_share.setOnClickListener((MainActivity)getActivity());
	}
	
	/**
	 * 登陆成功设置信息
	 * 
	 */
	public void setLoginStatus(){
		btn_login.setImageResource(R.drawable.img_persion);
		btn_login.setTag(UserinfoActivity.class);
		
		// A count of zero or below is shown as "0", and any positive count as its number.
		int msgNum = NotifyMessageData.instannce.getMsgNum();
		if (msgNum > 0) {
			String total = String.valueOf(msgNum);
			btn_message.setText(total);

		} else {
			btn_message.setText("0");
		}
	}
	
	
	/**
	 * 登出
	 */
	public void setLogOutStatus(){
		btn_login.setImageResource(R.drawable.img_login);
		btn_login.setTag(LoginActivity.class);
		
		// On logout the message button shows no text rather than a count.
		btn_message.setText("");
	}
	

	
	
}
