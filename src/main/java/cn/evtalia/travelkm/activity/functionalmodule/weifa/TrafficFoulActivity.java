/*
 * Switches a ViewFlipper among children 0 to 3 from four navbar buttons: notifications, driver
 * search, car search and a web page. onCreate binds the licence, car and notify fragments and
 * fills the notification count and list. It then calls initData, which starts loadUITask. After a
 * one-second pause, that task reads info_type and builds the web load event; on the UI thread it
 * creates the web view and passes the step to both fragments. The web page loads the first time
 * child 3 is shown. Back navigation walks the web history while the last child is shown.
 * Notification dialogs update or delete entries through NotifyMsgCache and refresh the count.
 */
package cn.evtalia.travelkm.activity.functionalmodule.weifa;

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

/**
 * 
 * Description:交通违法
 */
public class TrafficFoulActivity extends BaseFragment_NoBoundsActivity {
	// 九宫格按钮名称
	int[] btnnames = { R.string.txt_txxx, R.string.txt_car_search, R.string.txt_driver_search, R.string.txt_clxz };
	/**
	 * icons[i] pairs with btnnames[i]; both arrays go together to NavbarFragment, so their order
	 * must match.
	 */
	int[] icons = { R.drawable.btn_notify, R.drawable.btn_car_wf, R.drawable.btn_driver_wf, R.drawable.btn_chulixz };
	/**
	 * Null until loadUITask's onPostExecute creates it; destroyed in onDestroy.
	 */
	ShowDisctDataView web;
	ViewFlipper parent;

	// 行车执照
	LicenceFragment driverFrag;
	// 车辆登记
	CarFragment carFrag;
	NotifyFragment notifyFrag;// 顶部通知
	/**
	 * Built in doInBackground and read in onPostExecute, where it is passed to the web view.
	 */
	ShowDisctDataView.WebLoadEvent event;
	CustomDialog xuecheDialog;
	/** Cancelled at onDestroy, so a screen closed while it starts up builds no web view. */
	AsyncTask<Void, Void, Void> uiTask;

	private void initView() {
	}

