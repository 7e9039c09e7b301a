/*
 * Shows one learner's driving-school record and lets the signed-in user bind that learner to their
 * account. onCreate fills the name label, picks the flipper page from the "status" extra and
 * starts LoadXuecheTask, which fetches the records for the cached ID code into XueCheCache off the
 * main thread and then fills the labels. The submit button either opens the login dialog or posts
 * message 0 to mHandler, which sends the bind request in a background task and hands the result
 * code to dealResult. A code of 321 opens a phone-check dialog, and CheckPhoneTask then retries
 * the bind with the digits the user entered.
 */
package cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.frame.cache.XueCheCache;
import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.frame.network.NetWorkTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.tools.LoginFrame;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.db.entity.Kskm;
import cn.evtalia.travelkm.db.entity.Student;
import cn.evtalia.travelkm.db.entity.Zkzm;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.json.JsonUtil;
import cn.evtalia.travelkm.protocol.soap.KmWebService;

import java.util.List;

public class XuecheInfoActivity extends Base1Activity implements View.OnClickListener{

	Button btn_bind;
	ViewFlipper vf_content;
	TextView name,jiaxiao,keshi,kaoshi,xuexi;
	private static final int FLAG_SEND_PHONE = 1;
	CustomDialog dialog;
	
	 /**
	  * After a login from the dialog succeeds, checkBind runs again so the button shows whether
	  * this learner is already in the user's list; if the login fails, the error code is shown.
	  */
	 private LoginFrame.LoginStatusListener statusListener = new LoginFrame.LoginStatusListener() {
			@Override
			public void loginOK(int errorCode) {
				checkBind();
			}
			@Override
			public void loginErr(int errorCode) {
				showErrodMag(errorCode);
			}
		};
		
