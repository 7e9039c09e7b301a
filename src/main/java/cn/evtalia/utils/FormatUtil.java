/*
 * Checks user input against fixed patterns: username, password, e-mail, mobile number and SMS
 * code. Every check returns false for null rather than throwing.
 */
package cn.evtalia.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class FormatUtil {

	/** 短信验证码的位数 */
	public static int mMin = 6;

	/** 用户名：4-16 位字母、数字或下划线 */
	private static final Pattern USERNAME = Pattern.compile("^\\w{4,16}$");
	/** 密码：6-16 位，不含空白 */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
	/** 邮箱 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 手机号：1 开头，第二位 3-8，共 11 位 */
	private static final Pattern TEL = Pattern.compile("^1[3-8]\\d{9}$");

	/**
	 * 用户名：4-16 位字母、数字或下划线
	 */
	public static boolean checkUsername(String username) {
		return matches(USERNAME, username);
	}

	/**
	 * 邮箱地址
	 */
	public static boolean checkEmail(String email) {
		return matches(EMAIL, email);
	}

	/**
	 * 密码：6-16 位字母、数字或符号（不含空白）
	 */
	public static boolean checkPassword(String password) {
		return matches(PASSWORD, password);
	}

	/**
	 * 手机号：1 开头、第二位 3-8 的 11 位数字
	 */
	public static boolean checkTel(String tel) {
		return matches(TEL, tel);
	}

	/**
	 * 短信验证码：mMin 位数字
	 */
	public static boolean checkConfirmcode(String code) {
		// mMin is public and mutable, so the expected length follows whatever it was last set to.
		// With the default 6, "123456" passes and "12345" does not.
		return code != null && code.length() == mMin && code.matches("\\d+");
	}

	private static boolean matches(Pattern p, String text) {
		// matches() must cover the whole string, and the anchors in the patterns make that
		// explicit.
		return text != null && p.matcher(text).matches();
	}
}
