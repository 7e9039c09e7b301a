/*
 * An Android screen that shows four pages in a ViewFlipper (notifications, licence info, car info
 * and a web page), switched by a navbar whose buttons carry string resource ids as tags. onCreate
 * wires the fragments and the two notification lists, then initData starts loadUITask, which reads
 * the intent extras off the UI thread and in onPostExecute builds the web view, passes the step
 * code to both fragments and selects the starting page. Back handling walks the web history while
 * the flipper shows its last child. Notification dialogs delete or update NotifyMessage items
 * through NotifyMsgCache and then refresh the unread count.
 */
package cn.evtalia.travelkm.activity.functionalmodule.chejia;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.evtalia.frame.cache.NotifyMsgCache;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.NotifyListAdapter;
import cn.evtalia.travelkm.activity.base.BaseFragment_NoBoundsActivity;
import cn.evtalia.travelkm.activity.data.NotifyMessageData;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.activity.ui.view.ShowDisctDataView;
import cn.evtalia.travelkm.frag.NavbarFragment;
import cn.evtalia.travelkm.frag.NotifyFragment;
import cn.evtalia.travelkm.frag.chejia.CarFragment;
import cn.evtalia.travelkm.frag.chejia.LicenceFragment;
import cn.evtalia.travelkm.modul.entity.NotifyMessage;
import cn.evtalia.travelkm.protocol.ProtocolDef;

import java.util.List;

public class CarServerActiicty extends BaseFragment_NoBoundsActivity {

	ViewFlipper parent;
	NavbarFragment navbarFrag;
	
	LicenceFragment driverFrag;
	CarFragment carFrag;
	NotifyFragment notifyFrag;
	ShowDisctDataView web;
	ShowDisctDataView.WebLoadEvent event;
	CustomDialog xuecheDialog;
	/** Cancelled at onDestroy, so a screen closed while it starts up builds no web view. */
	AsyncTask<Void, Void, Void> uiTask;
	
	/**
	 * Parallel to icons by position; each entry is the resource id that the listener receives as a
	 * button tag and maps to a flipper index.
	 */
	int[] btnnames = {R.string.txt_txxx,R.string.txt_licenceinfo,R.string.txt_carinfo,
			R.string.txt_jzzs};
	int[] icons = {R.drawable.btn_notify,
			R.drawable.btn_licence,
			R.drawable.btn_car,
			R.drawable.btn_knowledge_licence
			};
	String url = ProtocolDef.SERVER + "/dede/a/chejiafuwu/list_75_1.html";
	/**
	 * Set by onPageFinish; until any page has finished loading, each visit to the web page loads
	 * url again.
	 */
	boolean urlsLoadFinish=false;
	/**
	 * Flipper index taken from the "info_type" extra minus one, so the default of 1 gives index 0,
	 * the notification page.
	 */
	int selectItem;

