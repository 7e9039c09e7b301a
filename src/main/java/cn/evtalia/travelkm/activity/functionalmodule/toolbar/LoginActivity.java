/*
 * Runs the sign-in screen. It checks the typed name and password, logs in on a background task,
 * saves the remember-password and auto-login choices in the "rememberpwd" preferences, and then
 * opens the main or user-info screen. A guest can skip sign-in. Password recovery by SMS code or
 * by mail goes through a chooser and input dialogs. Button clicks and dialogs never call the
 * network themselves: they post integer codes 6–11 to mHandler, which starts the matching
 * AsyncTask on the UI thread.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.data.NotifyMessageData;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.activity.ui.dialog.ListDialog;
import cn.evtalia.travelkm.db.entity.User;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.utils.FormatUtil;
import cn.evtalia.utils.JsonPackageUtil;

import java.util.Random;

/**
 * Every network call runs in FindPwdTask or LongTimeTask, and the results come back in their
 * onPostExecute on the UI thread.
 */
public class LoginActivity extends Base1Activity {

	private Button mRegistButton = null;// 注册按钮
	private Button mLoginButton = null;// 登录按钮
	private EditText mUsernameTextView = null;// 用户名项容器
	private EditText mPasswordTextView = null;// 密码项容器
	private CheckBox mRememberpwd = null;// 记住密码
	private CheckBox mAutologin = null;// 自动登录
	private User mUser=null;// 账号信息用户数据类
	
	/**
	 * Read from the "flag" extra in onCreate. It hides the skip button and makes a successful
	 * login open UserinfoActivity instead of MainActivity.
	 */
	boolean isFromMain=false;
	/**
	 * Opened in initView before any read. It holds the keys username, accountid, ifRempwd, pwd and
	 * ifAutologin, which autoLogin writes back after a successful login.
	 */
	SharedPreferences sharedPreferences;
	/**
	 * Keeps the chooser that is currently shown, so telListener and emailListener can dismiss it
	 * before opening the next dialog.
	 */
	ListDialog listDialog;
	CustomDialog getpasswordDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View activityView = inflater.inflate(R.layout.activity_login, null);
		setPageContent(activityView);// 添加布局
		setPageTitle(R.string.txt_userlogin);// 设标题

		// Must run before the welcome-page branch below, because that branch calls
		// mRememberpwd.setChecked and the field is only assigned in initView.
		this.initView();

