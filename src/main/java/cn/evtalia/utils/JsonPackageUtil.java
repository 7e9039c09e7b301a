/*
 * Builds the JSON bodies for the user-account requests. Each public method only names its keys and
 * values in two parallel arrays and calls pack, which puts them pairwise into one JSONObject and
 * returns its text. The two arrays must have the same length and order. Numeric arguments such as
 * way and type are sent as JSON numbers, not strings.
 */
package cn.evtalia.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户接口请求报文的组装（登录、注册、短信验证码、找回密码、修改资料）。
 * 键名：name 用户名，password 密码，phone_no 手机号，email 邮箱，type 类型，way 找回方式，
 * smsCode 验证码，oldPassword / newPassword 原密码与新密码。值为 null 的键不发送。
 */
public class JsonPackageUtil {

	/**
	 * 登录
	 * @param username 用户名
	 * @param password 密码
	 * @return String
	 */
	public static String Login(String username, String password) {
		return pack(new String[] { "name", "password" }, new Object[] { username, password });
	}

	/**
	 * 发送短信验证码
	 * @param username 用户名（注册及找回密码时为空）
	 * @param type MMCZ 密码重置，ZCYZ 注册验证，SJBD 手机绑定
	 * @param tel 接收验证码的手机号
	 * @return String
	 */
	public static String SendMsg(String username, String type, String tel) {
		return pack(new String[] { "name", "type", "phone_no" }, new Object[] { username, type, tel });
	}

	/**
	 * 找回密码
	 * @param username 用户名
	 * @param account 手机号（way 为 1）或邮箱（way 为 2）
	 * @param way 1 短信找回，2 邮件找回
	 * @param code 短信验证码，邮件找回时为空
	 * @return String
	 */
	public static String Findpwd(String username, String account, int way, String code) {
		// The key for account depends on way: way 1 sends
		// {"name":…,"way":1,"phone_no":…,"smsCode":…}, and any other value uses email in place of
		// phone_no.
		return pack(new String[] { "name", "way", way == 1 ? "phone_no" : "email", "smsCode" },
				new Object[] { username, way, account, code });
	}

	/**
	 * 按用户名查询用户资料
	 * @param username 用户名
	 * @return String
	 */
	public static String Query(String username) {
		return pack(new String[] { "name" }, new Object[] { username });
	}

	/**
	 * 注册
	 * @param name 用户名
	 * @param password 密码
	 * @param tel 手机号
	 * @param confirmCode 短信验证码
	 * @return String
	 */
	public static String Rregist(String name, String password, String tel, String confirmCode) {
		return pack(new String[] { "name", "password", "phone_no", "smsCode" },
				new Object[] { name, password, tel, confirmCode });
	}

	/**
	 * 修改手机号或邮箱
	 * @param type 1 修改手机号（带验证码），2 修改邮箱
	 * @param name 用户名
	 * @param tel 手机号
	 * @param email 邮箱
	 * @param code 短信验证码
	 * @return String
	 */
	public static String Update(int type, String name, String tel, String email, String code) {
		// Both phone_no and email are listed, so a type 2 call with tel null carries the email but
		// no phone_no.
		return pack(new String[] { "type", "name", "phone_no", "email", "smsCode" },
				new Object[] { type, name, tel, email, code });
	}

	/**
	 * 修改密码
	 * @param name 用户名
	 * @param oldPwd 原密码
	 * @param newPwd 新密码
	 * @return String
	 */
	public static String ModifyPassword(String name, String oldPwd, String newPwd) {
		return pack(new String[] { "name", "oldPassword", "newPassword" }, new Object[] { name, oldPwd, newPwd });
	}

	private static String pack(String[] keys, Object[] values) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keys.length; i++) {
				// Keys and values are paired by index; a values array shorter than keys would
				// throw ArrayIndexOutOfBoundsException here.
				json.put(keys[i], values[i]);
			}
		} catch (JSONException e) {
			// A failure is only printed, and the text of whatever keys were put so far is still
			// returned.
			e.printStackTrace();
		}
		return json.toString();
	}
}