	Object curItem = null;
	int step = 0;
	boolean islogin= false;
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is parsed as an int, so each navbar button needs a numeric tag; a tag of 0
			// leaves the title unchanged and matches no case.
			int id = Integer.parseInt(v.getTag().toString());
			if(id!=0)setPageTitle(id);
			switch (id){
			case R.string.txt_txxx:
				parent.setDisplayedChild(0);
				btnRight.setVisibility(View.GONE);
				break;
			case R.string.txt_licenceinfo://驾照信息
				parent.setDisplayedChild(1);
				btnRight.setVisibility(View.GONE);
				break;
			case R.string.txt_carinfo://车辆信息
				parent.setDisplayedChild(2);
				btnRight.setVisibility(View.GONE);
				break;
			case R.string.txt_jzzs:
				parent.setDisplayedChild(3);
				// Only the web page shows the refresh button, which reloads the web view.
				btnRight.setVisibility(View.VISIBLE);
				if(!urlsLoadFinish){
					web.loadUrl(url);
				}
				break;
			}
		}
	};
	private void initView(){

	}
	
	private void initData(){
		
		requestFocus();
		btnRight.setVisibility(View.GONE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				web.reload();
				
			}
		});
		btnRight.setImageResource(R.drawable.btn_reflesh);
		uiTask = new loadUITask().execute();
		
	}
	@Override
	public void back(View v) {
		// On the last child, back first walks the web history and closes the screen only when none
		// is left; other pages defer to the base class.
		if(parent.getDisplayedChild()==parent.getChildCount()-1){
			if(web.canGoBack()){
				web.goBack();
			}else{
				finish();
			}
		}else{
			super.back(v);
		}
		
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK://判断按键
			// Unlike back(View), the hardware back key closes the screen directly from every page
			// other than the last.
			if(parent.getDisplayedChild()==parent.getChildCount()-1){
				if(web.canGoBack()){
					web.goBack();
				}else{
					finish();
				}
			}else{
				finish();
			}
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_carserver, null));
		
		parent = (ViewFlipper) findViewById(R.id.parent);
		navbarFrag = new NavbarFragment(btnnames, icons, listener);
		setPageNavbar(navbarFrag);
	
		driverFrag = (LicenceFragment) getSupportFragmentManager().findFragmentById(R.id.licence);
		carFrag = (CarFragment) getSupportFragmentManager().findFragmentById(R.id.car);
		
		notifyFrag = (NotifyFragment) getSupportFragmentManager().findFragmentById(R.id.notify);
		notifyFrag.setNotifyNum(NotifyMessageData.instannce.getServerNum());
		// Titles and lists pair by position: car notifications under the car-service title, driver
		// notifications under the driving-service title.
		notifyFrag.setShowData(new int[]{
				R.string.txt_carserver,
				R.string.txt_driveserver
		}, 
				new List[]{NotifyMessageData.instannce.car_Notifys,NotifyMessageData.instannce.driver_Notifys},
				notifyListener);
		initView();
		initData();
		// Records the login state as it was when the screen was created.
		islogin = UserData.status;//标记，第一次进来的时候用户登录状态
	}
	
	@Override
	protected void onResume() {
		// Fragments are refreshed on each resume only while logged in, so data updated elsewhere
		// shows on return.
		if(UserData.status){
			driverFrag.notifyDataSetChanged(mBaiduMapApplication);
			carFrag.notifyDataSetChanged(mBaiduMapApplication);
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// With false the running sleep is not interrupted; once cancelled, AsyncTask calls
		// onCancelled instead of onPostExecute.
		uiTask.cancel(false);
		super.onDestroy();
		// web stays null if the screen is destroyed before loadUITask reaches onPostExecute.
		if(web!=null){
			web.removeAllViews();
			web.destroy();
		}
	}
	
	
	NotifyListAdapter.DataChangeListener notifyListener = new NotifyListAdapter.DataChangeListener() {
		
		@Override
		public void onItemClick(final List<?> list,final Object obj,final NotifyListAdapter context) {
			// Delete removes the item from its list and the cache, while back keeps it listed but
			// marks it status 2 and saves that; both paths then recount and redraw the tips.
			final NotifyMessage item = (NotifyMessage) obj;
			new CustomDialog.Builder(CarServerActiicty.this)
				.setLayout(R.layout.dialog_custom_1)
				.setTitle(R.string.xinxi)
				.setMessage(item.getContent())
				.setNegativeButton(R.string.del, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							list.remove(item);
							item.status=2;
							NotifyMsgCache.delete(item);
							context.notifyDataSetChanged();
							dialog.dismiss();
							notifyFrag.setNotifyNum(NotifyMessageData.instannce.getServerNum());
							notifyFrag.updateTips();
						}
					})
				.setPositiveButton(R.string.back, 
					new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
				           item.status=2;
			               NotifyMsgCache.update(item);
				            dialog.dismiss();
				            context.notifyDataSetChanged();
						notifyFrag.setNotifyNum(NotifyMessageData.instannce.getServerNum());
						notifyFrag.updateTips();
						}
			        })
				.create().show();
		
			
			
		}
		
		@Override
		public void onChange(final List<?> list,Object obj,final NotifyListAdapter context) {
			final NotifyMessage item = (NotifyMessage) obj;
			new CustomDialog.Builder(CarServerActiicty.this)
			.setLayout(R.layout.dialog_custom_1)
			.setMessage(R.string.tips_del_bindinfo)
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					
						NotifyMsgCache.update(item);
						dialog.dismiss();
						context.notifyDataSetChanged();
						notifyFrag.setNotifyNum(NotifyMessageData.instannce.getServerNum());
						notifyFrag.updateTips();
					}
				})
			.setPositiveButton(R.string.confirm, 
				new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	list.remove(item);
		            	item.status=2;
		            	NotifyMsgCache.delete(item);
		            	context.notifyDataSetChanged();
		            	dialog.dismiss();
		            	notifyFrag.setNotifyNum(NotifyMessageData.instannce.getServerNum());
		            	notifyFrag.updateTips();
					}
		        })
			.create().show();
		}
		
	};
	
	/**
	 * Pops the web history one entry at a time until none is left.
	 */
	void resetWebView(){
		if(web!=null){

			while(web.canGoBack()){
				web.goBack();
			}
		}
	};
	
	class loadUITask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			// The wait bar cannot be dismissed by the user, so the pages stay blocked until
			// onPostExecute dismisses it.
			showWaiteBar("初始化...");
			waiteBar.setCancelable(false);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// short pause so the waiting bar is shown before the views are built
			try{
				Thread.sleep(1000);
			}catch(Exception e){}
			// For example, info_type 3 gives index 2, the car info page; step defaults to 0 when
			// "code" is absent.
			selectItem  = getIntent().getIntExtra("info_type", 1)-1;
			step = getIntent().getIntExtra("code", 0);
			event = new ShowDisctDataView.WebLoadEvent() {
				
				@Override
				public void onPageStart(WebView view, String url, Bitmap favicon) {
					
				}
				
				@Override
				public void onPageFinish(WebView view, String url) {
					// Fires for every page that finishes, including links followed inside the web
					// view.
					urlsLoadFinish=true;
				}
			};
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			dismissWaiteBar();
			// The web view is created here on the UI thread, because views cannot be built in
			// doInBackground.
			web = new ShowDisctDataView(CarServerActiicty.this, event);
			((LinearLayout)parent.findViewById(R.id.webparent)).addView(web, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			driverFrag.setStep(step,mBaiduMapApplication);
			carFrag.setStep(step,mBaiduMapApplication);
			// Selecting the flipper child and the navbar item together keeps the highlighted
			// button in step with the shown page.
			parent.setDisplayedChild(selectItem);
			navbarFrag.setDefaultSelected(selectItem);
		}
		
	}

}
