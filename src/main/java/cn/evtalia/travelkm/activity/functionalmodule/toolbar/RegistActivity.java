/*
 * Drives a registration form: focus and text listeners check the username, password, confirmation,
 * phone number and verification code as the user edits them, and record each result in the shared
 * mRegistflag table and an ok/error icon. A username must also pass a server check run by
 * CheckUserTask. The verification-code button sends an SMS request through RegistTask mode 1 and,
 * on success, starts a one-second countdown that drives the button through countdownHandler. The
 * register button runs vilidateInput. CheckNetTask then tests connectivity and builds the User
 * from the fields, and RegistTask mode 0 posts the registration, logs in with the same
 * credentials, saves the login preferences and opens the user-info screen.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.db.entity.User;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.stream.StreamTools;
import cn.evtalia.utils.FormatUtil;
import cn.evtalia.utils.JsonPackageUtil;
import cn.evtalia.utils.NetUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegistActivity extends Base1Activity
{
	// UI元素
	private Button mRegistButton = null;
	private TextView mConfirmcodeButton = null;

	private EditText mUsernameTextView = null;
	private EditText mPasswordTextView = null;
	private EditText mCongirmPasswordTextView = null;
	private EditText mTelTextView = null;
	private EditText mConfirmCodeTextView = null;

	private ImageView mUserNameImageView = null;
	private ImageView mPasswordImageView = null;
	private ImageView mConfirmPasswordImageView = null;
	private ImageView mConfirmCodeImageView = null;

	// 验证表
	private boolean [] mRegistflag = new boolean[6];
	/**
	 * Shared by every invalid field in vilidateInput. onCreate builds it as a 10-pixel horizontal
	 * shift over 500 ms with CycleInterpolator(4), so the view swings back and forth four times.
	 */
	TranslateAnimation shakeAnimation;
	/**
	 * vilidateInput requires this agreement box to be checked before it will accept the
	 * verification code.
	 */
	CheckBox agreexieyi;
	TextView xieyidetail;
	/**
	 * Built on the first tap of xieyidetail and reused on later taps.
	 */
	CustomDialog xieyiDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initView runs after this, because its findViewById lookups rely on the inflated layout
		// already being in place.
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_regist, null));
		setPageTitle(R.string.txt_title_regist);
		initView();
		shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
		shakeAnimation.setDuration(500);
		shakeAnimation.setInterpolator(new CycleInterpolator(4));

		//失去焦点时校验用户名
		mUsernameTextView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// The name is checked only when focus leaves the field. A name that passes the
				// username or email format is then checked against the server, so slot 0 keeps its
				// old value until CheckUserTask finishes.
				if(!hasFocus)
				{
					String name = mUsernameTextView.getText().toString().trim();
					if(FormatUtil.checkUsername(name) || FormatUtil.checkEmail(name))
					{
						new CheckUserTask().execute(name);
					}
					else
					{
						mUserNameImageView.setImageResource(R.drawable.img_err);
						mRegistflag[0] = false;
					}
					isAgreeRegist();
				}
			}
		});
		mPasswordTextView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(!hasFocus)
				{
					// Slot 1. Appending "" turns the Editable into a String for the format check.
					if(FormatUtil.checkPassword(mPasswordTextView.getText() + ""))
					{
						mPasswordImageView.setImageResource(R.drawable.img_ok);
						mRegistflag[1] = true;
					}
					else
					{
						mPasswordImageView.setImageResource(R.drawable.img_err);
						mRegistflag[1] = false;
					}
					// A confirmation that no longer equals the changed password no longer counts.
					if(mRegistflag[2] && !(mCongirmPasswordTextView.getText() + "").equals(mPasswordTextView.getText() + ""))
					{
						mConfirmPasswordImageView.setImageResource(R.drawable.img_err);
						mRegistflag[2] = false;
					}
				}
				isAgreeRegist();
			}
		});

		mCongirmPasswordTextView.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Checked on every keystroke against the password as it is now; a later password
				// change clears slot 2 when the password field loses focus.
				if(FormatUtil.checkPassword(mCongirmPasswordTextView.getText() + "")
						&& (mCongirmPasswordTextView.getText() + "").equals(mPasswordTextView.getText() + ""))
				{
					mConfirmPasswordImageView.setImageResource(R.drawable.img_ok);
					mRegistflag[2] = true;
				}
				else
				{
					mConfirmPasswordImageView.setImageResource(R.drawable.img_err);
					mRegistflag[2] = false;
				}
				isAgreeRegist();
			}
		});
		
		//手机号码
		mTelTextView.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Slot 3 is re-evaluated after every edit of the phone field, and no icon is shown
				// for it.
				if(FormatUtil.checkTel(mTelTextView.getText() + ""))
				{
					mRegistflag[3] = true;
				}
				else
				{
					mRegistflag[3] = false;
					
				}
				isAgreeRegist();
			}
		});
		
		//验证码
		mConfirmCodeTextView.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				
				// Slot 5 is true only when the length equals FormatUtil.mMin exactly, so a code
				// one character shorter or longer is marked as an error.
				if(mConfirmCodeTextView.getText() + "" != null
						&& !"".equals(mConfirmCodeTextView.getText() + "")
						&& mConfirmCodeTextView.getText().length() == FormatUtil.mMin)
				{
					mConfirmCodeImageView.setImageResource(R.drawable.img_ok);
					mRegistflag[5] = true;
				}
				else
				{
					mConfirmCodeImageView.setImageResource(R.drawable.img_err);
					mRegistflag[5] = false;
				}
				isAgreeRegist();
			}
		});
		
		//获取验证码
		mConfirmcodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the field fires its TextWatcher, which sets slot 5 to false, so a code
				// entered earlier must be typed again for the new SMS.
				mConfirmCodeTextView.setText("");
				String tel = mTelTextView.getText() + "";
				if(FormatUtil.checkTel(tel))
				{
					// Mode 1 checks connectivity to the SMS endpoint in the background before it
					// posts the request.
					new RegistTask("验证手机号码").execute(1);
				}
				else
				{
					showMsg(R.string.tel_msg);
					mRegistflag[3] = false;
				}
			}
			
		});
		
		//注册
		mRegistButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Disabled to block repeated taps. Every failing branch of vilidateInput and every
				// outcome of CheckNetTask enables it again.
				mRegistButton.setEnabled(false);
				requestFocus();
				if(vilidateInput())
				{
					new CheckNetTask().execute();//网络检测
				}
			}
		});
		
		xieyidetail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(xieyiDialog == null){
					xieyiDialog = new CustomDialog.Builder(RegistActivity.this)
							.setLayout(R.layout.dialog_custom_1)
							.setTitle(R.string.xieyi)
							.setMessage(R.string.msg_disclaimer)
							.setNegativeButton(R.string.txt_btn_back, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){
									dialog.dismiss();
								}
							}).hidenNullButton()
							.setCancelable(true)
							.setCanceledOnTouchOutside(false)
							.create();
				}
				xieyiDialog.show();
			}
		});
	}
	
	/**验证全部输入是否准确*/
	private boolean vilidateInput()
	{
		// Fields are checked in a fixed order: name, password, confirmation, phone, agreement box,
		// then code. Only the first failure is shaken and focused; for example, an empty password
		// with an unchecked box shakes only the password field.
		if(!mRegistflag[0])
        {
        	mUsernameTextView.startAnimation(shakeAnimation);
        	mUsernameTextView.requestFocus();
        	mRegistButton.setEnabled(true);
        }
		else if(!mRegistflag[1])
		{
			mPasswordTextView.startAnimation(shakeAnimation);
			mPasswordTextView.requestFocus();
			mRegistButton.setEnabled(true);
        }
		else if(!mRegistflag[2])
		{
			mCongirmPasswordTextView.startAnimation(shakeAnimation);
			mCongirmPasswordTextView.requestFocus();
			mRegistButton.setEnabled(true);

		}
		else if(!mRegistflag[3])
		{
			mTelTextView.startAnimation(shakeAnimation);
			mTelTextView.requestFocus();
			mRegistButton.setEnabled(true);
		}else if(!agreexieyi.isChecked()){
			agreexieyi.startAnimation(shakeAnimation);
			agreexieyi.requestFocus();
			mRegistButton.setEnabled(true);
		}
		else if(!mRegistflag[5])
		{
			mConfirmCodeTextView.startAnimation(shakeAnimation);
			mConfirmCodeTextView.requestFocus();
			mRegistButton.setEnabled(true);
		}
		else
		{
			return true;  //执行能走到这里说明前面的条件一个也没有符合  返回true
		}
		return false;
	}
	
	/**
	 * 自动登陆
	 * @param username 用户名
	 */
	public void autoLogin(String username)
	{
		// Only the username is kept. The remembered password is blanked and both the
		// remember-password and auto-login flags are set to false.
		SharedPreferences sharedPreferences = getSharedPreferences("rememberpwd", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("username", username);
		String pwd = "";
		boolean ifRempwd = false;
		boolean ifAutologin = false;
		editor.putBoolean("ifRempwd", ifRempwd);
		editor.putString("pwd", pwd);
		editor.putBoolean("ifAutologin", ifAutologin);
		// commit writes synchronously. The caller is RegistTask mode 0, which runs on its
		// background thread.
		editor.commit();
	}

	//初始化组件
	void initView()
	{
		mUserNameImageView = (ImageView)findViewById(R.id.image_username);
		mPasswordImageView = (ImageView)findViewById(R.id.image_password);
		mConfirmPasswordImageView = (ImageView)findViewById(R.id.image_confirmpassword);
		mConfirmCodeImageView = (ImageView)findViewById(R.id.image_confirmcode);

		mUsernameTextView = (EditText)findViewById(R.id.ed_username);
		mPasswordTextView = (EditText)findViewById(R.id.ed_password);
		mTelTextView = (EditText)findViewById(R.id.ed_tel);
		mCongirmPasswordTextView = (EditText)findViewById(R.id.ed_confirmpassword);
		mConfirmCodeTextView = (EditText)findViewById(R.id.ed_confirmcode);
		
		mConfirmcodeButton = (TextView) findViewById(R.id.btn_confirmcode);
		mRegistButton = (Button)findViewById(R.id.btn_regist);
		
		agreexieyi = (CheckBox) findViewById(R.id.agreexieyi);
		xieyidetail = (TextView) findViewById(R.id.xieyidetail);
	}	
	
	//检查是否可以注册
	public void isAgreeRegist()
	{
		for(boolean flag:mRegistflag)
		{
			if(!flag)
			{
				return;
			}
		}
	}
	
	//用户注册
	User user;
	
	
	/** 网络验证后注册 */
	class CheckNetTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			showWaiteBar(R.string.conn_server);
			// Whenever the wait bar is dismissed, by the user or by dismissWaiteBar, the register
			// button is enabled again.
			waiteBar.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					mRegistButton.setEnabled(true);
				}
			});
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Runs off the UI thread because the connectivity test does network I/O.
			return NetUtil.isConnnected(ProtocolDef.REGIST);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if(result)
			{
				// The fields are copied into user here on the UI thread, so RegistTask mode 0
				// reads this object instead of the views.
				user = new User();
				user.setName(mUsernameTextView.getText()+"");
				user.setPassword(mPasswordTextView.getText()+"");
				user.setTelphone(mTelTextView.getText()+"");
				user.setConfirmCode(mConfirmCodeTextView.getText() + "");
				
				// Mode 0 shows its own wait bar. The button is enabled again at once, not after
				// the registration finishes.
				new RegistTask("正在注册...").execute(0);
				mRegistButton.setEnabled(true);
			}
			else
			{
				dismissWaiteBar();
				showMsg(R.string.network_exception);
				mRegistButton.setEnabled(true);
			}
		}
	}
	
	/** 验证用户名是否存在 */
	class CheckUserTask extends AsyncTask<String, Void, Boolean>
	{
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the write visible
		 * to the UI thread.
		 */
		int rescode;
		@Override
		protected void onPreExecute()
		{
			showWaiteBar("验证用户名");
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{
				JSONObject req = new JSONObject();
				req.accumulate("name", params[0]);
				rescode = HttpUrlTools.instance.getResultCode(null, null, ProtocolDef.VIDATENAME_URL, req.toString(), "POST");
				// True only means the request completed. Whether the name is free is decided by
				// rescode.
				return true;
			}
			catch(Exception e)
			{
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			dismissWaiteBar();
			if(result)
			{
				// Only code 210 marks the name as taken. Any other code marks it valid, while an
				// exception (result false) marks it invalid with a timeout message.
				switch(rescode)
				{
				case 210:	//用户名已存在
					mUsernameTextView.setError("用户名已经存在");
					mUserNameImageView.setImageResource(R.drawable.img_err);
					mRegistflag[0] = false;
					break;
				default:
					mUserNameImageView.setImageResource(R.drawable.img_ok);
					mRegistflag[0] = true;
					break;
				}
			}
			else
			{
				mUsernameTextView.setError("网络连接超时，请检查您的网络");
				mUserNameImageView.setImageResource(R.drawable.img_err);
				mRegistflag[0] = false;
			}
		}
	}
	
	
	//设置默认读秒60s
	int defaultTime = 60 ;
	Timer countdownTimer; //读秒用定时器
	/**
	 * 线程 - 用户注册 
	 */
	class RegistTask extends AsyncTask<Integer, Void, Integer>
	{
		/**
		 * Wait-bar text, given per mode by the caller.
		 */
		String msg = "";
		public RegistTask(String msg)
		{
			this.msg = msg;
		}
		/**
		 * The server result shared with onPostExecute. The task's return value is the mode, not
		 * this code.
		 */
		int resultCode;
		@Override
		protected void onPreExecute()
		{
			showWaiteBar(msg);
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			// Mode 0 registers and then logs in; mode 1 requests an SMS code. On an exception the
			// mode is still returned, with resultCode as last set (0 if it was never assigned),
			// and onPostExecute passes that value to showErrodMag.
			int code = params[0];
			try
			{
				switch(params[0])
				{
				case 0:
					resultCode = HttpUrlTools.instance.getResultCode(null, null, ProtocolDef.REGIST, JsonPackageUtil.Rregist(user.getName(), user.getPassword(), user.getTelphone(), user.getConfirmCode()), "POST");
					// 1 means registration succeeded. The same credentials are then sent to the
					// login endpoint, and the response body fills UserData.
					if(resultCode == 1)   //成功
					{
						String result = StreamTools.streamToStr(HttpUrlTools.instance.getInputStream(ProtocolDef.LOGIN, JsonPackageUtil.Login(user.getName(), user.getPassword())));
						if(result == null)
						{
							// Registered, but the login after it got no reply: the user is not
							// logged in, and -1 shows it as a failed server connection.
							resultCode = -1;
							break;
						}
						UserData.logIn();
						UserData.instance.addUserInf(result);
						UserData.instance.user.setName(user.getName());
						UserData.instance.user.setPassword(user.getPassword());
						UserData.instance.user.setTelphone(user.getTelphone());
						autoLogin(user.getName());
					}
					break;
				case 1:
					String tel = mTelTextView.getText() + "";
					try
					{
						if(!NetUtil.isConnnected(ProtocolDef.SEND_MSG))
						{
							// -1 marks the SMS endpoint as unreachable, the same value used when
							// the post-registration login gets no reply.
							resultCode = -1;
						}
						else
						{
							resultCode = HttpUrlTools.instance.getResultCode(null, null, ProtocolDef.SEND_MSG, JsonPackageUtil.SendMsg("", "ZCYZ", tel), "POST");
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					break;
				}
				return code;
			}
			catch(Exception e)
			{
				return code;
			}
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			dismissWaiteBar();
			switch(result)
			{
			
			case 0:                                                    //0：注册
				if(resultCode == 1)
				{
					// RESULT_OK is returned to the caller. The startActivity call after finish()
					// still opens the user-info screen.
					setResult(Activity.RESULT_OK);
					finish();
					Intent intent = new Intent();
					intent.setClass(RegistActivity.this, UserinfoActivity.class);
					startActivity(intent);
				}
				else
				{
					showErrodMag(resultCode);
				}
				break;
			case 1:
				
				if(resultCode == 1)
				{
					showMsg(R.string.send_ok);
					
					// Resetting to 60 also restarts a countdown that is already running, because
					// the existing timer reads this shared field.
					defaultTime = 60;
					if(countdownTimer == null)
					{
						countdownTimer =new Timer();
						// The timer thread ticks every 1000 ms after a 50 ms delay and sends the
						// remaining seconds to countdownHandler on the main thread. It sends 60
						// down to 0, then -1, which enables the button again; on the next tick
						// defaultTime is -2, so the timer is cancelled and set to null for the
						// next request.
						countdownTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								if(defaultTime < -1){
									countdownTimer.cancel();
									countdownTimer = null;
								}else{
									countdownHandler.sendEmptyMessage(defaultTime);
									defaultTime--;
								}
							}
						}, 50,1000);
					}
				}
				else
				{
					showErrodMag(resultCode);
				}
				break;
			}
		}
	}
	
	/**
	 * A message with what 0 carries a phone number in obj. It posts the SMS request on this
	 * handler's thread and, on success, makes the phone field unfocusable.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String tel = (String) msg.obj;
				try {
					if (!NetUtil.isConnnected(ProtocolDef.SEND_MSG)) {
					} else {
						int resultCode = HttpUrlTools.instance.getResultCode(null, null, ProtocolDef.SEND_MSG, JsonPackageUtil.SendMsg("", "ZCYZ", tel), "POST");
						if (resultCode == 1) {
							showMsg(R.string.send_ok);
							mTelTextView.setFocusable(false);
						} else {
							showErrodMag(resultCode);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}

	};
	
	/**
	 * 读秒
	 */
	Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// A non-negative value is the seconds left, shown in the button text while the button
			// is disabled. A negative value restores the normal label.
			if(msg.what >= 0)
			{
				mConfirmcodeButton.setText(getString(R.string.getcode_waite, msg.what));
				mConfirmcodeButton.setEnabled(false);
			}
			else
			{
				mConfirmcodeButton.setText(R.string.getcode);
				mConfirmcodeButton.setEnabled(true);
			}
		}
	};

}
