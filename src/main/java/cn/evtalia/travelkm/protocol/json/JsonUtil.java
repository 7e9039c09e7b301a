/*
 * Builds the JSON request bodies for binding and unbinding vehicles, driving licences and
 * students, and for feedback. Each method puts its arguments into a fresh JSONObject under fixed
 * keys and returns the object's text, so no state is kept between calls. Binding requests carry
 * phone_last4, while the vehicle and licence unbinding requests never do.
 */
package cn.evtalia.travelkm.protocol.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定、解绑及意见反馈请求报文的组装。键名与登录返回的用户数据一致：
 * 车辆 car_no / egine_no / carno_type（号牌种类名称），驾驶证 drivingcard_no / name / document_no，
 * 学员 idcard / name；phone_last4 为校验用的手机号后四位，值为 null 时不发送。
 */
public class JsonUtil {

	/**
	 * 绑定车辆
	 * @param carCode 号牌号码
	 * @param engineNo 发动机号
	 * @param carType 号牌种类名称
	 * @param lastFourTel 手机号后四位，首次提交为 null
	 * @return String
	 * @throws JSONException
	 */
	public static String parseBindCar(String carCode, String engineNo, String carType, String lastFourTel) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("car_no", carCode);
		json.put("egine_no", engineNo);
		json.put("carno_type", carType);
		// With lastFourTel null the message carries only car_no, egine_no and carno_type; a later
		// call with the four digits adds the phone check.
		json.put("phone_last4", lastFourTel);
		return json.toString();
	}

	/**
	 * 绑定驾驶证
	 * @param driverId 身份证明号码
	 * @param driverName 姓名
	 * @param docNo 档案编号
	 * @param lastFourTel 手机号后四位，首次提交为空
	 * @return String
	 * @throws JSONException
	 */
	public static String parseBindLicence(String driverId, String driverName, String docNo, String lastFourTel) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("drivingcard_no", driverId);
		json.put("name", driverName);
		json.put("document_no", docNo);
		json.put("phone_last4", lastFourTel);
		return json.toString();
	}

	/**
	 * 解绑车辆
	 * @param carCode 号牌号码
	 * @param carType 号牌种类名称
	 * @param engineNo 发动机号
	 * @return String
	 * @throws JSONException
	 */
	public static String parseUnBindCar(String carCode, String carType, String engineNo) throws JSONException {
		JSONObject json = new JSONObject();
		// Parameter order differs from parseBindCar (type before engine number), so arguments must
		// not be copied positionally between the two calls.
		json.put("car_no", carCode);
		json.put("carno_type", carType);
		json.put("egine_no", engineNo);
		return json.toString();
	}

	/**
	 * 解绑驾驶证
	 * @param driverId 身份证明号码
	 * @param name 姓名
	 * @param docNo 档案编号
	 * @return String
	 * @throws JSONException
	 */
	public static String parseUnBindLicence(String driverId, String name, String docNo) throws JSONException {
		JSONObject json = new JSONObject();
		// Uses the same three keys as parseBindLicence but has no phone_last4, so an unbind
		// message cannot carry the phone check.
		json.put("drivingcard_no", driverId);
		json.put("name", name);
		json.put("document_no", docNo);
		return json.toString();
	}

	/**
	 * 绑定或解绑学员
	 * @param idcard 身份证号
	 * @param name 姓名
	 * @param lastFourTel 手机号后四位，不校验时为 null
	 * @return String
	 * @throws JSONException
	 */
	public static String parseBindStu(String idcard, String name, String lastFourTel) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("idcard", idcard);
		json.put("name", name);
		// Binding and unbinding send this same body; only the URL the caller posts it to tells
		// them apart.
		json.put("phone_last4", lastFourTel);
		return json.toString();
	}

	/**
	 * 意见反馈
	 * @param driveYear 驾龄
	 * @param sex 性别
	 * @param content 反馈内容
	 * @param phone 联系电话，已登录时为空
	 * @return String
	 * @throws JSONException
	 */
	public static String parseFankui_input(String driveYear, String sex, String content, String phone) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("drive_year", driveYear);
		json.put("sex", sex);
		json.put("content", content);
		// All feedback values are put as strings, so a driving age of 5 goes out as "5", not as a
		// JSON number.
		json.put("phone_no", phone);
		return json.toString();
	}
}