		isFromMain=this.getIntent().getBooleanExtra("flag",false);
		if(isFromMain){
			findViewById(R.id.btn_skip).setVisibility(View.GONE);
		}else{
			findViewById(R.id.btn_skip).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A guest with no IMEI gets 15 random decimal digits, for example
					// "403918275560213". The value is stored back in mTerminalInfo, so later guest
					// skips in the same process reuse it. It is then reported with mode 1 (guest),
					// against mode 0 for a real login.
					if(mBaiduMapApplication.mTerminalInfo.IMEI==null||
							mBaiduMapApplication.mTerminalInfo.IMEI.equals("")){
						Random rd = new Random();
						String imei = "";
						for (int i = 0; i < 15; i++) {
							int num = rd.nextInt(10);
							imei = imei + num;
						}
						mBaiduMapApplication.mTerminalInfo.IMEI=imei;
					}
					// 发送登陆信息  0 登入   1 游客
					mBaiduMapApplication.sendLoginInfo(mBaiduMapApplication.mTerminalInfo.IMEI,"guest",1);
					// finish() removes the login screen, so Back from MainActivity does not return
					// here.
					startActivity(new Intent(LoginActivity.this,MainActivity.class));
					finish();
				}
			});
		}
		
		// 从启动页进来
		boolean fromWelcome=this.getIntent().getBooleanExtra("fromwelcome",false);
		if(fromWelcome){
			findViewById(R.id.base_back).setVisibility(View.INVISIBLE);
			// Coming from the welcome page, remember-password starts checked. Checking it triggers
			// its listener, but that listener only acts when the box is unchecked.
			mRememberpwd.setChecked(true);
		}else{
			findViewById(R.id.base_back).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.btn_getpwd).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				createDialog();
				
			}
		});
		
		mRegistButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegistActivity.class);
				// Request code 0. onActivityResult closes this screen when registration returns
				// RESULT_OK.
				startActivityForResult(intent, 0);
			}
		});

		mLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Disabling the button blocks a second submit. It is re-enabled when validation
				// fails or when the wait bar is dismissed. The login itself is started through
				// handler code 6.
				mLoginButton.setEnabled(false);
				mHandler.sendEmptyMessage(6);
			}
		});
	}
	/**
	 * Checks the input in a fixed order: empty name, name format, empty password, password format.
	 * The first failure shows its message and re-enables the button. Only when all checks pass
	 * does LongTimeTask start, with code "0" and the name and password.
	 */
	void login(){
		String username = "" + mUsernameTextView.getText();
		String password = "" + mPasswordTextView.getText();

		if (username == null || "".equals(username)) {
			this.showMsg(R.string.username_null);
			mLoginButton.setEnabled(true);
		} else if(!FormatUtil.checkUsername(username)&&!FormatUtil.checkEmail(username)) {
			this.showMsg(R.string.username_warn);
			mLoginButton.setEnabled(true);
		} else if (password == null || "".equals(password)) {
			this.showMsg(R.string.pwd_null);
			mLoginButton.setEnabled(true);
		} else if(!FormatUtil.checkPassword(password)){
			this.showMsg(R.string.pwd_warn);
			mLoginButton.setEnabled(true);
		} else {
			new LongTimeTask("验证用户信息...").execute("0", username, password);
		}
	}
	/**
	 * 保存登录信息（记住密码、自动登录）
	 * @param accountid
	 * @param username
	 * @param password
	 */
	public void autoLogin(String accountid,String username,String password){
		// Called from LongTimeTask.doInBackground, so it runs on the worker thread. commit()
		// writes synchronously, so the preferences are saved before the login result is posted.
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putString("username", username);
		editor.putString("accountid", accountid);
		if(mRememberpwd.isChecked()){
			editor.putBoolean("ifRempwd", true);
			editor.putString("pwd", password);
		}else{
			// When remember is unchecked, pwd is overwritten with "" so an earlier saved password
			// does not stay on the device.
			editor.putBoolean("ifRempwd", false);
			editor.putString("pwd", "");
		}
		if(mAutologin.isChecked()){
			editor.putBoolean("ifAutologin", true);
		}else{
			editor.putBoolean("ifAutologin", false);
		}
		editor.commit();
	}
	/**
	 * 初始化组件
	 */
	void initView() {
		mUsernameTextView = (EditText) findViewById(R.id.et_username);
		mPasswordTextView = (EditText) findViewById(R.id.et_password);
		mRememberpwd=(CheckBox) findViewById(R.id.cb_remberpwd);
		mAutologin=(CheckBox) findViewById(R.id.cb_autologin);
		mRegistButton = (Button) findViewById(R.id.btn_regist);
		mLoginButton = (Button) findViewById(R.id.btn_login);
		// Preferences are loaded before the listeners below are attached. Restoring the saved
		// checkbox states therefore triggers neither listener.
		sharedPreferences= this.getSharedPreferences("rememberpwd", Context.MODE_PRIVATE);
		// 预输入用户名
		String usernam=sharedPreferences.getString("username", "");
		mUsernameTextView.setText(usernam);
		// 是否记住密码
		boolean ifRempwd=sharedPreferences.getBoolean("ifRempwd", false);
		if(ifRempwd){
			mRememberpwd.setChecked(true);
			String pwd=sharedPreferences.getString("pwd", "");
			mPasswordTextView.setText(pwd);
		}else{
			mRememberpwd.setChecked(false);
		}
		// 是否自动登录
		boolean ifAutologin=sharedPreferences.getBoolean("ifAutologin", false);
		if(ifAutologin){
			mAutologin.setChecked(true);
		}else{
			mAutologin.setChecked(false);
		}
		// The two listeners keep one rule: auto-login checked implies remember-password checked.
		// Checking auto-login checks remember, and unchecking remember unchecks auto-login.
		mAutologin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mRememberpwd.setChecked(true);
				}
			}
		});
		mRememberpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isChecked){
					mAutologin.setChecked(false);
				}
			}
		});
	}
	
	// 创建找回密码选择帐户dialog
	public void createDialog(){
		// Listeners are matched to chooser items by array position. The phone listener is first,
		// the mail listener third, and the middle slot gets none.
		ListDialog.Builder builder=new ListDialog.Builder(LoginActivity.this);
		builder.setItemsOnClick(new View.OnClickListener[]{telListener,null,emailListener});
		listDialog=builder.oncreate();
		listDialog.show();
	}
	/**
	 * Dismisses the chooser, then posts code 11 so the phone dialog opens from the handler.
	 */
	private View.OnClickListener telListener = new View.OnClickListener() {
		public void onClick(View v) {
			LoginActivity.this.listDialog.dismiss();
			LoginActivity.this.mHandler.sendEmptyMessage(11);
		}
	};
	private View.OnClickListener emailListener = new View.OnClickListener() {
		public void onClick(View v) {
			LoginActivity.this.listDialog.dismiss();
			LoginActivity.this.mHandler.sendEmptyMessage(10);
		}
	};
	
	/* 两种方式找回密码对话框*/
	public void byDoubleDialog(){
		listDialog=new ListDialog.Builder(LoginActivity.this)
					.setTitle(R.string.back_way)
					.setItemsText(new int[]{R.string.bytel,R.string.bymail})
					.setItemsOnClick(new View.OnClickListener[]{telListener,emailListener})
					.oncreate();
		listDialog.show();
	}

	/*  手机找回密码对话框  */
	private void bytelDialog() {
		// The code button posts code 7 with the phone number. The confirm button posts code 8 with
		// the phone and code. The dialog is dismissed only when both inputs pass their checks, so
		// the user can correct a wrong entry.
		CustomDialog telDialog = new CustomDialog.Builder(this)
				.setLayout(R.layout.dialog_custom_3)
				.setTitle(R.string.enter_tel)
				.setPositiveButton(R.string.giveup,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
				.setStatusButton(R.string.getcode, new View.OnClickListener() {
					public void onClick(View v) {// 获取验证码按钮
						// 号码取自按钮所在的这个对话框
						EditText et1 = (EditText) v.getRootView()
								.findViewById(R.id.edit_edit_1);
						String tel = "" + et1.getText();
						if (tel == null || "".equals(tel)
								|| !FormatUtil.checkTel(tel)) {
							Toast.makeText(LoginActivity.this,
									LoginActivity.this.getString(R.string.tel_msg),
									Toast.LENGTH_SHORT).show();
						} else {
							Message msg = new Message();
							msg.obj = tel;
							msg.what = 7;
							mHandler.sendMessage(msg);
						}
					}
				})
				.setNegativeButton(R.string.confirm,new DialogInterface.OnClickListener() {
							// 确认按钮点击事件
							public void onClick(DialogInterface dialog,
									int whichButton) {
								CustomDialog cDialog = (CustomDialog) dialog;
								EditText et1 = (EditText) cDialog
										.findViewById(R.id.edit_edit_1);
								EditText et2 = (EditText) cDialog
										.findViewById(R.id.edit_edit_2);
								String tel = "" + et1.getText();
								String confirmcode = "" + et2.getText();
								if (!FormatUtil.checkTel(tel)) {
									Toast.makeText(
											LoginActivity.this,
											LoginActivity.this
													.getString(R.string.tel_msg),
											Toast.LENGTH_SHORT).show();
								} else if (!FormatUtil
										.checkConfirmcode(confirmcode)) {
									Toast.makeText(
											LoginActivity.this,
											LoginActivity.this
													.getString(R.string.confirmcode_warn),
											Toast.LENGTH_SHORT).show();
								} else {
									Message msg = new Message();
									// Phone and code are joined with ':' and split again in
									// handler case 8. For example, "13800000000:123456" gives tel
									// "13800000000" and code "123456".
									msg.obj = tel + ":" + confirmcode;
									msg.what = 8;
									mHandler.sendMessage(msg);
									dialog.dismiss();
								}
							}
						})
				.setCanceledOnTouchOutside(false)// 触屏外不消失
				.setCancelable(true)// 返回键可取消
				.create();
		telDialog.show();
	}
	
	/*  邮箱找回密码对话框  */
	private void bymailDialog() {
		// The mail address must be non-empty, then pass the email format check. The dialog is
		// dismissed before code 9 is posted with the address.
		CustomDialog mailDialog = new CustomDialog.Builder(this)
				.setLayout(R.layout.dialog_custom_2)
				.setTitle(R.string.enter_mail)
				.setContent(R.string.mail)
				.setPositiveButton(R.string.giveup,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								CustomDialog cDialog = (CustomDialog) dialog;
								EditText et = (EditText) cDialog.findViewById(R.id.edit_edit_1);
								String mail = "" + et.getText();
								if (mail == null || "".equals(mail)) {
									Toast.makeText(LoginActivity.this, getString(R.string.mail_null), Toast.LENGTH_SHORT).show();
								} else if (!FormatUtil.checkEmail(mail)) {
									Toast.makeText(LoginActivity.this, getString(R.string.mail_err), Toast.LENGTH_SHORT).show();
								} else {
									dialog.dismiss();
									Message message = new Message();
									message.what = 9;
									message.obj = mail;
									mHandler.sendMessage(message);
								}
							}
						}).setCanceledOnTouchOutside(false)// 触屏外不消失
				.setCancelable(true)// 返回键可取消
				.create();
		mailDialog.show();
	}
	
	//------------ handler -------------
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Codes: 6 log in, 7 request an SMS code, 8 recover by phone, 9 recover by mail, 10
			// open the mail dialog, 11 open the phone dialog.
			switch (msg.what) {
			case 6:
				login();
				break;
			case 7:// 发送验证码至手机
				try {
					String tel = (String) msg.obj;
					new FindPwdTask(R.string.send_ok).execute(ProtocolDef.SEND_MSG,
									JsonPackageUtil.SendMsg("", "MMCZ", tel),
									"POST");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8:// 短信找回密码
				try {
					String telAndCode=(String) msg.obj;
					// A string without ':' makes index 1 throw. The exception is caught below, and
					// no task starts.
					String tel=telAndCode.split(":")[0];
					String code=telAndCode.split(":")[1];
					new FindPwdTask(R.string.newpwd_send_ok).execute(
									ProtocolDef.FINDPWD,
									JsonPackageUtil.Findpwd("", tel, 1, code),
									"POST");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 9:// 邮件找回密码
				try {
					String mail=(String)msg.obj;
					// Type 2 selects mail recovery with an empty code, while case 8 uses type 1
					// with the SMS code.
					new FindPwdTask(R.string.mail_send).execute(ProtocolDef.FINDPWD,
							JsonPackageUtil.Findpwd("", mail, 2, ""), "post");
				} catch (Exception e) {
				}
				break;
			case 10:// 邮箱找回对话框
				bymailDialog();
				break;
			case 11:// 手机找回对话框
				bytelDialog();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 找回密码的请求（参数：地址、请求体、方式）在工作线程中发送，应答回到界面线程提示
	 */
	class FindPwdTask extends AsyncTask<String, Void, Integer> {

		int okMsg;// 成功时的提示

		public FindPwdTask(int okMsg) {
			this.okMsg = okMsg;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// params are URL, request body and HTTP method, in that order, as passed by the
			// handler cases.
			return HttpUrlTools.instance.getResultCode(null, null, params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			// A result code of 1 is the only success. Any other code goes to showErrodMag.
			if (resultCode == 1) {
				Toast.makeText(LoginActivity.this,LoginActivity.this.getString(okMsg),  Toast.LENGTH_SHORT).show();
			} else {
				LoginActivity.this.showErrodMag(resultCode);
			}
		}
	}

	// --------- LongTimeTask-----------

	// 耗时操作异步类
	class LongTimeTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * The text shown in the wait bar. The int constructor resolves it from a string resource.
		 */
		String msg;// 滚动条信息字符串

		/**
		 * Parsed from params[0] in doInBackground and read again in onPostExecute to choose the
		 * branch. 0 means login and 1 means account query.
		 */
		int handlerCode;

		/**
		 * The server result code. It is passed to showErrodMag when the task fails.
		 */
		int resultCode;

		public LongTimeTask(String msg) {
			this.msg = msg;
		}

		public LongTimeTask(int resid) {
			this.msg = LoginActivity.this.getString(resid);
		}

		@Override
		protected void onPreExecute() {

			LoginActivity.this.showWaiteBar(msg);
			// Dismissing the wait bar in any way re-enables the login button, including the
			// dismissal on success.
			LoginActivity.this.waiteBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					mLoginButton.setEnabled(true);
				}
			});
		}

		@Override
		protected Boolean doInBackground(String... params) {

			handlerCode = Integer.parseInt(params[0]);

			switch (handlerCode) {
			case 0:
				String username = params[1];
				String password = params[2];
				try {
					Thread.sleep(200L);
					User user=new User();
					user.setName(username);
					user.setPassword(password);
					resultCode = HttpUrlTools.instance.getResultCode(null,null, ProtocolDef.LOGIN,JsonPackageUtil.Login(username, password),"post");
					// Codes 1 and 122 both count as a successful login. getJSON then sends the
					// same login body again to fetch the account payload. UserData is reset and
					// refilled, with the typed name and password set on top of it. After that,
					// notifications are fetched, the preferences are saved and login info is
					// reported with mode 0.
					if(resultCode==1||resultCode==122){
						String json=HttpUrlTools.instance.getJSON(null,null, ProtocolDef.LOGIN,JsonPackageUtil.Login(username, password),"post"); 
						UserData.cleanData();
						UserData.logIn();
						UserData.instance.addData(json);
						UserData.instance.addUserInf(json);
						UserData.instance.user.setName(user.getName());
						UserData.instance.user.setPassword(user.getPassword());
						// 登入成功后获取通知消息
						NotifyMessageData.instannce.getDataFromWeb();
						autoLogin(UserData.instance.user.getAccountid(),username,password);
						//登入信息
						mBaiduMapApplication.sendLoginInfo(UserData.instance.user.getAccountid(),username,0);
						return true;
					}else{
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Looks up an account by name. On code 1 it fills mUser from UserData.instance.user
			// and uses it to choose a recovery method.
			case 1:
				try {
					String un = params[1];
					resultCode = HttpUrlTools.instance.getResultCode(null,
							null, ProtocolDef.QUERY,
							JsonPackageUtil.Query(un), "post");
					if (resultCode == 1) {
						String json = HttpUrlTools.instance.getJSON(null, null,
								ProtocolDef.QUERY, JsonPackageUtil.Query(un),
								"post");
						UserData.instance.addUserInf(json);
						mUser = UserData.instance.user;
						mUser.setName(un);
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// If the wait bar is no longer showing, the result is dropped: no navigation, no error
			// message, no dialog.
			if(LoginActivity.this.waiteBar.isShowing()){
				switch (handlerCode) {
				case 0:
					LoginActivity.this.dismissWaiteBar();
					if (result) {
						Intent intent = new Intent();
						if(isFromMain){
							intent.setClass(LoginActivity.this,UserinfoActivity.class);
						}else{
							intent.setClass(LoginActivity.this, MainActivity.class);
						}
						LoginActivity.this.startActivity(intent);
						finish();
					} else {
						LoginActivity.this.showErrodMag(resultCode);
					}
					break;
				case 1:
					LoginActivity.this.dismissWaiteBar();
					getpasswordDialog.dismiss();
					if (result) {
						// Chooses a recovery method. If the phone and email are both set (neither
						// "" nor "null") and mailValid is "yes", the two-way chooser opens.
						// Otherwise a non-empty phone opens the phone dialog, and otherwise a
						// validated email opens the mail dialog. For example, a phone of "null"
						// with a valid email opens the phone dialog, because only the first test
						// rejects "null".
						if (mUser.getTelphone() != null&& !"".equals(mUser.getTelphone())&& !"null".equals(mUser.getTelphone())
								&& mUser.getEmail() != null&& !"".equals(mUser.getEmail())&& !"null".equals(mUser.getEmail())
								&& "yes".equals(mUser.getMailValid())){// 判断不为空和valid是否为yes
							byDoubleDialog();
						} else if (mUser.getTelphone() != null&& !"".equals(mUser.getTelphone())) {
							mHandler.sendEmptyMessage(11);
						} else if (mUser.getEmail() != null&& !"".equals(mUser.getEmail()) && "yes".equals(mUser.getMailValid())) {
							mHandler.sendEmptyMessage(10);
						} else {
							Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.findpwd_warn), Toast.LENGTH_SHORT).show();
						}
					} else {
						LoginActivity.this.showErrodMag(resultCode);
					}
					break;
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Any child result of RESULT_OK closes this screen, whatever the request code.
		if (resultCode == RESULT_OK){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
