/*
 * Runs a login screen that pre-fills the username, password and checkbox states from the
 * "rememberpwd" preferences file, checks the input and logs in on a background task. Clicks post
 * message codes to mHandler, which runs on the UI thread and either calls login() or starts
 * FindPwdTask requests and recovery dialogs. login() starts LongTimeTask; on success the task
 * fills UserData, saves the preferences through autoLogin and opens MainActivity. The right
 * toolbar button opens a list for password recovery, either by phone (request a code, then send
 * phone and code) or by email. The login button is disabled on click and enabled again when a
 * check fails or the wait bar is dismissed.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.base.BaseActivity;
import cn.evtalia.travelkm.activity.data.NotifyMessageData;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.activity.ui.dialog.ListDialog;
import cn.evtalia.travelkm.db.entity.User;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.utils.FormatUtil;
import cn.evtalia.utils.JsonPackageUtil;
import cn.evtalia.utils.NetUtil;

public class LoginHeadActivity extends BaseActivity {
	// Handler message codes
	private static final int LOGIN = 6;
	/**
	 * GETPASSWORD_TEL carries a phone number in msg.obj, while GETPASSWORD_TEL_RESPONSE carries
	 * "tel:code", which the handler splits on the colon.
	 */
	private static final int GETPASSWORD_TEL = 7;
	private static final int GETPASSWORD_TEL_RESPONSE = 8;
	/**
	 * GETPASSWORD_EMIL carries the address in msg.obj, and the two SHOW_ codes only open the
	 * matching recovery dialog.
	 */
	private static final int GETPASSWORD_EMIL = 9;
	private static final int SHOW_EMIL_DIALOG = 10;
	private static final int SHOW_TEL_DIALOG = 11;

	private Button mSkipBtn = null;
	private Button mRegistButton = null;
	private Button mLoginButton = null;
	private EditText mUsernameTextView = null;
	private EditText mPasswordTextView = null;
	private CheckBox mRememberpwd = null;
	private CheckBox mAutologin = null;
	/**
	 * Assigned in createDialog and dismissed by telListener and emailListener, so those listeners
	 * depend on createDialog having run first.
	 */
	ListDialog listDialog;
	CustomDialog getpasswordDialog;

	/**
	 * Filled only by the query branch (code 1) of LongTimeTask, which points it at
	 * UserData.instance.user.
	 */
	private User mUser = null;

	/**
	 * Assigned in initView, and autoLogin writes through it, so initView must run before any login
	 * finishes.
	 */
	SharedPreferences sharedPreferences;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginhead);

		setStyle(2);
		setTopTitle(R.string.app_name);
		// The back button is hidden, and the right button is shown because it opens the
		// password-recovery choice.
		btn_back.setVisibility(View.GONE);
		btn_btnRight.setVisibility(View.VISIBLE);
		
		// Must run before the listeners below are attached, because it assigns the buttons they
		// are set on.
		initView();
		
		btn_btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(); 
			}
		});
		mSkipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping opens the main screen without logging in and finishes this one, so Back
				// does not return here.
				startActivity(new Intent(LoginHeadActivity.this, MainActivity.class));
				finish();
			}
		});
		mRegistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(LoginHeadActivity.this,RegistActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling blocks a second login while one is pending; each failure branch of
				// login() and the wait bar's dismiss listener enable it again.
				mLoginButton.setEnabled(false);
				mHandler.sendEmptyMessage(LOGIN);
			}
		});
	}

	void initView() {
		mUsernameTextView = (EditText) findViewById(R.id.et_username);
		mPasswordTextView = (EditText) findViewById(R.id.et_password);
		mRememberpwd = (CheckBox) findViewById(R.id.cb_remberpwd);
		mAutologin = (CheckBox) findViewById(R.id.cb_autologin);
		mRegistButton = (Button) findViewById(R.id.btn_regist);
		mLoginButton = (Button) findViewById(R.id.btn_login);
		mSkipBtn = (Button) findViewById(R.id.btn_skip);

		// The private file holds username, pwd, ifRempwd and ifAutologin, all written by
		// autoLogin; missing keys give an empty string or false.
		sharedPreferences = this.getSharedPreferences("rememberpwd", Context.MODE_PRIVATE);
		String usernam = sharedPreferences.getString("username", "");
		mUsernameTextView.setText(usernam);
		boolean ifRempwd = sharedPreferences.getBoolean("ifRempwd", false);
		if (ifRempwd) {
			mRememberpwd.setChecked(true);
			String pwd = sharedPreferences.getString("pwd", "");
			mPasswordTextView.setText(pwd);

		} else {

			mRememberpwd.setChecked(false);
		}
		boolean ifAutologin = sharedPreferences.getBoolean("ifAutologin", false);

		if (ifAutologin) {

			mAutologin.setChecked(true);
		} else {
			mAutologin.setChecked(false);
		}
		// Checking auto-login forces remember-password on, and the listener below forces
		// auto-login off when remember is unchecked, so auto-login is never left on alone.
		mAutologin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mRememberpwd.setChecked(true);
				}
			}
		});
		// Set before the listener below is attached, so it does not trigger it; the box starts
		// checked whatever ifRempwd held.
		mRememberpwd.setChecked(true);
		mRememberpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					mAutologin.setChecked(false);

				}
			}
		});

	}

	/**
	 * Built on the UI thread, so every case runs there; network work is handed off to AsyncTask
	 * instances.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOGIN:
				login();

				break;
			case GETPASSWORD_TEL:
				try {
					String tel = (String) msg.obj;
					// Asks the server to send an SMS of type "MMCZ" to the phone number; on result
					// 1 the user sees send_ok.
					new FindPwdTask(R.string.send_ok).execute(ProtocolDef.SEND_MSG, JsonPackageUtil.SendMsg("",
							"MMCZ", tel), "POST");
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case GETPASSWORD_EMIL:

				try {
					String mail = (String) msg.obj;
					// Mode 2 means recovery by mail address, with an empty code.
					new FindPwdTask(R.string.mail_send).execute(ProtocolDef.FINDPWD,
							JsonPackageUtil.Findpwd("", mail, 2, ""), "post");
				} catch (Exception e) {
				}

				break;
			case SHOW_EMIL_DIALOG:

				bymailDialog();
				break;
			case SHOW_TEL_DIALOG:
				bytelDialog();
				break;
			case GETPASSWORD_TEL_RESPONSE:
				try {
					String telAndCode = (String) msg.obj;
					// For an obj such as "555:1234", tel is "555" and code is "1234", sent with
					// mode 1; with no colon, index 1 throws, the catch below takes it, and no
					// request is sent.
					String tel = telAndCode.split(":")[0];
					String code = telAndCode.split(":")[1];

					new FindPwdTask(R.string.newpwd_send_ok).execute(ProtocolDef.FINDPWD,
							JsonPackageUtil.Findpwd("", tel, 1, code), "POST");
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 找回密码的请求（参数：地址、请求体、方式）在工作线程中发送：先查服务器能否连通，应答回到界面线程提示
	 */
	class FindPwdTask extends AsyncTask<String, Void, Integer> {
		/**
		 * String resource id shown only when the server returns 1.
		 */
		int okMsg;// 成功时的提示

		public FindPwdTask(int okMsg) {
			this.okMsg = okMsg;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Returning null marks a failed connectivity check on the target URL, so that
			// onPostExecute can tell it apart from a server error code.
			if (!NetUtil.isConnnected(params[0])) {
				return null;
			}
			return HttpUrlTools.instance.getResultCode(null, null, params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(Integer resultCode) {
			// The null check has to come first, because comparing the boxed Integer with 1 unboxes
			// it and would throw on null.
			if (resultCode == null) {
				showMsg(R.string.network_exception);
			} else if (resultCode == 1) {
				showMsg(okMsg);
			} else {
				showErrodMag(resultCode);
			}
		}
	}

	/**
	 * Attached to the first entry of the list dialog (index 0 in createDialog); emailListener
	 * takes index 2.
	 */
	private View.OnClickListener telListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listDialog.dismiss();
			// The list is closed first, and the phone dialog is opened through the handler as a
			// separate message.
			mHandler.sendEmptyMessage(SHOW_TEL_DIALOG);
		}
	};

	// 通过邮件
	private View.OnClickListener emailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listDialog.dismiss();
			mHandler.sendEmptyMessage(SHOW_EMIL_DIALOG);
		}
	};

	private void bymailDialog() {

		// The positive button (giveup) only closes the dialog; the negative button (confirm)
		// checks the address and sends it.
		new CustomDialog.Builder(LoginHeadActivity.this).setLayout(R.layout.dialog_custom_2).setTitle(R.string.enter_mail).setContent(R.string.mail)
				.setPositiveButton(R.string.giveup, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						CustomDialog customDialog = (CustomDialog) dialog;
						EditText et = (EditText) customDialog.findViewById(R.id.edit_edit_1);
						// Appending "" turns the Editable into a String that is never null, so
						// only the empty check below has any effect.
						String mail = et.getText() + "";
						if (null != mail && !"".equals(mail)) {
							if (!FormatUtil.checkEmail(mail)) {
								showMsg(R.string.mail_err);
							} else {
								// The dialog is closed here only once the address passes the
								// format check; the two error branches leave it alone.
								dialog.dismiss();
								Message message = new Message();
								message.what = GETPASSWORD_EMIL;
								message.obj = mail;
								mHandler.sendMessage(message);
							}
						} else {
							showMsg(R.string.mail_null);
						}

					}
				}).setCanceledOnTouchOutside(false).setCancelable(true).create().show();
	}

	private void bytelDialog() {

		new CustomDialog.Builder(LoginHeadActivity.this).setLayout(R.layout.dialog_custom_3).setTitle(R.string.enter_tel)
				.setPositiveButton(R.string.giveup, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setStatusButton(R.string.getcode, new View.OnClickListener() {

					@Override
					public void onClick(View v) {// 获取验证码
						// 号码取自按钮所在的这个对话框
						EditText et1 = (EditText) v.getRootView().findViewById(R.id.edit_edit_1);
						String tel = et1.getText() + "";
						// Each valid press posts a fresh GETPASSWORD_TEL message, so pressing
						// again sends another code request.
						if (null != tel && !"".equals(tel) && FormatUtil.checkTel(tel)) {

							Message msg = new Message();
							msg.obj = tel;
							msg.what = GETPASSWORD_TEL;
							mHandler.sendMessage(msg);
						} else {

							showMsg(R.string.tel_msg);
						}

					}
				}).setNegativeButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						CustomDialog customDialog = (CustomDialog) dialog;
						EditText et1 = (EditText) customDialog.findViewById(R.id.edit_edit_1);
						EditText et2 = (EditText) customDialog.findViewById(R.id.edit_edit_2);
						String tel = et1.getText() + "";
						String confirmcode = et2.getText() + "";

						// The phone is checked before the code, and the message is posted and the
						// dialog closed only when both pass.
						if (!FormatUtil.checkTel(tel)) {
							showMsg(R.string.tel_msg);
						} else if (!FormatUtil.checkConfirmcode(confirmcode)) {
							showMsg(R.string.confirmcode_warn);
						} else {
							Message msg = new Message();
							msg.obj = tel + ":" + confirmcode;
							msg.what = GETPASSWORD_TEL_RESPONSE;
							mHandler.sendMessage(msg);
							dialog.dismiss();

						}

					}
				}).setCanceledOnTouchOutside(false).setCancelable(true).create().show();
	}

	/**
	 * An empty username, a username that matches neither the username nor the email format, or an
	 * empty or badly formed password each shows its own message and enables the button again,
	 * since no task will start. Valid input starts LongTimeTask with branch code "0".
	 */
	void login() {

		String username = mUsernameTextView.getText() + "";
		String password = mPasswordTextView.getText() + "";

		if (null != username && !"".equals(username)) {
			if (FormatUtil.checkUsername(username) || FormatUtil.checkEmail(username)) {
				if (null != password && !"".equals(password)) {
					if (FormatUtil.checkPassword(password)) {

						// The first parameter selects the login branch of doInBackground, followed
						// by the username and password.
						new LongTimeTask("验证用户信息...").execute("0", username, password);

					} else {
						showMsg(R.string.pwd_warn);
						mLoginButton.setEnabled(true);
					}
				} else {
					showMsg(R.string.pwd_null);
					mLoginButton.setEnabled(true);

				}
			} else {
				showMsg(R.string.username_warn);
				mLoginButton.setEnabled(true);
			}
		} else {
			showMsg(R.string.username_null);
			mLoginButton.setEnabled(true);
		}
	}

	/**
	 * Always stores the username; stores the password only when remember is checked and writes ""
	 * otherwise, then stores the auto-login flag. It is called from LongTimeTask.doInBackground,
	 * so the checkboxes are read and commit() blocks on the worker thread.
	 */
	public void autoLogin(String username, String password) {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("username", username);
		if (mRememberpwd.isChecked()) {

			editor.putBoolean("ifRempwd", true);
			editor.putString("pwd", password);
		} else {
			editor.putBoolean("ifRempwd", false);
			editor.putString("pwd", "");
		}

		if (mAutologin.isChecked()) {
			editor.putBoolean("ifAutologin", true);
		} else {
			editor.putBoolean("ifAutologin", false);
		}
		editor.commit();
	}

	/**
	 * params[0] picks the branch: 0 logs in with params[1] and params[2], and 1 looks up user
	 * params[1] for recovery. handlerCode and resultCode are fields so that onPostExecute can read
	 * what doInBackground set.
	 */
	class LongTimeTask extends AsyncTask<String, Void, Boolean> {
		String msg;
		int handlerCode;
		int resultCode;

		public LongTimeTask(String msg) {
			this.msg = msg;
		}

		/**
		 * Same as the String constructor, but resolves the wait text from a resource id.
		 */
		public LongTimeTask(int resid) {
			this.msg = getString(resid);
		}

		@Override
		protected void onPreExecute() {

			showWaiteBar(msg);
			// Any dismissal of the wait bar, whether from onPostExecute or by the user, enables
			// the login button again.
			waiteBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mLoginButton.setEnabled(true);
				}
			});
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// parseInt runs outside the try blocks, so a non-numeric code would throw out of
			// doInBackground.
			handlerCode = Integer.parseInt(params[0]);
			switch (handlerCode) {
			case 0:
				String username = params[1];
				String password = params[2];
				try {
					Thread.sleep(200);
					User user = new User();
					user.setName(username);
					user.setPassword(password);
					// Result codes 1 and 122 both count as success; in that case the same login
					// request is sent again below to fetch the JSON body.
					resultCode = HttpUrlTools.instance.getResultCode(null, null, ProtocolDef.LOGIN, JsonPackageUtil.Login(username, password),
							"post");
					/*
					 * 1:登陆成功;
					 */
					if (resultCode == 1 || resultCode == 122) {
						String json = HttpUrlTools.instance.getJSON(null, null, ProtocolDef.LOGIN, JsonPackageUtil.Login(username, password),
								"post");
						// Order matters: old data is cleared and the logged-in state set before
						// the JSON fills it, then the typed name and password overwrite the ones
						// parsed from the response.
						UserData.cleanData();
						UserData.logIn();
						UserData.instance.addData(json);
						UserData.instance.addUserInf(json);
						UserData.instance.user.setName(user.getName());
						UserData.instance.user.setPassword(user.getPassword());
						
						// Notifications are fetched and preferences saved before returning true,
						// all still on the worker thread.
						NotifyMessageData.instannce.getDataFromWeb();
						autoLogin(username, password);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any other code, or an exception, falls through to return false; resultCode keeps
				// its last value (0 if the request threw first), and showErrodMag receives that
				// value.
				break;
			case 1:

				try {
					String un = params[1];

					// Queries the user by name; on 1 the JSON is fetched with a second identical
					// request and parsed into UserData.instance.user.
					resultCode = HttpUrlTools.instance.getResultCode(null, null, ProtocolDef.QUERY, JsonPackageUtil.Query(un), "post");

					if (resultCode == 1) {

						String json = HttpUrlTools.instance.getJSON(null, null, ProtocolDef.QUERY, JsonPackageUtil.Query(un), "post");
						UserData.instance.addUserInf(json);
						mUser = UserData.instance.user;
						mUser.setName(un);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// When the user has already dismissed the wait bar, the result is dropped, though a
			// successful login has already updated UserData and the preferences in doInBackground.
			if (LoginHeadActivity.this.waiteBar.isShowing()) {
				switch (handlerCode) {

				case 0:

					dismissWaiteBar();

					if (result) {
						Intent intent = new Intent();
						intent.setClass(LoginHeadActivity.this,MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						showErrodMag(resultCode);

					}
					break;
				case 1:
					dismissWaiteBar();
					getpasswordDialog.dismiss();

					if (result) {

						// With phone and mail both present, neither "" nor the text "null", and
						// mail marked "yes", nothing happens. Otherwise a non-empty phone opens
						// the phone dialog, a non-empty valid mail opens the mail dialog, and with
						// neither the user sees findpwd_warn.
						if (mUser.getTelphone() != null && !"".equals(mUser.getTelphone()) && !"null".equals(mUser.getTelphone())
								&& mUser.getEmail() != null && !"".equals(mUser.getEmail()) && !"null".equals(mUser.getEmail())
								&& "yes".equals(mUser.getMailValid())) {
							// both phone and verified mail are available: nothing to do
						} else if (mUser.getTelphone() != null && !"".equals(mUser.getTelphone())) {
							mHandler.sendEmptyMessage(SHOW_TEL_DIALOG);
						} else if (mUser.getEmail() != null && !"".equals(mUser.getEmail()) && "yes".equals(mUser.getMailValid())) {

							mHandler.sendEmptyMessage(SHOW_EMIL_DIALOG);
						} else {

							Toast.makeText(LoginHeadActivity.this, getString(R.string.findpwd_warn), Toast.LENGTH_SHORT).show();
						}

					} else {

						showErrodMag(resultCode);

					}
					break;

				default:
					break;
				}
			}
		}
	}

	public void createDialog() {

		ListDialog.Builder builder = new ListDialog.Builder(this);
		// Indexes map to dialog entries: 0 is phone, 1 has no listener, 2 is email.
		builder.setItemsOnClick(new View.OnClickListener[] { telListener, null, emailListener });

		// Kept in a field so that the entry listeners can dismiss it before opening their own
		// dialog.
		listDialog = builder.oncreate();
		listDialog.show();

	}

}
