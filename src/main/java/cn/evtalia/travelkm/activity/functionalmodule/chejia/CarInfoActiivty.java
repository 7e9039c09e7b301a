/*
 * Shows the cached car's plate, type, inspection date and violation count, and binds that car to
 * the user. onCreate finds the views, sets the button text from login and bind state, and starts
 * readCarInfoTask, which loads the car and queries its violations. A tap opens the login dialog or
 * sends message 0 to mHandler. mHandler runs the request on a worker thread and gets the result
 * code back as the same message with obj set. Code 318 opens a dialog asking for phone and frame
 * digits; its confirm sends message 3, which checks the frame digits locally and repeats the
 * request.
 */
package cn.evtalia.travelkm.activity.functionalmodule.chejia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.frame.cache.CarLicenceDict;
import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.frame.network.NetWorkTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.tools.LoginFrame;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.db.entity.CarInf;
import cn.evtalia.travelkm.modul.systemsetting.SystemData;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.json.JsonUtil;
import cn.evtalia.travelkm.protocol.soap.KmWebService;

import org.json.JSONObject;

public class CarInfoActiivty extends Base1Activity implements View.OnClickListener{
	TextView car_code,car_type,car_checkdate;
	Button btn_submit;
	TextView weifa_info;
	
	/**
	 * Both values come from the verification dialog. lastfour_tel is sent with the bind request
	 * and is still null on the first request, while chejia_num is only compared locally in case 3.
	 */
	String chejia_num, //车架号
	lastfour_tel;  //验证手机
	/**
	 * Set by readCarInfoTask in the background; if it is still null when getResultCode runs, the
	 * exception there makes the result -1.
	 */
	CarInf item;
	String code,type;
	/**
	 * Built on the first message 2 and reused after that; case 1 dismisses it if it is still
	 * showing.
	 */
	CustomDialog bindDialog=null;
	/**
	 * -1000 means the server has not answered yet. Case 0 asks again on every tap and keeps the
	 * last answer here.
	 */
	int resultCode=-1000;  //返回代码
	
	/**登录后回调事件*/
	private LoginFrame.LoginStatusListener statusListener=new LoginFrame.LoginStatusListener() {
		
		@Override
		public void loginOK(int status) {
			checkBind();
		}
		
		@Override
		public void loginErr(int status) {
			showErrodMag(status);
		}
	};
	
	private void initView()
	{  
		// A non-zero flag extra hides the submit bar and shows btn_submit with the sureadd label;
		// btn_submit is assigned again below from the same id.
		if(this.getIntent().getIntExtra("flag", 0)!=0){
			LinearLayout submitBar = (LinearLayout) this.findViewById(R.id.bar_submit);
			submitBar.removeAllViews();
			submitBar.setVisibility(View.GONE);
			btn_submit = (Button) findViewById(R.id.btn_submit);
			btn_submit.setVisibility(View.VISIBLE);
			btn_submit.setText(R.string.sureadd);
		}

		car_code = (TextView)findViewById(R.id.car_code);
		car_type= (TextView)findViewById(R.id.car_type);
		car_checkdate=(TextView)findViewById(R.id.car_checkdate);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		weifa_info=(TextView)findViewById(R.id.car_foucl);
	}
	
	/**检查绑定情况*/
	public void checkBind(){
		// With no cached car nothing changes. Otherwise the label becomes add-to-my-center, and if
		// the plate is already in the user's car list the label becomes 已添加 and the button is
		// disabled.
		CarInf df=SearchCache.getCarData();
		if(df!=null){
			btn_submit.setText(R.string.txt_add_mycenter); 
			if(UserData.instance.carList!=null){
				for(CarInf item:UserData.instance.carList){
					if(df.getCar_code().equals(item.getCar_code())){
						btn_submit.setText("已添加");
						btn_submit.setEnabled(false);
						return;
					}
				}
			}
		}
		
	}
	
	private void initData()
	{
		// checkBind runs first, so for a logged-out user the login-to-add label then overrides its
		// text. onClick later recognises that mode by comparing the button text with that same
		// string.
		checkBind();
		if(!UserData.status){ //如果没有登录，修改为”登录添加“
			btn_submit.setText(R.string.add_nologin_2); 
		}
		btn_submit.setOnClickListener(this);
		
		readCarInfoTask.execute();
	}
	
