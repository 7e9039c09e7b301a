/*
 * Lets the user look up a student by ID number and name, and lists the students already bound,
 * taken from UserData. One AsyncTask class runs every network step, chosen by a string code: "8"
 * for the search form, "5" for tapping a listed student, and "9" for unbinding after a long-press
 * confirmation. The background step fills XueCheCache or SearchCache. The post step reads that
 * cache back to choose a message or the next screen. setStep supplies the map application and
 * step, which the task reads when it runs.
 */
package cn.evtalia.travelkm.frag.zonghe;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.frame.cache.XueCheCache;
import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.frame.network.NetWorkTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.BinderAdapter;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu.XuecheInfoActivity;
import cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu.XuecheLiuChengActivity;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.activity.ui.view.ActiveListView;
import cn.evtalia.travelkm.db.entity.Kskm;
import cn.evtalia.travelkm.db.entity.Student;
import cn.evtalia.travelkm.map.BaiduMapApplication;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.json.JsonUtil;
import cn.evtalia.travelkm.protocol.soap.KmWebService;
import cn.evtalia.utils.ErrorUtil;

public class StudentFragment extends Fragment {

	public StudentFragment() {
	}
	Toast mToast;
	ProgressDialog waiteBar = null;
	EditText idcode;
	EditText name;
	Button btn_search;
	TextView tv_list_title;
	TextView status;
	ActiveListView lv_list;

	CustomDialog xuecheDialog;
	

	/**
	 * Holds the student being unbound, so onPostExecute removes that same entry from UserData once
	 * the server confirms.
	 */
	Object curItem = null;
	
	int selectItem ;
	
	private BaiduMapApplication mBaiduMapApplication = null;
	
	BinderAdapter mAdapter;

