/*
 * A screen for looking up a driver's licence by ID number, name and file number, and for managing
 * licences already bound to the account. The search button checks the input and starts
 * LoadDataTask with operation code "0". A tap on a bound item starts code "3", and a confirmed
 * long press starts code "6". The task calls the web service in the background and caches lookups
 * in SearchCache. onPostExecute then opens a detail activity or updates the bound list. The
 * application reference passed in through setStep or notifyDataSetChanged is handed to every web
 * service query.
 */
package cn.evtalia.travelkm.frag.chejia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.frame.network.NetWorkTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.BinderAdapter;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarServerActiicty;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.DriverInfoActiivty;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.DriverInfoDetailActiivty;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.activity.ui.view.ActiveListView;
import cn.evtalia.travelkm.db.entity.DriverInf;
import cn.evtalia.travelkm.map.BaiduMapApplication;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.json.JsonUtil;
import cn.evtalia.travelkm.protocol.soap.KmWebService;
import cn.evtalia.utils.ErrorUtil;

import java.util.List;

public class LicenceFragment extends Fragment {
	EditText driver_id;
	EditText driver_name;
	EditText driver_dangan;
	Button btn_search_driver;
	TextView status;
	TextView tv_list_title;
	ActiveListView lv_list;
	Toast mToast;
	ProgressDialog waiteBar = null;
	/**
	 * Set by setStep and passed as the "flag" extra to DriverInfoActiivty after a successful code
	 * 0 search.
	 */
	int selectItem;
	/**
	 * Holds the item being unbound so that onPostExecute for code 6 can remove it from UserData
	 * once the server confirms.
	 */
	Object curItem=null;
	BinderAdapter mAdapter;
	Dialog sampleDialog;
	private BaiduMapApplication mBaiduMapApplication=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One toast is reused by showMsg and showErrodMag, so a new message replaces the text
		// being shown instead of queueing another toast.
		mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		// Shown in onPreExecute and dismissed in onPostExecute. onPostExecute only acts while this
		// dialog is still showing, so cancelling it with back discards the task's result.
		waiteBar = new ProgressDialog(getActivity());
		waiteBar.setCancelable(true);
		waiteBar.setCanceledOnTouchOutside(false);
		waiteBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waiteBar.setMessage("加载数据...");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.frag_licence, null);
		
		driver_id = (EditText) parent.findViewById(R.id.driver_id);
		driver_name = (EditText) parent.findViewById(R.id.driver_name);
		driver_dangan = (EditText) parent.findViewById(R.id.driver_dangan);
		btn_search_driver = (Button) parent
				.findViewById(R.id.btn_search_driver);
		status = (TextView) parent.findViewById(R.id.status);
		tv_list_title = (TextView) parent.findViewById(R.id.tv_list_title);
		lv_list = (ActiveListView) parent.findViewById(R.id.lv_list);
		tv_list_title.setText(R.string.hasbindlicence);
		// The tag holds a drawable resource id. sampleImageListener turns it back into an int with
		// Integer.parseInt(getTag().toString()) to show the sample picture.
		driver_dangan.setTag(R.drawable.img_jsz);
		driver_dangan.setOnFocusChangeListener(sampleImageListener);
		// UserData.status true hides the hint text and false shows it.
		showOrHidMsg(UserData.status);
		btn_search_driver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String driverId = driver_id.getText().toString();
				String driverName = driver_name.getText().toString();
				String driverDangan = driver_dangan.getText().toString();

				if (TextUtils.isEmpty(driverId)) {
					showMsg(R.string.jsz_err_null);
					return;
				} else if (driverId.length() < 18) {
					showMsg(R.string.jsz_err_short);
					return;
				} else {
					// Every character except the last must be a digit, so a final letter is
					// allowed. doInBackground uppercases the ID, so "11010119900101123x" is sent
					// as "11010119900101123X".
					for (int i = 0; i < driverId.length() - 1; i++) {
						char c = driverId.charAt(i);
						if (!Character.isDigit(c)) {
							showMsg(R.string.jsz_err_gs);
							return;
						}
					}
				}
				if (TextUtils.isEmpty(driverName)) {
					showMsg(R.string.zjxm_err_null);
					return;
				}
				if (TextUtils.isEmpty(driverDangan)) {
					showMsg(R.string.dabh_err_null);
					return;
				}
				if (driverDangan.length() < 4) {
					showMsg(R.string.dabh_err_short);
					return;
				}
				if (!NetWorkTools.isConnected(getActivity())) {// 网络错误
					showMsg(R.string.network_err_2);
					return;
				}
				// The arguments are the operation code, ID, name and file number. doInBackground
				// parses params[0] as an int to choose its branch.
				new LoadDataTask().execute("0", driverId, driverName,
						driverDangan);// 查询驾驶证信息调用
			}
		});
		// The adapter is built on UserData.instance.driverList. After a successful unbind the
		// entry is removed from UserData and the list is refreshed through
		// mAdapter.notifyDataSetChanged.
		mAdapter=new BinderAdapter(getActivity(), UserData.instance.driverList, driverListener);
		lv_list.setAdapter(mAdapter);
		return parent;
	}
	public void showOrHidMsg(boolean isShow){
		if (isShow) {// 隐藏提示消息
			status.setVisibility(View.GONE);
		} else {// 显示提示消息
			status.setVisibility(View.VISIBLE);
		}
	}
	public void setStep(int step,BaiduMapApplication baiduMapApplication) {
		// Stores the application reference used by the web service calls and the step later sent
		// as the "flag" extra.
		mBaiduMapApplication=baiduMapApplication;
		this.selectItem = step;
	}
	public void showMsg(String msg){
		mToast.setText(msg);
		mToast.show();
	}
	public void showMsg(int resId){
		mToast.setText(resId);
		mToast.show();
	}
	public void notifyDataSetChanged(BaiduMapApplication baiduMapApplication){
		mBaiduMapApplication=baiduMapApplication;
		// Before onCreateView has run, only the application reference is stored. A login swaps in
		// a new UserData.instance, so the list is taken again.
		if(mAdapter!=null){
			mAdapter=new BinderAdapter(getActivity(), UserData.instance.driverList, driverListener);
			lv_list.setAdapter(mAdapter);
			showOrHidMsg(UserData.status);
		}
	}
	CustomDialog xuecheDialog;
	BinderAdapter.ItemClickListener driverListener=new BinderAdapter.ItemClickListener<DriverInf>(){
		@Override
		public void onClick(final DriverInf item) {
			if(!NetWorkTools.isConnected(getActivity())){
				showMsg(R.string.network_err_2);
				return;
			}
			//查询驾驶员详细信息
			String num=item.getDocument_no();
			// Items whose file number is null or shorter than four characters are ignored
			// silently. Otherwise only the last four characters are sent, e.g. "A1234567" sends
			// "4567", matching the four-character minimum of the search form.
			if(num!=null&&num.length()>=4){
				num=num.substring(num.length()-4,num.length());
				new LoadDataTask().execute("3",item.getDriver_id(),item.getName(),num);
			}
		}
		@Override
		public void onLongClick(final DriverInf item) {
			xuecheDialog = new CustomDialog.Builder(getActivity())
			.setLayout(R.layout.dialog_custom_1)
			.setMessage(R.string.tips_del_bindinfo)
			.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();// 关闭
						}
					})
			.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 解绑驾驶证
							if (!NetWorkTools
									.isConnected(getActivity())) {// 网络错误
								showMsg(R.string.network_err_2);
								return;
							}
							// Saved before the task starts because the task's result only carries
							// the operation code, not the item.
							curItem=item;
							new LoadDataTask("删除中...").execute(
									"6",item.getDriver_id(),item.getName(),item.getDocument_no());
						}
					}).create();
			xuecheDialog.show();
		}
	};
	View.OnFocusChangeListener sampleImageListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(final View v, boolean hasFocus) {
			if (hasFocus) {
				// Built once on first focus and reused afterwards. On dismiss, focus is requested
				// back on the field that opened it.
				if (sampleDialog == null) {
					sampleDialog = new Dialog(getActivity(),R.style.AliDialog);
					ImageView view = new ImageView(getActivity());
					view.setImageResource(Integer.parseInt(v.getTag().toString()));
					sampleDialog.setContentView(view);
					sampleDialog.setCanceledOnTouchOutside(true);
					sampleDialog.setCancelable(true);
					sampleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							v.requestFocus();
						}
					});
				}
				sampleDialog.show();
			}
		}
	};
	class LoadDataTask extends AsyncTask<String, Void, Integer> {
		public String msg = "查询中";
		public int listsize = 0;
		public int resultCode=-1;
		/**
		 * String resource ids for error messages. errcode stays 0 when the query succeeds;
		 * otherwise it is set to one of these entries and shown in onPostExecute.
		 */
		public int err[] = { R.string.change_err_1, R.string.car_err_1,
				R.string.linence_err_1 };
		public int errcode = 0;

		public LoadDataTask() {
		}

		public LoadDataTask(String msg) {
			this.msg = msg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiteBar.setMessage(msg);
			waiteBar.show();
			waiteBar.setCancelable(true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The same code is returned at the end, so onPostExecute switches on the operation
			// that ran.
			int code = Integer.parseInt(params[0]);
			switch (code) {
			case 0:
				// The cache is cleared first. onPostExecute opens an activity only when
				// getDriverData() is non-null, so a failed query cannot show the previous driver.
				SearchCache.cleanDriverData();
				params[1] = params[1].toUpperCase();

				List<DriverInf> list = KmWebService.queryJsyxx(params[1],
						params[2], params[3], mBaiduMapApplication);
				if (list == null) {
					// A null list gives err[0] and an empty list gives err[2]. Only a non-empty
					// result fills the cache.
					errcode = err[0];
				} else if (list != null && list.size() == 0) {
					errcode = err[2];
				} else if (list != null && list.size() > 0) {
					SearchCache.putDriverData(list.get(0));
				}
				break;
			case 3:
				SearchCache.cleanDriverData();
				params[1] = params[1].toUpperCase();

				List<DriverInf> driverList = KmWebService.queryJsyxx(params[1],
						params[2], params[3], mBaiduMapApplication);
				if (driverList == null) {
					errcode = err[0];
				} else if (driverList != null && driverList.size() == 0) {
					errcode = err[2];
				} else if (driverList != null && driverList.size() > 0) {
					// Only the first driver is cached. The result of queryJsywf for the same ID
					// and name is stored as well for the detail screen.
					listsize = driverList.size();
					SearchCache.putDriverData(driverList.get(0));
					SearchCache.putJsywfData(KmWebService.queryJsywf(params[1], params[2], mBaiduMapApplication));
				}
				break;
			case 6:
				try {
					String data=JsonUtil.parseUnBindLicence(params[1],params[2],params[3]);
					// Exceptions are swallowed, which leaves resultCode at -1. onPostExecute then
					// passes -1 on to showErrodMag.
					resultCode=HttpUrlTools.instance.getResultCode(null,null, ProtocolDef.UNBIND_LICENCE_URL, data,"POST");
				} catch (Exception e) {
				}
				
				break;
			}
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// If the user cancelled the wait dialog, the result is dropped and no activity or
			// message follows.
			if (waiteBar.isShowing()) {
				waiteBar.dismiss();
				Intent intent = null;
				switch (result) {
				case 0:
					if (errcode != 0) {
						showMsg(errcode);
						return;
					}
					if (SearchCache.getDriverData() != null) {
						intent = new Intent(getActivity(),
								DriverInfoActiivty.class);
						intent.putExtra("flag", selectItem);
						// The input fields are cleared only when a search found a driver and the
						// detail screen is about to open.
						cleanData();
					}
					break;

				case 3:
					if (errcode != 0) {
						showMsg(errcode);
						return;
					}
					if (SearchCache.getDriverData() != null) {
						intent = new Intent(getActivity(),
								DriverInfoDetailActiivty.class);
					}

					break;
				case 6:
					// The confirm dialog stays open until the call finishes. Result code 1 means
					// the unbind succeeded. Code 122 triggers an automatic login, but only when
					// the host activity is CarServerActiicty. Any other code is shown as an error.
					xuecheDialog.dismiss();
					if(resultCode==1){//解绑成功
						showMsg("解绑成功。");
						UserData.instance.delDriver((DriverInf)curItem);
						mAdapter.notifyDataSetChanged();
					}else if(resultCode==122){//登陆已失效，请重新登录。
						if(getActivity() instanceof CarServerActiicty){
							((CarServerActiicty)getActivity()).loginAuto(getActivity());
						}
					}else{
						
						showErrodMag(resultCode);
						
					}
					
					// Code 6 never opens an activity, so it returns before startActivity.
					return;
				}
				startActivity(intent);
			}
		}
	}
	public void cleanData(){
		driver_id.setText("");
		driver_name.setText("");
		driver_dangan.setText("");
	}
	public void showErrodMag(int errcode){
		// A missing or empty entry falls back to a generic text containing the code, e.g. -1 gives
		// "程序异常：errcode= -1".
		String msg=ErrorUtil.errMap.get(errcode);
		if("".equals(msg)||msg==null){
			msg= "程序异常：errcode= " + errcode;
		}
		mToast.setText(msg);
		mToast.show();
	}
}