		/**
		 * Returns at once when no ID code is cached. Otherwise it resets the button to the add
		 * label and scans UserData's learner list for a matching ID card. A match disables the
		 * button with an "already added" label; a null list leaves the add label.
		 */
		public void checkBind(){
			String id = XueCheCache.getIdcode();
			if(id == null || "".equals(id)){
				return ;
			}
			btn_bind.setText(R.string.txt_add_mycenter);
			if(UserData.instance.xueyuanList!=null){
				for(Student item:UserData.instance.xueyuanList){
					if(id.equals(item.getIdcard())){
						btn_bind.setText("已添加");
						btn_bind.setEnabled(false);
						return ;
					}
				}
			}
		}
		 @Override
		    protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_xuecheinfo, null));
		        setPageTitle("学车信息");
		        jiaxiao = (TextView) findViewById(R.id.jiaxiao);
		        keshi = (TextView) findViewById(R.id.keshi);
		        kaoshi = (TextView) findViewById(R.id.kaoshi);
		        xuexi = (TextView) findViewById(R.id.xuexi);
		        name = (TextView) findViewById(R.id.name);
		        // Only the first {name} placeholder in the layout text is replaced with the cached
		        // name.
		        name.setText(name.getText().toString().replaceFirst("\\{name\\}", XueCheCache.getName()));
		        vf_content = (ViewFlipper) findViewById(R.id.vf_content);
		        // The "status" extra picks the flipper page and defaults to 0; dealResult later
		        // passes the same index on to the process screen.
		        vf_content.setDisplayedChild(getIntent().getIntExtra("status", 0)); 
		        jiaxiao.setText("");
	            keshi.setText("");
	            kaoshi.setText("");
	            xuexi.setText("");
		        // A nonzero "flag" extra empties and hides the submit bar and shows the button
		        // with the confirm-add label.
		        if(getIntent().getIntExtra("flag", 0)!=0){
		        	LinearLayout view = (LinearLayout) findViewById(R.id.bar_submit);
		        	view.removeAllViews();
		        	view.setVisibility(View.GONE);
		        	btn_bind = (Button) findViewById(R.id.btn_submit);
		        	btn_bind.setVisibility(View.VISIBLE);
		        	btn_bind.setText(R.string.sureadd);
		        }
		        
		        btn_bind = (Button) findViewById(R.id.btn_submit);
		        
		        // The order matters: checkBind may set the button text, and the login check below
		        // can then overwrite it with the not-logged-in label, which onClick compares
		        // against.
		        checkBind();
		        
		        if(!UserData.status){
		        	btn_bind.setText(R.string.add_nologin_3);
		        }
		        
		        btn_bind.setOnClickListener(this);
		        new LoadXuecheTask().execute();
		  }
		 
		 /**
		  * Loads the records in the background. A null list shows a dialog whose only button
		  * closes the activity.
		  */
		 public class LoadXuecheTask extends AsyncTask<Void, Void, Boolean>{
			 @Override
	    	    protected void onPreExecute() {
	    	        super.onPreExecute();
	    	        showWaiteBar("加载数据...");
	    	    }
	    	    @Override
	    	    protected Boolean doInBackground(Void... params) {
	    	        // The list is stored in the cache before it is checked, so onPostExecute reads
	    	        // it back from XueCheCache instead of relying on the returned Boolean.
	    	        XueCheCache.putZkzm(KmWebService.queryZkzm(XueCheCache.getIdcode()));
	    	        if(XueCheCache.getZkzm()!=null){
	    	            return true;
	    	        }
	    	        return false;
	    	    }
	    	    @Override
	    	    protected void onPostExecute(Boolean result) {
	    	        super.onPostExecute(result);
	    	        dismissWaiteBar();
	    	        List<Zkzm> zkzmList = XueCheCache.getZkzm();
	    			int resid=0;
	    	        if(zkzmList==null){
	    	        	resid=R.string.change_err_1;
	    	        }
	    	        
	    	        if(resid!=0){
	    	        	 // 显示错误框
	    	            new CustomDialog.Builder(XuecheInfoActivity.this).setLayout(R.layout.dialog_custom_1).setTitle(R.string.massage_prompt)
	    	                    .setMessage(resid).hidenNullButton()
	    	                    .setNegativeButton(R.string.leave, new DialogInterface.OnClickListener() {
	    	                        @Override
	    	                        public void onClick(DialogInterface dialog, int which) {
	    	                                dialog.dismiss();
	    	                                finish();
	    	                        }
	    	                    }).create().show();
	    	        	return ;
	    	        }
	    	        
	    	        // The number of cached exam records picks the current-subject label; for
	    	        // example, a length of 3 shows subject three. Any length outside 1 to 5 leaves
	    	        // the label empty.
	    	        switch(XueCheCache.getKskm().length){
	    	        case 1:xuexi.setText("科目一");break;
	    	        case 2:xuexi.setText("科目二");break;
	    	        case 3:xuexi.setText("科目三");break;
	    	        case 4:xuexi.setText("科目四");break;
	    	        case 5:xuexi.setText("科目五");break;
	    	        }
	    	        
	    	        // Only the first record fills the school, time and class labels. An empty list
	    	        // instead sets the current-stage label to licence collection.
	    	        if(zkzmList.size()>0){
	    	            jiaxiao.setText(zkzmList.get(0).getJxmc());
	    	            keshi.setText(zkzmList.get(0).getSlsj());
	    	            kaoshi.setText(zkzmList.get(0).getZkcx());
	    	        }else{
	    	            
	    	            xuexi.setText("驾照领取");

	    	        }
	    	    }
		 }
		 
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_submit:
				// The check uses the button's current text, not the login flag, because onCreate
				// sets this label only when the user is not logged in.
				if(getString(R.string.add_nologin_3).equals(btn_bind.getText())){
					LoginFrame.setLoginStatus(statusListener);
					LoginFrame.setWaiteStatus(waiteBar);
					LoginFrame.showDialog(this);
					break;
				}
				mHandler.sendEmptyMessage(0);
				break;
			
			}
		}
		
		Handler mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					if(!NetWorkTools.instance.netStatus){
						showMsg("网络连接不可用。");
					}
					// 绑定请求在子线程发出，应答回到界面线程处理
					new AsyncTask<Void, Void, Integer>(){
						@Override
						protected void onPreExecute() {
							showWaiteBar("添加中...");
						}
						@Override
						protected Integer doInBackground(Void... params) {
							return getResultCode();
						}
						@Override
						protected void onPostExecute(Integer result) {
							dismissWaiteBar();
							dealResult(result);
						}
					}.execute();
					break;
				// The phone dialog is built once and reused on later 321 replies. Its confirm
				// button reads the field from CustomDialog's shared layout, rejects input shorter
				// than 4 characters, and otherwise starts CheckPhoneTask with the trimmed text.
				case FLAG_SEND_PHONE:
					if(dialog==null){
						dialog = new CustomDialog.Builder(XuecheInfoActivity.this)
						.setLayout(R.layout.dialog_custom_8)
						.setTitle("验证手机号")
						.setPositiveButton( R.string.giveup,new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();	
							}
						})
						.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dia, int which) {
								EditText et1 = (EditText) CustomDialog.layout.findViewById(R.id.lasefour_telcode);
								String phone = et1.getText().toString().trim();
								if(phone.length()<4){
									showMsg("手机号长度不对。");
									return ;
								}
								new CheckPhoneTask().execute(phone);
							}
						}).setCanceledOnTouchOutside(false).setCancelable(true).create();
					}
					dialog.show();
					break;
				}
			};
		};
		
		/**
		 * Turns a bind result code into an action. Code 1 means success, 316 means already bound,
		 * 122 calls loginAuto, 321 asks for the phone digits and 320 means the one-learner limit.
		 * Any other code, including -1 from a failed request, goes to showErrodMag.
		 */
		public void dealResult(int result){
			if(result == 1){
				Student item = new Student();
				item.setIdcard(XueCheCache.getIdcode());
				item.setName(XueCheCache.getName());
				UserData.instance.addStu(item);
				// 学车流程读 SearchCache：直接绑定成功时放入查询到的考试记录
				SearchCache.putXuecheData(XueCheCache.getKskm());
				
				// 打开学车流程
								Intent intent = new Intent(this, XuecheLiuChengActivity.class);
								// Passes on the flipper page and the number of exam records as
								// "completed". The process screen enables its steps from that
								// index onward.
								intent.putExtra("status", vf_content.getDisplayedChild());
								int len = XueCheCache.getKskm().length;
								intent.putExtra("completed", len);
								startActivity(intent);
								// Because the activity finishes right after starting the process
								// screen, going back skips this page.
								finish();
								overridePendingTransition(android.R.anim.fade_in,
										android.R.anim.fade_out);
				return ;
			}
			if(result==316){
				showMsg("您已经绑定了这辆车。");
			}else if(result==122){
				
				loginAuto(this);
			}else if(result == 321){// 需要验证手机号
				mHandler.sendEmptyMessage(FLAG_SEND_PHONE);
			}else if(result == 320){
				showMsg("您已经绑定了一个学员，不能再绑定了。");
			}else{
				showErrodMag(result);
			}
		}
		
		@Override
		protected void onDestroy() {
			LoginFrame.clean();
			super.onDestroy();
		}
		
		/**
		 * 绑定学员
		 * @return
		 */
		public int getResultCode(){
			// Returns -1 if building or sending the request throws, and dealResult handles that in
			// its generic branch.
			String data = null;
			int resultCode = -1;
			try{
				data = JsonUtil.parseBindStu(XueCheCache.getIdcode(), XueCheCache.getName(),null);
				resultCode = HttpUrlTools.instance.getResultCode(null, null, ProtocolDef.BIND_STUDENT_URL, data, "POST");
			}catch (Exception e) {
				e.printStackTrace();
			}
			return resultCode;
		}
		
		
		/**
		 * 带手机号验证绑定学员
		 */
		class CheckPhoneTask extends AsyncTask<String,Void, Boolean>{
			/**
			 * Holds the server's result code so that onPostExecute can pass it to dealResult.
			 */
			int code;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showWaiteBar("验证中...");
			}
			@Override
			protected Boolean doInBackground(String... params) {
				try{
					String data = JsonUtil.parseBindStu(XueCheCache.getIdcode(), XueCheCache.getName(),params[0]);
					code = HttpUrlTools.instance.getResultCode(null, null, ProtocolDef.BIND_STUDENT_URL, data, "POST");
					// On success the exam records are fetched again here and put in SearchCache,
					// while the direct bind path reuses the records already in XueCheCache.
					if(code == 1){
						Kskm kskm[] = KmWebService.queryKskm(XueCheCache.getIdcode(), XueCheCache.getName(),  mBaiduMapApplication);
						SearchCache.putXuecheData(kskm);
					}
					// True means the request finished, whatever code came back; false means an
					// exception was thrown.
					return true;
				}catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				dismissWaiteBar();
				// Dismisses the dialog built by the handler and then routes the code through
				// dealResult, so another 321 reply shows the dialog again.
				if(result){
					dialog.dismiss();
					dealResult(code);
				}else{
					showMsg("连接服务器失败。");
				}
			}
		}
}
