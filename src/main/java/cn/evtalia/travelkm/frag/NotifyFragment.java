/*
 * Shows the notification page. It displays either the grouped message list or a login prompt,
 * depending on UserData.status. The host supplies titles, message lists and a change listener,
 * then calls postDataChanged or updateTips, which are passed straight to the list view. All of
 * these methods need onCreateView to have run.
 */
package cn.evtalia.travelkm.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.NotifyListAdapter;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.LoginActivity;
import cn.evtalia.travelkm.activity.ui.view.DefinExpandListView;
import cn.evtalia.travelkm.modul.entity.NotifyMessage;

import java.util.List;

public class NotifyFragment extends Fragment{
	View parent;
	TextView title;
	TextView count;
	
	LinearLayout loginTips;
	Button btnLogin;
	TextView tips;
	DefinExpandListView list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.page_notify, null);
		initUi();
		initData();
		// The choice of list or prompt is made once here; the host must call invelidateStatus
		// again after the login state changes.
		invelidateStatus();
		return parent;
	}
	
	void initUi(){
		title = (TextView) parent.findViewById(R.id.title);
		count = (TextView) parent.findViewById(R.id.count);
		loginTips = (LinearLayout) parent.findViewById(R.id.loginTips);
		tips = (TextView) parent.findViewById(R.id.tips);
		btnLogin = (Button) parent.findViewById(R.id.btnLogin);
		list = (DefinExpandListView) parent.findViewById(R.id.list);
	}
	

	private void initData(){
		btnLogin.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the hosting activity after starting the login screen.
				getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
				getActivity().finish();
			}
		});
	}
	
	/**
	 * 传入显示数据
	 * @param titles
	 * @param msgs
	 */
	public void setShowData(int [] titles,List<NotifyMessage> [] msgs,NotifyListAdapter.DataChangeListener listener){
		list.setData(titles, msgs,listener);
	}
	
	public void postDataChanged(){
		list.postDataChanged();
	}
	
	public void updateTips(){
		list.updateTips();
	}
	
	public void invelidateStatus(){
		if(!UserData.status){//未登录
			// GONE removes the hidden part from the layout, so the visible part takes the whole
			// area.
			list.setVisibility(View.GONE);
			loginTips.setVisibility(View.VISIBLE);
		}else{
			list.setVisibility(View.VISIBLE);
			loginTips.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only the title setters check for a missing view; the count and tip setters need the view
	 * created first.
	 */
	public void setNotifyTitle(int resid){
		if(title!=null)
			title.setText(resid);
	}
	
	public void setNotifyTitle(String text){
		if(title!=null)
			title.setText(text);
	}
	
	public void setNotifyNum(int num){
		count.setText(String.valueOf(num));
	}
	
	public void setNotifyNum(String num){
		count.setText(num);
	}
	
	public void setNoLoginTips(int resid){
		tips.setText(resid);
	}
	
	public void setNoLoginTips(String text){
		tips.setText(text);
	}
}