	private AsyncTask<Void, Void, Boolean> readCarInfoTask = new AsyncTask<Void, Void, Boolean>() {

		@Override
		protected void onPreExecute() {
			waiteBar.setMessage("加载数据...");
			waiteBar.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Reads the car from SearchCache, queries its violations by type, plate and engine
			// number, and stores the list back in SearchCache for the count below.
			item=SearchCache.getCarData();
			
			//根据查询出来的车辆信息查询该车是否有违法记录
			SearchCache
			.putClwfList(KmWebService.queryClwf(item.getCar_type(),
					item.getCar_code(), item.getEgine_no(),mBaiduMapApplication));
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			waiteBar.dismiss();
			if(!result){
				showMsg("获取数据失败。");
			}else {
				car_code.setText(item.getCar_code()); 
				car_type.setText(CarLicenceDict.getTypeName(item.getCar_type())); 
				car_checkdate.setText(item.getCheck_date());
				int num=0;
				if(SearchCache.getClwfList()!=null){
					num=SearchCache.getClwfList().size();
				}
				// Every 0 in the template is replaced by the count, so with 3 violations a 0 in
				// the text becomes 3.
				weifa_info.setText(getString(R.string.txt_car_foul_content).replaceAll("0", String.valueOf(num)));
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_carinfo, null);
		setPageContent(view);
		setPageTitle(R.string.txt_carinfo);
		//1.初始化控件
		initView();
		//2.初始化数据
		initData();
		
		
	}
	

	@Override
	protected void onDestroy() {
		LoginFrame.clean();
		super.onDestroy();

	}

	/**
	 * Reads the plate and type from the form, sends the bind request from a worker thread (the UI
	 * thread may not use the network) and hands the answer back to mHandler as message what, with
	 * the result code as its obj.
	 */
	void requestBind(final int what){
		if(!NetWorkTools.instance.netStatus){
			showMsg("网络连接不可用。");
		}
		// code and type are read from the shown text, so type is the name from
		// CarLicenceDict.getTypeName rather than item's raw type; refreshUserinfo stores the same
		// values.
		code=car_code.getText().toString();
		type=car_type.getText().toString();
		showWaiteBar("添加中...");
		new Thread(new Runnable(){
			@Override
			public void run() {
				mHandler.obtainMessage(what, getResultCode()).sendToTarget();
			}
		}).start();
	}

	/**
	 * Sends the bind request built from code, type, engine number and lastfour_tel. Returns -1 if
	 * building or sending throws. The statistics report runs on its own thread, and its failure
	 * never changes the result.
	 */
	int getResultCode(){
		int ret=-1;
		try {
			final String data=JsonUtil.parseBindCar(code, item.getEgine_no(), type,lastfour_tel);
			ret=HttpUrlTools.instance.getResultCode(new String[]{"deviceNo","smsCode"},new String[]{SystemData.DEVICEID,""},ProtocolDef.BIND_CAR_URL, data, "POST");

			/* 上报绑定统计 */
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						JSONObject clientInfo = new JSONObject();
						clientInfo.put("logintype", mBaiduMapApplication.mLoginType);
						clientInfo.put("account_id", mBaiduMapApplication.mAccountId);
						clientInfo.put("event", ProtocolDef.BIND_CAR_URL);
						String[] keys = {"sid", "sourse", "clientinfo"};
						String[] values = {"", "androidBx", clientInfo.toString()};
						String url = ProtocolDef.STATISTICS_URL;
						HttpUrlTools.instance.sendServerPOST(url, keys, values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret; 
	}
	
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// An empty message 0 comes from onClick and starts the request. The same message with
			// the result code as obj comes back from requestBind, and only then does the code
			// below run, because this break leaves the switch.
			case 0:
				try {
					if(msg.obj==null){
						requestBind(0);
						break;
					}
					dismissWaiteBar();
					resultCode=(Integer)msg.obj;
					if(resultCode==1){
						mHandler.sendEmptyMessage(1);
					}else if(resultCode==122){ // 输入密码且提交自动登录
						loginAuto(CarInfoActiivty.this);
					}else if (resultCode == 311) { // 已绑定同一用户
						showMsg("您已经绑定了该车辆，请勿重复绑定");
					} else if (resultCode == 318) { // 验证手机号
						mHandler.sendEmptyMessage(2);
					}else if(resultCode == 320){ //一个用户只能添加一辆车
						showMsg("您已经绑定了一辆车，不能再绑定了。");
					}else{
						showErrodMag(resultCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Adds the car to the user's list and closes the verification dialog if it is open. It
			// then shows a one-button success dialog whose button opens CarInfoDetailActiivty and
			// finishes this screen.
			case 1:
				refreshUserinfo();
				
				if(bindDialog!=null && bindDialog.isShowing()){
					bindDialog.dismiss();
				}
				new CustomDialog.Builder(CarInfoActiivty.this)
				.setLayout(R.layout.dialog_custom_1)
				.setTitle(R.string.txt_tips)
				.setMessage(R.string.txt_addcar_ok)
				.setPositiveButton(R.string.txt_i_know, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//跳转我的车辆
						Intent intent=new Intent(CarInfoActiivty.this,CarInfoDetailActiivty.class);
						startActivity(intent);
						finish();
					}
				})
				.hidenNullButton().create().show();
				break;
				
			case 2:
				// The dialog is built once. Its giveup button only dismisses it, while confirm
				// copies both entered values into the fields and then sends message 3.
				if(bindDialog==null){					
					bindDialog=new CustomDialog.Builder(CarInfoActiivty.this)
					.setLayout(R.layout.dialog_custom_6)
					.setTitle("验证手机号")  //手机号最后四位
					.setPositiveButton(R.string.giveup, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})  
					.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 获取用户输入的信息
							EditText et1 = (EditText)CustomDialog.layout.findViewById(R.id.lasefour_telcode); //手机号后四位
							lastfour_tel=""+et1.getText();
							EditText et2 = (EditText)CustomDialog.layout.findViewById(R.id.confirm_four); //车架后四位
							chejia_num=""+et2.getText();
							mHandler.sendEmptyMessage(3); 
						}
					}).setCanceledOnTouchOutside(false).setCancelable(true).create();
					((TextView)CustomDialog.layout.findViewById(R.id.txt_edit_1)).setText(R.string.txt_tel_lastfour);
					((TextView)CustomDialog.layout.findViewById(R.id.txt_edit_2)).setText(R.string.chejiahousi);
				}
				
