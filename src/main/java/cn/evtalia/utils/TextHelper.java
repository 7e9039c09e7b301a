/*
 * Tells whether a string is non-null and still non-empty once trimmed.
 */
package cn.evtalia.utils;

/**
 * 文本工具类
 */
public class TextHelper {

	/**
	 * 文本是否可用（不为 null，且去掉首尾空白后不为空）
	 */
	public static boolean isAvailable(String text) {
		return text != null && text.trim().length() > 0;
	}
}
