/*
 * Gives the Chinese weekday name for a date string, or for today when the string is null.
 */
package cn.evtalia.utils;

import java.util.Date;

/**
 * 
 * <pre>
 * 日期处理工具类
 * </pre>
 */
public class DateHandlerUtils {

	/**
	 * <pre>
	 * 通过指定的日期，获取星期几
	 * </pre>
	 * 
	 * 日期格式必须是 2014-11-11 或者 2014-1-5这种格式
	 */
	public static String getDay(String thatDay) {
		Date date;

		// 将所有的-换为/
		if (thatDay != null) {
			// Dashes become slashes so the deprecated Date(String) parser accepts it, for example
			// "2014-11-11" becomes "2014/11/11".
			thatDay = thatDay.replaceAll("-", "\\/");
			date = new Date(thatDay);
		} else {
			date = new Date();
		}

		String day = null;
		@SuppressWarnings("deprecation")
		int temp = date.getDay();
		// getDay gives 0 for Sunday through 6 for Saturday, matched in that order below.
		switch (temp) {
		case 0:
			day = "星期日";
			break;
		case 1:
			day = "星期一";
			break;
		case 2:
			day = "星期二";
			break;
		case 3:
			day = "星期三";
			break;
		case 4:
			day = "星期四";
			break;
		case 5:
			day = "星期五";
			break;
		case 6:
			day = "星期六";
			break;
		default:
			day = null;
			break;
		}
		return day;
	}
}
