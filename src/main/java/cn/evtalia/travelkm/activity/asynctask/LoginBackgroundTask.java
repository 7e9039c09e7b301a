/*
 * Logs in automatically with the username and password saved in the "rememberpwd" preferences,
 * showing the login UI while it runs. On success it refills UserData from the server reply, loads
 * notify messages and posts FLAG_STATUS_AUTOLOGIN_OK. Every failure path returns false, so
 * onPostExecute posts FLAG_STATUS_LOGIN_ERR after hiding the login UI.
 */
package cn.evtalia.travelkm.activity.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.frame.network.NetWorkTools;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.data.NotifyMessageData;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.utils.JsonPackageUtil;

/**
 * 
 * ClassName: LoginBackgroundTask <br/>
 * Function: 自动登陆后台线程. <br/>
 */
public class LoginBackgroundTask extends AsyncTask<Void, Void, Boolean> {
	MainActivity context;
	int resultCode;

	public LoginBackgroundTask(MainActivity context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {

		context.mainUi.showLoginUi();

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			Thread.sleep(1000);
			// With no network, FLAG_NO_NET is posted here, and the false result then also posts
			// FLAG_STATUS_LOGIN_ERR, so the handler receives both messages.
			if (!NetWorkTools.isConnected(context)) {
				// 设置ui为无网络情况的ui
				context.mHandler.sendEmptyMessage(MainActivity.FLAG_NO_NET);
				return false;
			}
			SharedPreferences sharedPreferencesrem = context.getSharedPreferences("rememberpwd", Context.MODE_PRIVATE);
			// Either value is null when nothing was saved, and it is passed to
			// JsonPackageUtil.Login as it is.
			String username = sharedPreferencesrem.getString("username", null);
			String password = sharedPreferencesrem.getString("pwd", null);
			resultCode = HttpUrlTools.instance.getResultCode(null, null, ProtocolDef.LOGIN, JsonPackageUtil.Login(username, password), "post");
			// 1 成功
			// 122 登陆成功
			if (resultCode == 1 || resultCode == 122) {
				// The JSON reply is fetched with the same arguments as the result-code call above.
				String json = HttpUrlTools.instance.getJSON(null, null, ProtocolDef.LOGIN, JsonPackageUtil.Login(username, password), "post");
				// 登陆成功后数据初始化用户信息数据

				UserData.cleanData();
				UserData.logIn();
				UserData.instance.addData(json);

				UserData.instance.addUserInf(json);// 添加用户的积分，邮箱，手机号等用户相关信息等

				// Name and password come from the saved preferences, not from the reply.
				UserData.instance.user.setName(username);
				UserData.instance.user.setPassword(password);

				NotifyMessageData.instannce.getDataFromWeb();
				context.mHandler.sendEmptyMessage(MainActivity.FLAG_STATUS_AUTOLOGIN_OK);
				return true;
			}

			else {
				return false;
			}

		} catch (Exception e) {
			// Any exception, including an interrupted sleep, counts as a failed login.
			return false;
		}

	}

	@Override
	protected void onPostExecute(Boolean result) {
		context.mainUi.hiddenLoginUi();
		if (!result) {
			context.mHandler.sendEmptyMessage(MainActivity.FLAG_STATUS_LOGIN_ERR);
		}
	}

}