	private void initData() {
		requestFocus();
		
		// The refresh button stays hidden until the web-page child is chosen in listener.
		btnRight.setVisibility(View.GONE);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				web.reload();
			}
		});
		btnRight.setImageResource(R.drawable.btn_reflesh);

		// Kept so onDestroy can cancel the task.
		uiTask = new loadUITask().execute();
	}

	/**
	 * 加载数据
	 * 
	 */
	class loadUITask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showWaiteBar("初始化...");
			// Non-cancelable so the user cannot dismiss the bar during the startup pause.
			waiteBar.setCancelable(false);
			super.onPreExecute();
		}

		// 在子线程加载数据
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interruption is ignored and just ends the pause early.
				Thread.sleep(1000);
			} catch (Exception e) {
			}

			// info_type is 1-based with default 1, so no extra gives 0 and info_type 3 gives 2;
			// the value goes to both fragments' setStep.
			selectItem = getIntent().getIntExtra("info_type", 1) - 1;

			event = new ShowDisctDataView.WebLoadEvent() {
				@Override
				public void onPageStart(WebView view, String url, Bitmap favicon) {

				}

				@Override
				public void onPageFinish(WebView view, String url) {
					// Set on any finished page, after which choosing the web-page button no longer
					// calls loadUrl; later reloads come only from the refresh button.
					urlsLoadFinish = true;

				}
			};

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissWaiteBar();
			web = new ShowDisctDataView(TrafficFoulActivity.this, event);
			((LinearLayout) parent.findViewById(R.id.webparent)).addView(web, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			driverFrag.setStep(selectItem,mBaiduMapApplication);
			carFrag.setStep(selectItem,mBaiduMapApplication);
		}
	}

	// 加载状态
	boolean urlsLoadFinish = false;
	/**
	 * Loaded on the first switch to child 3 while urlsLoadFinish is still false.
	 */
	String url = ProtocolDef.SERVER + "/dede/a/jiaotongweifa/list_77_1.html";

	Object curItem = null;

	@Override
	public void back(View v) {
		// On the last child, back steps through web history and finishes when none is left; other
		// children defer to the base back.
		if (parent.getDisplayedChild() == parent.getChildCount() - 1) {
			if (web.canGoBack()) {
				web.goBack();
			} else {
				finish();
			}
		} else {
			super.back(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (parent.getDisplayedChild() == parent.getChildCount() - 1) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
			} else {
				// Unlike back(View), the back key on other children finishes directly; returning
				// true stops default key handling.
				finish();
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	int selectItem;
	boolean islogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_carserver, null));

		parent = (ViewFlipper) findViewById(R.id.parent);
		// 设置导航栏
		NavbarFragment navbarFra = new NavbarFragment(btnnames, icons, listener);
		setPageNavbar(navbarFra);

		driverFrag = (LicenceFragment) getSupportFragmentManager().findFragmentById(R.id.licence);
		carFrag = (CarFragment) getSupportFragmentManager().findFragmentById(R.id.car);
		notifyFrag = (NotifyFragment) getSupportFragmentManager().findFragmentById(R.id.notify);

		notifyFrag.setNotifyNum(NotifyMessageData.instannce.getTrafficFoulNum());
		notifyFrag.setShowData(new int[] { R.string.txt_trafficfoul }, new List[] { NotifyMessageData.instannce.foulNotifys },
				notifyListener);

		initView();
		initData();
		islogin = UserData.status;
	}

	@Override
	protected void onResume() {
		// Both fragments refresh on every resume, but only while UserData.status is true.
		if (UserData.status) {
			driverFrag.notifyDataSetChanged(mBaiduMapApplication);
			carFrag.notifyDataSetChanged(mBaiduMapApplication);
		}
		super.onResume();
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag is parsed as one of the string ids in btnnames; a tag of 0
			// skips the title and matches no case.
			int id = Integer.parseInt(v.getTag().toString());

			if (id != 0) {
				setPageTitle(id);
			}
			switch (id) {
			case R.string.txt_car_search:
				// Car search shows child 2, driver search child 1, notifications child 0, and the
				// remaining button child 3 with the refresh button.
				parent.setDisplayedChild(2);
				btnRight.setVisibility(View.GONE);
				break;
			case R.string.txt_driver_search:
				parent.setDisplayedChild(1);
				btnRight.setVisibility(View.GONE);
				break;
			case R.string.txt_txxx:
				parent.setDisplayedChild(0);
				btnRight.setVisibility(View.GONE);
				break;
			case R.string.txt_clxz:
				parent.setDisplayedChild(3);
				btnRight.setVisibility(View.VISIBLE);
				// The address is requested only until a page has finished loading once.
				if (!urlsLoadFinish) {
					web.loadUrl(url);
				}
				break;
			}
		}
	};

	NotifyListAdapter.DataChangeListener notifyListener = new NotifyListAdapter.DataChangeListener() {
		@Override
		public void onChange(final List<?> list, Object obj, final NotifyListAdapter context) {
			// Cancel keeps the item and only updates it in the cache; confirm removes it from the
			// adapter's list and deletes it. Both refresh the adapter and the notification count.
			final NotifyMessage item = (NotifyMessage) obj;

			new CustomDialog.Builder(TrafficFoulActivity.this)
					.setLayout(R.layout.dialog_custom_1)
					.setMessage(R.string.tips_del_bindinfo)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							NotifyMsgCache.update(item);
							dialog.dismiss();
							context.notifyDataSetChanged();
							notifyFrag.setNotifyNum(NotifyMessageData.instannce.getTrafficFoulNum());
							notifyFrag.updateTips();
						}
					}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							list.remove(item);
							// Status 2 is set on the item before it is passed to
							// NotifyMsgCache.delete.
							item.status = 2;// 删除
							
							NotifyMsgCache.delete(item);
							context.notifyDataSetChanged();
							dialog.dismiss();
							notifyFrag.setNotifyNum(NotifyMessageData.instannce.getTrafficFoulNum());
							notifyFrag.updateTips();
						}
					}).create().show();
		}

		@Override
		public void onItemClick(final List<?> list, Object obj, final NotifyListAdapter context) {
			// Shows the message content; the delete button removes the item just as confirm does
			// in onChange, and the back button only updates it.
			final NotifyMessage item = (NotifyMessage) obj;

			new CustomDialog.Builder(TrafficFoulActivity.this)
					.setLayout(R.layout.dialog_custom_1)
					.setTitle(R.string.xinxi)
					.setMessage(item.getContent())
					.setNegativeButton(R.string.del, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							list.remove(item);
							item.status = 2;// 删除
							
							NotifyMsgCache.delete(item);
							context.notifyDataSetChanged();
							dialog.dismiss();
							notifyFrag.setNotifyNum(NotifyMessageData.instannce.getTrafficFoulNum());
							notifyFrag.updateTips();
						}
					}).setPositiveButton(R.string.back, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							NotifyMsgCache.update(item);
							dialog.dismiss();
							context.notifyDataSetChanged();
							notifyFrag.setNotifyNum(NotifyMessageData.instannce.getTrafficFoulNum());
							notifyFrag.updateTips();
						}
					}).create().show();
		}
	};

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		// Passing false lets the background pause run out rather than interrupting it.
		uiTask.cancel(false);
		super.onDestroy();
		// web is still null if the task never reached onPostExecute.
		if (web != null) {
			web.removeAllViews();
			web.destroy();
		}
	}

	/**
	 * Steps back until no history remains, leaving the first page in the history showing.
	 */
	void resetWebView() {
		if (web != null) {
			while (web.canGoBack())
				web.goBack();
		}
	}
}
