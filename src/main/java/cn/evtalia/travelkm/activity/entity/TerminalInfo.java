/*
 * Holds the phone and app details that are sent to the server as public fields, with fixed
 * defaults for app name, version, channel and OS, and turns them into a JSONObject. Callers fill
 * the fields first and then call toJSONObject.
 */
package cn.evtalia.travelkm.activity.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** 发送到服务器的客户端信息封装  */
public class TerminalInfo {
	public String IMEI = "";
	public String IMSI = "";
	public int srmWidth = 0; /*屏幕大小 分辨率*/
	public int srmHeight= 0;
	public String screensize = "";  /*屏幕大小inch*/
	public String appname = "畅行昆明";
	public String appver = "1.0.14.2";
	public String channelid = "GW";  /*渠道id*/
	public String manufacturer = ""; /*厂商*/
	public String phonetype="";  /*终端型号*/
	public String hardware="";  /*主板*/
	public String os = "Android";
	public String osver = "";
	public String mno="";  /*运营商*/
	public String network="";  /*网络类型*/
	public String IPAddress = ""; /*ipv4*/
	public int sendMessageType;

	/**
	 * Writes each string field under its lower-case key, turning null into an empty string, and
	 * writes the pixel size as screenx and screeny. IPAddress and sendMessageType are not written.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("appname", appname==null?"":appname);
			jsonobj.put("appver", appver==null?"":appver);
			jsonobj.put("channelid", channelid==null?"":channelid);
			jsonobj.put("manufacturer", manufacturer==null?"":manufacturer);
			jsonobj.put("phonetype", phonetype==null?"":phonetype);
			jsonobj.put("hardware", hardware==null?"":hardware);
			jsonobj.put("os", os==null?"":os);
			jsonobj.put("osver", osver==null?"":osver);
			jsonobj.put("screenx", srmWidth);
			jsonobj.put("screeny", srmHeight);
			jsonobj.put("screensize", screensize==null?"":screensize);
			jsonobj.put("imei", IMEI==null?"":IMEI);
			jsonobj.put("imsi", IMSI==null?"":IMSI);
			jsonobj.put("mno", mno==null?"":mno);
			jsonobj.put("network", network==null?"":network);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return jsonobj;
	}
}
