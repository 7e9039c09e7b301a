/*
 * Shows the logged-in user's name, phone and mail from UserData.instance.user, and on each resume
 * shows how many cars, drivers and xueyuan entries are bound, with links to screens that add more.
 * Dialogs let the user change the phone (after an SMS code), the mail or the password. Each
 * confirmed dialog posts a message to mHandler, which starts an UpdateTask subclass that POSTs on
 * a worker thread and applies the change to user only when the server answers 1. The dialogs and
 * the tasks share state through fields (user, old_pwd, new_pwd, mail), so each field is written
 * before its message is sent. A Timer and countdownHandler share defaultTime to lock the get-code
 * button for about a minute after a code is sent.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarServerActiicty;
import cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu.XueyuanChaXunActivity;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.db.entity.User;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.utils.FormatUtil;
import cn.evtalia.utils.JsonPackageUtil;
import cn.evtalia.utils.NetUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UserinfoActivity extends Base1Activity implements OnClickListener {

	private TextView mUsernameTextView = null;
	private TextView mTelTextView = null;
	private TextView mMailTextView = null;

	private TextView mAddxueyuanTextView;
	private TextView mAdddriverdTextView;
	private TextView mAddcarTextView;
	private Button modifyPwd;
	private Button btnLogout;

	
	/**
	 * Taken from UserData.instance.user in onCreate; the update tasks read from it and write
	 * accepted changes into it, and message 5 stores it back into UserData.
	 */
	private User user = null;
	/**
	 * Written by the password dialog just before message 1 and read later by that message's worker
	 * thread, so a new dialog confirmation replaces what a pending request would send.
	 */
	private String old_pwd;
	private String new_pwd;
	/**
	 * Set by the mail dialog before message 3; the worker thread sends it and onAccepted stores it
	 * on user.
	 */
	private String mail;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(
				R.layout.activity_userinfo,null));
		setPageTitle(R.string.userinfo_center);
		user = UserData.instance.user;
		initView();
		initData();
	}
	
	
	@Override
	protected void onResume() {
		// Runs each time the screen returns to the front, so the counts follow the lists at that
		// moment. replace swaps every "0" character in the resource text for the count: with 3
		// cars, a text holding one 0 shows 3 in its place. An empty or null list shows the plain
		// add text instead.
		if (UserData.instance.carList != null && UserData.instance.carList.size() > 0){
    		 mAddcarTextView.setText((getString(R.string.bindcar_num).replace("0",String.valueOf(UserData.instance.carList.size()))));
    	}else{
    		 mAddcarTextView.setText(R.string.add_car);
    	}
		
		 if(UserData.instance.driverList != null && UserData.instance.driverList.size() > 0){
			 mAdddriverdTextView.setText((getString(R.string.binddriver_num).replace("0",String.valueOf(UserData.instance.driverList.size()))));
    	}else {
    		 mAdddriverdTextView.setText(R.string.add_driver);
    	}
	     if (UserData.instance.xueyuanList != null && UserData.instance.xueyuanList.size() > 0){
	    	 mAddxueyuanTextView.setText(getString(R.string.bindxueyuan_num).replace("0", String.valueOf(UserData.instance.xueyuanList.size())));
	     }else{
	    	 mAddxueyuanTextView.setText(R.string.add_xueyuan);
	     }
		super.onResume();
	}
	
	
	/**
	 * 初始化视图
	 */
	void initView() {
		mUsernameTextView = (TextView) findViewById(R.id.txt_username);
		mTelTextView = (TextView) findViewById(R.id.txt_tel);
		mMailTextView = (TextView) findViewById(R.id.txt_mail);
		mAddxueyuanTextView = (TextView) findViewById(R.id.txt_addxueyuan);
		mAdddriverdTextView = (TextView) findViewById(R.id.txt_adddrivertitle);
		mAddcarTextView = (TextView) findViewById(R.id.txt_addcartitle);
		mTelTextView.setOnClickListener(new modifyTel());
		mMailTextView.setOnClickListener(new modifyMail());
		mAdddriverdTextView.setOnClickListener(new addDriver());
		mAddcarTextView.setOnClickListener(new addCar());
		mAddxueyuanTextView.setOnClickListener(this);
		modifyPwd = (Button) findViewById(R.id.modifyPwd);
		modifyPwd.setOnClickListener(new modifyPassword());
		btnLogout = (Button) findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the login state, the cached data and the HTTP session before finish, so a
				// later request does not reuse the old session.
				UserData.logOut();
				UserData.cleanData();
				HttpUrlTools.instance.cleanSession();
				finish();
			}
		});
	}
	
	/**
	 * Refills the three text views from UserData.instance.user; it runs at creation and again
	 * through message 5 after the phone or password is accepted.
	 */
	void initData(){
		mUsernameTextView.setText(UserData.instance.user.getName());
		mTelTextView.setText(UserData.instance.user.getTelphone() == null ? "" : UserData.instance.user.getTelphone());
		String email = "";
		// The mail is shown only when getMailValid is exactly "yes" and the address is neither
		// null nor the literal text "null"; otherwise the field is left empty.
		if ("yes".equals(UserData.instance.user.getMailValid())){
			if (UserData.instance.user.getEmail() != null && !"null".equals(UserData.instance.user.getEmail())){
				email = UserData.instance.user.getEmail();
			}
		}
		mMailTextView.setText(email);
	}

	 /**
	  * Non-null only while a countdown runs; the timer thread sets it back to null when the count
	  * ends, which lets the next successful send start a new one.
	  */
	 Timer countdownTimer;
	 /**
	  * Built on the first click and then reused, so typed text and the get-code button state stay
	  * between openings.
	  */
	 CustomDialog editPhoneDialog;
	 // 手机号对话框自己的布局：CustomDialog.layout 会被之后创建的邮箱、密码对话框覆盖
	 View phoneLayout;
	class modifyTel implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (editPhoneDialog == null){
				editPhoneDialog = new CustomDialog.Builder(UserinfoActivity.this)
				.setLayout(R.layout.dialog_custom_3)
				.setTitle(R.string.modify_tel)
				.setPositiveButton(R.string.giveup, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setStatusButton(R.string.getcode, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((EditText)phoneLayout.findViewById(R.id.edit_edit_2)).setText("");
						String tel = ((EditText)phoneLayout.findViewById(R.id.edit_edit_1)).getText().toString().trim();
						if (tel == null || "".equals(tel) || !FormatUtil.checkTel(tel)){
							showMsg(R.string.tel_msg);
						}else{
							// The number is passed as params[0]; SendMsgTask shows a wait bar and
							// starts the countdown when the server answers 1.
							new SendMsgTask().execute(tel);
						}
					}
				})
				.setNegativeButton(R.string.confirm,new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads from phoneLayout rather than from the dialog argument, so it
						// matches the views the get-code button and the countdown use.
						EditText et1 = (EditText) phoneLayout.findViewById(R.id.edit_edit_1);
						EditText et2 = (EditText) phoneLayout.findViewById(R.id.edit_edit_2);
						String tel = et1.getText() + "";
						String confirmcode = et2.getText() + "";
						if (!FormatUtil.checkTel(tel)){
							Toast.makeText(UserinfoActivity.this, getString(R.string.tel_msg), Toast.LENGTH_SHORT).show();
						}else if(!FormatUtil.checkConfirmcode(confirmcode)){
							Toast.makeText(UserinfoActivity.this, getString(R.string.confirmcode_warn), Toast.LENGTH_SHORT).show();
						}else{
							// The code is stored on user before message 0, because the update
							// request reads it from user; the new phone goes with the message and
							// is stored on user only once the server accepts it.
							user.setConfirmCode(confirmcode);
							mHandler.sendMessage(mHandler.obtainMessage(0, tel));
							dialog.dismiss();
						}
					}
				}).setCanceledOnTouchOutside(false).setCancelable(true).create();
				phoneLayout = CustomDialog.layout;
			}
			editPhoneDialog.show();
		}

	}

	class modifyMail implements OnClickListener {

		@Override
		public void onClick(View v) {
			new CustomDialog.Builder(UserinfoActivity.this)
			.setLayout(R.layout.dialog_custom_2)
			.setTitle(R.string.modify_mail)
			.setContent(R.string.mail)
			.setPositiveButton(R.string.giveup, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.confirm,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CustomDialog customDialog = (CustomDialog) dialog;
					EditText et = (EditText) customDialog.findViewById(R.id.edit_edit_1);
					mail = et.getText() + "";
					if (mail == null || "".equals(mail)){
						Toast.makeText(UserinfoActivity.this, getString(R.string.mail_null), Toast.LENGTH_SHORT).show();
					}else if(!FormatUtil.checkEmail(mail)){
						Toast.makeText(UserinfoActivity.this, getString(R.string.mail_err), Toast.LENGTH_SHORT).show();
					}else{
						// Message 3 sends mail and stores it on user once the server accepts it.
						// Message 4 has no case and falls to default.
						Message msg = new Message();
						msg.what = 3;
						msg.obj = mail;
						mHandler.sendMessage(msg);
						mHandler.sendEmptyMessage(4);
						dialog.dismiss();
					}
				}
			
		}).setCanceledOnTouchOutside(false).setCancelable(true).create().show();
	}
	}

	class modifyPassword implements OnClickListener {

		@Override
		public void onClick(View v) {
			new CustomDialog.Builder(UserinfoActivity.this)
			.setLayout(R.layout.dialog_custom_4)
			.setTitle(R.string.modify_pwd_title)
			.setPositiveButton(R.string.giveup, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.confirm,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CustomDialog customDialog = (CustomDialog) dialog;
					EditText et1 = (EditText) customDialog.findViewById(R.id.edit_edit_1);
					EditText et2 = (EditText) customDialog.findViewById(R.id.edit_edit_2);
					EditText et3 = (EditText) customDialog.findViewById(R.id.edit_edit_3);
					old_pwd = et1.getText() + "";
					new_pwd = et2.getText() + "";
					String confirm_new_pwd = et3.getText() + "";
					// Checks run in this order, and only the first failure is shown: the three
					// empty checks, then the old password against the stored one, then the format
					// of the new one, then whether the two new entries match.
					if ("".equals(old_pwd) ){
						Toast.makeText(UserinfoActivity.this, getString(R.string.oldpwd_null), Toast.LENGTH_SHORT).show();
					}else if ("".equals(new_pwd)){
						Toast.makeText(UserinfoActivity.this, getString(R.string.newpwd_null), Toast.LENGTH_SHORT).show();
					}else if("".equals(confirm_new_pwd)){
						Toast.makeText(UserinfoActivity.this, getString(R.string.confirm_newpwd_null), Toast.LENGTH_SHORT).show();
					}else if(!old_pwd.equals(UserData.instance.user.getPassword())){
						Toast.makeText(UserinfoActivity.this, getString(R.string.oldpwd_err), Toast.LENGTH_SHORT).show();
					}else if(!FormatUtil.checkPassword(new_pwd)){
						Toast.makeText(UserinfoActivity.this, getString(R.string.newpwd_warn), Toast.LENGTH_SHORT).show();
					}else if(!new_pwd.equals(confirm_new_pwd)){
						Toast.makeText(UserinfoActivity.this, getString(R.string.old_eq_new), Toast.LENGTH_SHORT).show();
					}else{
						// old_pwd and new_pwd are already set on the fields, and the case 1 task
						// reads them from there.
						mHandler.sendEmptyMessage(1);
						dialog.dismiss();
					}
				}
			
		}).setCanceledOnTouchOutside(false).setCancelable(true).create().show();
	}
	}

	class addCar implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass (UserinfoActivity.this, CarServerActiicty.class);
			// CarServerActiicty opens with code 1 for cars (info_type 3) and drivers (info_type
			// 2). The xueyuan link in onClick uses info_type 1 on another screen.
			intent.putExtra("code", 1);
			intent.putExtra("info_type", 3);
			startActivity (intent);
		}

	}

	class addDriver implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass (UserinfoActivity.this, CarServerActiicty.class);
			intent.putExtra("code", 1);
			intent.putExtra("info_type", 2);
			startActivity (intent);
		}
	}

	/**
	 * Sends one change of the account from a worker thread and handles the answer on the main
	 * thread: null (no network) shows network_exception, 1 runs onAccepted, 122 leads to
	 * loginAuto, and any other code goes to showErrodMag.
	 */
	abstract class UpdateTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Called only from onPostExecute, so subclasses can touch views and user on the main
		 * thread.
		 */
		abstract void onAccepted();

		@Override
		protected void onPostExecute(Integer resultCode) {
			// null is tested first because the later comparisons unbox resultCode and would throw
			// on null.
			if (resultCode == null) {
				Toast.makeText(UserinfoActivity.this,
						getString(R.string.network_exception), Toast.LENGTH_SHORT)
						.show();
			} else if (resultCode == 1) {
				onAccepted();
			} else if (resultCode == 122) {
				loginAuto(UserinfoActivity.this);
			} else {
				showErrodMag(resultCode);
			}
		}
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The requests run on a worker thread; each reply is handled on the main thread.
			switch (msg.what) {
			case 0:
				// Held as a final local so the worker thread and onAccepted use the number that
				// was confirmed, not later dialog input.
				final String tel = (String) msg.obj;
				new UpdateTask() {
					@Override
					protected Integer doInBackground(Void... params) {
						if (!NetUtil.isConnnected(ProtocolDef.UPDATA)) {
							return null;
						}
						// Update type 1 carries the confirmation code.
						return HttpUrlTools.instance.getResultCode(null,null,
								ProtocolDef.UPDATA, JsonPackageUtil.Update(1,
										user.getName(), tel, user
												.getEmail(), user
												.getConfirmCode()), "POST");
					}

					@Override
					void onAccepted() {
						// The phone is stored only after the server accepts it. Message 5 then
						// redraws the text views and publishes user back to UserData.
						user.setTelphone(tel);
						Toast.makeText(UserinfoActivity.this,
								getString(R.string.tel_ok), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(4);
						mHandler.sendEmptyMessage(5);
					}
				}.execute();
				break;
			case 1:
				new UpdateTask() {
					@Override
					protected Integer doInBackground(Void... params) {
						// Unlike cases 0 and 3, this request makes no connectivity check before it
						// is sent.
						return HttpUrlTools.instance.getResultCode(null,null,
								ProtocolDef.MODIFYPASSWORD, JsonPackageUtil
										.ModifyPassword(user.getName(), old_pwd,
												new_pwd), "POST");
					}

					@Override
					void onAccepted() {
						user.setPassword(new_pwd);
						// The remembered password and auto-login flag are cleared, so a later
						// login does not fall back to the old password.
						clearRememberedLogin();
						showMsg(R.string.pwd_ok);
						mHandler.sendEmptyMessage(4);
						mHandler.sendEmptyMessage(5);
					}
				}.execute();
				break;
			case 3:
				new UpdateTask() {
					@Override
					protected Integer doInBackground(Void... params) {
						if (!NetUtil.isConnnected(ProtocolDef.UPDATA)) {
							return null;
						}
						// Update type 2 sends the current stored phone with the new mail and an
						// empty confirmation code.
						return HttpUrlTools.instance.getResultCode(null,null,
								ProtocolDef.UPDATA, JsonPackageUtil.Update(2,
										user.getName(), user.getTelphone(), mail, ""), "POST");
					}

					@Override
					void onAccepted() {
						user.setEmail(mail);
						Toast.makeText(
								UserinfoActivity.this,
								getString(R.string.mail_send_ok), Toast.LENGTH_SHORT)
								.show();
					}
				}.execute();
				break;
			case 5:
				// initData reads UserData.instance.user before it is reassigned. Because user was
				// taken from that holder in onCreate, both normally point at the same changed
				// object.
				initData();
				UserData.instance.user = user;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 清除记住的密码和自动登录标记
	 */
	public void clearRememberedLogin() {
		// commit writes synchronously on the main thread. ifRempwd and ifAutologin become false
		// and pwd becomes empty, while other keys in the file stay unchanged.
		SharedPreferences sp = getSharedPreferences("rememberpwd",
				Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("ifRempwd", false);
		ed.putString("pwd", "");
		ed.putBoolean("ifAutologin", false);
		ed.commit();
	}

	

	/**
	 * 获取验证码
	 */
	class SendMsgTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Kept on the task so onPostExecute can tell 122 from other failures. It stays 0 when
		 * there is no network or an exception is thrown before the request returns.
		 */
		int resultCode = 0;
		@Override
		protected void onPreExecute() {
			showWaiteBar(R.string.checking_phone);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if (NetUtil.isConnnected(ProtocolDef.SEND_MSG)) {
					resultCode = HttpUrlTools.instance.getResultCode(null,null,
							ProtocolDef.SEND_MSG, JsonPackageUtil.SendMsg(
									user.getName(), "SJBD", params[0]), "POST");
					if (resultCode == 1) {
						return true;
					}
				} else {
					// Returns false with resultCode still 0, so onPostExecute shows the error for
					// code 0 as well.
					showMsg(R.string.network_exception);
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when the server answers anything but 1 or when an exception is caught;
			// resultCode keeps whatever value was last assigned.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissWaiteBar();
			if (result) {
				showMsg(R.string.send_ok);
				// Resetting to 60 restarts the count even when a timer is already running, because
				// that timer reads this field on each tick.
				defaultTime = 60;
				if (countdownTimer == null){
					countdownTimer = new Timer();
					countdownTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// After 50 ms and then once a second, the task sends defaultTime and
							// decrements it: 60, 59, …, 0, then -1, which is 62 messages. When the
							// value reaches -2, the timer cancels itself.
							if (defaultTime < -1){
								countdownTimer.cancel();
								countdownTimer = null;
							}else{
								countdownHandler.sendEmptyMessage(defaultTime);
								defaultTime --;
							}
						}
					}, 50,1000);
				}
			} else if (resultCode == 122) {
				loginAuto(UserinfoActivity.this);
			} else {
				showErrodMag(resultCode);
			}
		}
	}

	/**
	 * Written on the main thread when a code is sent and decremented on the Timer thread; its
	 * value reaches the UI only through each message's what.
	 */
	int defaultTime = 60;
	Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (editPhoneDialog != null){
				Button getCodeButton = (Button) phoneLayout.findViewById(R.id.btn_getcode);
				// Zero and positive values show the remaining seconds in getcode_waite and disable
				// the button. The final -1 restores the get-code text and enables it again.
				if (msg.what >= 0 ){
					getCodeButton.setText(getString(R.string.getcode_waite, msg.what));
					getCodeButton.setEnabled(false);
				}else{
					getCodeButton.setText(R.string.getcode);
					getCodeButton.setEnabled(true);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The only view registered with this activity as its listener, so this is the only case
		// needed.
		case R.id.txt_addxueyuan:
			Intent intent = new Intent();
			intent.setClass(this, XueyuanChaXunActivity.class);
			intent.putExtra("code", 1);
			intent.putExtra("info_type", 1);
			startActivity(intent);
			break;
		}
	}
}