				bindDialog.show();
				
				break;
			case 3:
				
				// If getClsbdh has fewer than four characters, substring throws and the catch
				// below only prints the trace. For a frame number ending in 7890, only an entry of
				// exactly 7890 passes.
				try {
				// Compares the entered value with the last four characters of item.getClsbdh(). A
				// mismatch shows chejia_err and makes no request.
				if(!chejia_num.equals(item.getClsbdh().substring(item.getClsbdh().length()-4))){
					showMsg(R.string.chejia_err);
				}else{
					// The frame check above runs again when the answer message arrives, using the
					// values still held in chejia_num and item.
					if(msg.obj==null){
						requestBind(3);
						break;
					}
					dismissWaiteBar();
					// This local shadows the field, so every confirm makes a fresh request. Here 320
					// has no branch of its own and goes to showErrodMag.
					int resultCode=(Integer)msg.obj;
					if(resultCode==1){
						mHandler.sendEmptyMessage(1);
					}else if(resultCode==122){ // 输入密码且提交自动登录
						loginAuto(CarInfoActiivty.this);
					}else if (resultCode == 311) { // 已绑定同一用户
						showMsg("您已经绑定了该车辆，请勿重复绑定");
					} else if (resultCode == 318) { // 验证手机号
						mHandler.sendEmptyMessage(2);
					}else{
						showErrodMag(resultCode);
					}
				}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		};
	};
	
	/**
	 * Records the bound car in UserData.instance with the plate, the shown type name and the
	 * engine number, so checkBind then finds it as already added.
	 */
	void refreshUserinfo(){
		CarInf car=new CarInf();
		car.setCar_code(code);
		car.setEgine_no(item.getEgine_no());
		getResources().getStringArray(R.array.car_type);
		
		car.setCar_type(type);
		UserData.instance.addCar(car);
	}


	@Override
	public void onClick(View v) {
		// The mode is read from the button text that initData set. After a successful login,
		// loginOK calls checkBind, which only relabels the button when a car is cached.
		if(getString(R.string.add_nologin_2).equals(btn_submit.getText())){ //登录添加
			LoginFrame.setLoginStatus(statusListener);
			LoginFrame.setWaiteStatus(waiteBar);
			LoginFrame.showDialog(this);
		}else{
			mHandler.sendEmptyMessage(0);
		}
	}


}
