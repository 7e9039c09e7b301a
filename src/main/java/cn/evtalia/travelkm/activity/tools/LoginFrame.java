/*
 * Shows one shared login dialog, runs the login request and reports the result to a single static
 * listener. All state is static: showDialog stores the activity, creates the dialog once and fills
 * the LoginHolder views and shake animation once, and clean() drops both so the next showDialog
 * builds them again. The positive button checks the input and starts LoginTask, which shows the
 * optional wait dialog, posts the credentials, fills UserData on success, then calls loginOK or
 * loginErr with the server code.
 */
package cn.evtalia.travelkm.activity.tools;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.data.NotifyMessageData;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.ui.dialog.TransparentDialog;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.utils.JsonPackageUtil;

public class LoginFrame {
	
	/**
	 * The status listener and wait dialog are set by callers beforehand; both may stay null and
	 * are then skipped.
	 */
	static LoginStatusListener statusListener ;
	static TranslateAnimation shakeAnimation;
	static Activity mContext;
	static LoginHolder holder ;
	static Dialog waiteDialog ;
	static private TransparentDialog dialog ;
	
	public static void setWaiteStatus(Dialog dialog) {
		LoginFrame.waiteDialog = dialog ;
	}
	
	static class LoginHolder{
		TextView title ;
		EditText username ;
		EditText password ;
		Button negative ;
		Button positive ;
	}
	
	public static void setLoginStatus(LoginStatusListener listener){
		statusListener = listener ;
	}
	
	public static interface LoginStatusListener{
		void loginOK(int code);
		void loginErr(int code);
	}
	
	static View.OnClickListener listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				
				if(dialog != null)
					dialog.dismiss();

				break;
			case R.id.btn_positive:

				// Invalid input shakes the empty field and sends no request.
				if(vilidateInput())
					new LoginTask().execute(holder.username.getText().toString(),holder.password.getText().toString());
				
				break;
			default:
				break;
			}
		}
	};
	
	public static final void showDialog(Activity context){
		mContext = context ;
		if(dialog == null)
			dialog = new TransparentDialog(mContext, R.layout.dialog_login, R.style.dialog);
		
		dialog.show();
		
		// The holder is cached together with the dialog; clean() resets both, so the holder never
		// keeps views from an earlier dialog.
		if(holder == null)
		{		
			holder = new LoginHolder();
			holder.title = (TextView)dialog.findViewById(R.id.dialog_title);
			holder.username = (EditText)dialog.findViewById(R.id.username);
			holder.password = (EditText)dialog.findViewById(R.id.password);
			holder.negative = (Button)dialog.findViewById(R.id.btn_negative);
			holder.positive = (Button)dialog.findViewById(R.id.btn_positive);
			
			holder.title.setText(R.string.txt_userlogin);
			holder.negative.setText(R.string.cancel);
			holder.positive.setText("登录");
			holder.negative.setOnClickListener(listener);
			holder.positive.setOnClickListener(listener);
			
			// Moves the field up to 10 px sideways over 500 ms, and CycleInterpolator(4) makes it
			// swing back and forth four times.
			shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
			shakeAnimation.setDuration(500);
			shakeAnimation.setInterpolator(new CycleInterpolator(4));
		}	
	}
	
	
	protected static boolean vilidateInput()
	{
		
		if(holder == null)
			return false ;
		
		// The username is trimmed, so a name of only spaces counts as empty; the password is not
		// trimmed, so spaces are accepted.
		if(holder.username.getText().toString().trim().length() == 0)
		{
			holder.username.startAnimation(shakeAnimation);
			holder.username.requestFocus();
			return false;
		}
		if(holder.password.getText().toString().length() == 0)
		{
			holder.password.startAnimation(shakeAnimation);
			holder.password.requestFocus();
			return false;
		}
		return true;
	}
	
	public static final void clean(){
		dialog = null ;
		holder = null ;	
	}
	
	static class LoginTask extends AsyncTask<String, Void, Boolean>
	{
		int rescode = 0 ;
		
		@Override
		protected void onPreExecute()
		{
			if(waiteDialog != null)
				waiteDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(String... parms) {
			boolean res = false;
			try
			{
				Thread.sleep(300);
				rescode = HttpUrlTools.instance.getResultCode(null,null, ProtocolDef.LOGIN, JsonPackageUtil.Login(parms[0],parms[1]),"post");
				// Codes 1 and 122 count as success; any other code leaves res false and is passed
				// to loginErr. The same payload is then posted again to fetch the user JSON.
				if(rescode ==1 || rescode ==122)
				{
					String json = HttpUrlTools.instance.getJSON(null,null, ProtocolDef.LOGIN, JsonPackageUtil.Login(parms[0],parms[1]),"post");
					
					// Old data is cleared before the new JSON is added, so two accounts' data
					// never mix.
					UserData.cleanData();
					UserData.logIn();
					UserData.instance.addData(json);
					UserData.instance.addUserInf(json);
					// 保存帐号信息
					UserData.instance.user.setName(parms[0]);
					UserData.instance.user.setPassword(parms[1]);
					NotifyMessageData.instannce.getDataFromWeb() ;
					res = true ;
				}
				
			}
			catch(Exception e)
			{
				// If an exception is thrown, rescode keeps its last value, which is 0 when the
				// first request threw.
				e.printStackTrace();
				res = false ;
			}

			return res ;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			if(waiteDialog != null)
				waiteDialog.dismiss();
			if(result)
			{
				// The login dialog closes only on success; after a failure it stays open so the
				// user can try again.
				dialog.dismiss() ;
				if(statusListener != null)
					statusListener.loginOK(rescode);
			}
			else{
				if(statusListener != null)
					statusListener.loginErr(rescode);
			}
		}
	}
}
