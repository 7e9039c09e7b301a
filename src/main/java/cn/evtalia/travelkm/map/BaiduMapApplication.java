/*
 * Keeps app-wide login state on the Application object (terminal info, account id, login type) and
 * reports each login to a statistics URL. sendLoginInfo stores the account and type first, then
 * builds a JSON client description from them, then posts it on a new thread so the caller never
 * waits on the network.
 */
package cn.evtalia.travelkm.map;

import android.app.Application;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.activity.entity.TerminalInfo;
import cn.evtalia.travelkm.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序：保存终端信息和本次登录的帐号、方式，上报登录统计
 */
public class BaiduMapApplication extends Application {

	/** 终端信息，启动页填写 */
	public TerminalInfo mTerminalInfo = new TerminalInfo();
	/** 登录方式：0 登录，1 游客；尚未上报时为"" */
	public String mLoginType = "";
	/** 登录的帐号（游客为IMEI） */
	public String mAccountId = "";

	/**
	 * 记下帐号和登录方式，并在线程中以POST方式上报登录统计
	 * 
	 * @param accountId	帐号id，游客为IMEI
	 * @param userName	用户名，游客为"guest"（不上报）
	 * @param type	登录方式：0 登录，1 游客
	 */
	public void sendLoginInfo(String accountId, String userName, int type) {
		mAccountId = accountId == null ? "" : accountId;
		// Both fields are set before setTerminalJSONObj runs, because it reads them. For example,
		// a guest call with type 1 puts logintype "1" into the JSON.
		mLoginType = String.valueOf(type);
		final String[] key = { "sid", "clientinfo", "sourse" };
		final String[] valueArray = new String[3];
		valueArray[0] = mAccountId;
		valueArray[1] = setTerminalJSONObj();
		valueArray[2] = "androidBx";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A failure is only printed; nothing is retried and the caller gets no result.
					HttpUrlTools.instance.sendServerPOST(ProtocolDef.STATISTICS_URL, key, valueArray);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private String setTerminalJSONObj() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("account_id", mAccountId);
			jsonobj.put("logintype", mLoginType);
			jsonobj.put("terminal", mTerminalInfo == null ? "" : mTerminalInfo.toJSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobj.toString();
	}
}