	BinderAdapter.ItemClickListener xueyuanListener = new BinderAdapter.ItemClickListener<Student>() {

		@Override
		public void onClick(Student item) {
			// Queries with code 5; results go to SearchCache and, when non-empty, open
			// XuecheLiuChengActivity.
			new LoadDataTask().execute("5", item.getIdcard(),item.getName());
		}

		@Override
		public void onLongClick(final Student item) {
			xuecheDialog = new CustomDialog.Builder(StudentFragment.this.getActivity())
			.setLayout(R.layout.dialog_custom_1)
			.setMessage(R.string.tips_del_bindinfo)
			.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
			.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(!NetWorkTools.instance.netStatus){
								StudentFragment.this.showMsg("网络连接不可用。");
							}
							else{
								curItem = item;
								new LoadDataTask("删除中...").execute("9",item.getIdcard(),item.getName());
							}
						}
					}).create();
			xuecheDialog.show();
		}

	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One toast is reused for every message, so new text replaces the showing text instead of
		// queuing behind it.
		mToast = Toast.makeText(StudentFragment.this.getActivity(), "", Toast.LENGTH_SHORT);

		waiteBar = new ProgressDialog(StudentFragment.this.getActivity());
		// Back can cancel the spinner but a touch outside cannot; this matters because
		// onPostExecute acts only while the dialog is showing.
		waiteBar.setCancelable(true);
		waiteBar.setCanceledOnTouchOutside(false);
		waiteBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waiteBar.setMessage("加载数据...");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View parent = inflater.inflate(R.layout.frag_student, null);

		idcode = (EditText) parent.findViewById(R.id.idcode);
		name = (EditText) parent.findViewById(R.id.name);

		btn_search = (Button) parent.findViewById(R.id.btn_search);
		status = (TextView) parent.findViewById(R.id.status);
		tv_list_title = (TextView) parent.findViewById(R.id.tv_list_title);
		lv_list = (ActiveListView) parent.findViewById(R.id.lv_list);

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vilidateView()){
					new LoadDataTask().execute("8",idcode.getText().toString().trim(),name.getText().toString());
				}
			}
		});

		// Built over UserData.instance.xueyuanList; after an unbind removes a student there,
		// notifyDataSetChanged redraws the rows.
		mAdapter = new BinderAdapter(this.getActivity(),
				UserData.instance.xueyuanList, xueyuanListener);
		lv_list.setAdapter(mAdapter);
		showOrHidMsg(UserData.status);
		tv_list_title.setText(R.string.hasbindstu);

		return parent;
	}

	/** 验证界面输入是否符合格式 **/
	private boolean vilidateView() {
		// Rejects an empty ID or one under 18 characters, while longer input passes the length
		// test. The digit loop stops one short of the end, so with 18 characters only the first 17
		// must be digits and the last may be anything. The name is checked only after the ID
		// passes.
		String idcodeText = idcode.getText().toString().trim();
		if ("".equals(idcodeText)) {
			showMsg(R.string.sfz_err_null);
		} else if(idcodeText.length() < 18) {
			showMsg(R.string.sfz_err_short);
		}else{
			for(int i=0;i<idcodeText.length()-1;i++){
				if(!Character.isDigit(idcodeText.charAt(i))){
					showMsg(R.string.sfz_err_gs);
					return false;
				}
			}
			if ("".equals(name.getText().toString().trim())) {
				showMsg(R.string.zjxm_err_null);
			}else
				return true;
		}
		return false;
	}

	class LoadDataTask  extends AsyncTask<String, Void, Integer> {
		public String msg = "查询中";
		public String text;
		public int listsize = 0;
		/**
		 * Server result for code 9; it stays -1 if building or sending the request throws, and
		 * that value then reaches showErrodMag.
		 */
		public int resultCode = -1;
		public LoadDataTask(){
			
		}
		public LoadDataTask(String msg){
			this.msg = msg;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			waiteBar.setMessage(msg);
			waiteBar.show();
			waiteBar.setCancelable(true);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The first parameter selects the operation and is returned as the result, so
			// onPostExecute takes the matching branch; params[1] and params[2] are the ID number
			// and the name.
			int code = Integer.parseInt(params[0]);
			switch (code) {
			case 8:
				// Clearing first means results from an earlier search are not read back in
				// onPostExecute.
				XueCheCache.cleanKskm();
				Kskm[] result = KmWebService.queryKskm(params[1],params[2],mBaiduMapApplication);
				XueCheCache.putKskm(result);
				XueCheCache.putIdcode(params[1],params[2]);
				break;
			case 9:
				try {
					String data = JsonUtil.parseBindStu(params[1], params[2],null);
					resultCode = HttpUrlTools.instance.getResultCode(
							null, null, ProtocolDef.UNBIND_STUDENT_URL, data,
							"POST");
				} catch (Exception e) {
				}
				break;
			case 5:
				SearchCache.cleanXuecheData();
				Kskm[] datas = KmWebService.queryKskm(params[1],params[2],mBaiduMapApplication);
				SearchCache.putXuecheData(datas);
				
				break;
			default:
				break;
			}
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// If the user cancelled the spinner, the result is dropped and no toast or screen
			// follows.
			if (waiteBar.isShowing()) {
				waiteBar.dismiss();
				Intent intent = null;
				switch (result) {
				case 9:
					xuecheDialog.dismiss();
					// Only 1 counts as success; any other code, including -1, goes to
					// showErrodMag.
					if (resultCode == 1) {
						StudentFragment.this.showMsg("解绑成功。");
						UserData.instance.delStu((Student)curItem);
						if(mAdapter != null)
							mAdapter.notifyDataSetChanged();
					} else {
						StudentFragment.this.showErrodMag(resultCode);
					}
					return;
				case 8:
					// Null and empty arrays give separate messages; otherwise the info screen
					// opens with the setStep value as "flag" and status 2.
					if(XueCheCache.getKskm() == null){
						StudentFragment.this.showMsg(R.string.change_err_1);
						return;
					}else{
						if(XueCheCache.getKskm().length == 0){
							StudentFragment.this.showMsg(R.string.xueyuan_err_1);
							return;
						}
					}
					// The form is cleared only after a search with results, so otherwise the input
					// stays for correction.
					StudentFragment.this.idcode.setText("");
					StudentFragment.this.name.setText("");
					intent = new Intent(StudentFragment.this.getActivity(),
							XuecheInfoActivity.class);
					intent.putExtra("flag", selectItem);
					intent.putExtra("status", 2);
					break;
				case 5:
					if(SearchCache.getXuecheData() == null){
						StudentFragment.this.showMsg(R.string.change_err_1);
						return;
					}else{
						if(SearchCache.getXuecheData().length == 0){
							StudentFragment.this.showMsg(R.string.xueyuan_err_1);
							return;
						}
					}
					
					intent = new Intent(StudentFragment.this.getActivity(),
							XuecheLiuChengActivity.class);
					break;
				}
				StudentFragment.this.startActivity(intent);
			}
		}
	}

	public void showOrHidMsg(boolean isShow) {
		// true hides the status view and false shows it.
		if (isShow) {
			status.setVisibility(View.GONE);
		} else {
			status.setVisibility(View.VISIBLE);
		}
	}

	public void setStep(int step, BaiduMapApplication baiduMapApplication) {
		mBaiduMapApplication = baiduMapApplication;
		selectItem = step;
	}

	public void showMsg(String msg) {
		mToast.setText(msg);
		mToast.show();
	}
	public void showMsg(int resId) {
		mToast.setText(resId);
		mToast.show();
	}

	public void showErrodMag(int errcode) {
		// For a code missing from ErrorUtil.errMap or mapped to empty text, the toast shows the
		// fallback with the code appended, e.g. "errcode= -1".
		String msg = ErrorUtil.errMap.get(errcode);
		if ("".equals(msg) || msg == null)
			msg = "程序异常：errcode= " + errcode;

		mToast.setText(msg);
		mToast.show();
	}
	public void notifyDataSetChanged(BaiduMapApplication baiduMapApplication){
		// Redraws the bound list from UserData once the view has been created.
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
}
