/*
 * Holds one parsed weather report in an eagerly created shared instance. requestWeather posts a
 * fixed city value to ProtocolDef.WEATHER_URL. When the header ResultCode is 1, it reads the
 * body's weather array by position into a WeatherEntity1, and getMiniEntity turns each
 * five-element forecast group into a WeatherMiniEntity. Callers check isEmpty and read the result
 * through getWeather; cityCode is only stored and returned.
 */
package cn.evtalia.frame.cache;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.utils.DateHandlerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherCache1 {
	public static WeatherCache1 instance = new WeatherCache1();
	
	String cityCode="";
	WeatherEntity1 entity = null;
	
	public boolean isEmpty(){
		return this.entity==null;
	}
	
	public void putCityCode(String cityCode){
		this.cityCode = cityCode;
	}
	
	public String getCityCode(){
		return cityCode;
	}
	
	public WeatherEntity1 getWeather(){
		return entity;
	}
	
	/**
	 * Any exception from the network, the JSON or a short split result is caught and printed.
	 * entity is only replaced when ResultCode is 1 and the array has more than one element;
	 * otherwise it keeps its previous value.
	 */
	public void requestWeather() {
		try 
		{
			JSONObject reqData = new JSONObject();
			reqData.accumulate("theCityCode", "昆明");

			String data = HttpUrlTools.instance.getJSON(null, null, ProtocolDef.WEATHER_URL, reqData.toString(), "post");
			JSONObject result = new JSONObject(data);
			if (result.getJSONObject("header").getInt("ResultCode") == 1) {
				JSONArray obj = result.getJSONObject("body").getJSONArray("weather");
				if (obj.length() > 1) 
				{
					// entity is assigned before its fields are filled, and day is set before the
					// first getMiniEntity call, because getMiniEntity reads entity.day for the
					// year.
					entity = new WeatherEntity1();
					entity.addr = obj.getString(1);
					entity.day = obj.getString(3);
					// Element 4 splits on the full-width semicolon into three parts; qiwen takes
					// the third piece of the first part split on the full-width colon.
					String[] sk = obj.getString(4).split("；");
					entity.qiwen = sk[0].split("：")[2];
					entity.fengli = sk[1];
					entity.shidu = sk[2];

					String[] zl = obj.getString(5).split("；");
					entity.kqzl = zl[0];
					entity.zyxqd = zl[1];

					// Element 6 needs at least ten sentences, each ending in a full-width full
					// stop and a newline, one per field in this order.
					String[] zs = obj.getString(6).split("。\n");
					entity.cy = zs[0];
					entity.gm = zs[1];
					entity.yd = zs[2];
					entity.xc = zs[3];
					entity.ls = zs[4];
					entity.ly = zs[5];
					entity.lk = zs[6];
					entity.ss = zs[7];
					entity.wr = zs[8];
					entity.zyx = zs[9];

					// The array has seven slots, but only indices 0 to 4 are filled, from groups
					// starting at 7, 12, 17, 22 and 27, each five elements apart.
					entity.nextList = new WeatherMiniEntity[7];
					entity.nextList[0] = getMiniEntity(obj, 7);
					entity.icon = entity.nextList[0].icon_1; // 今天的icon

					entity.nextList[1] = getMiniEntity(obj, 12);
					entity.nextList[2] = getMiniEntity(obj, 17);
					entity.nextList[3] = getMiniEntity(obj, 22);
					entity.nextList[4] = getMiniEntity(obj, 27);

				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	/**
	 * Reads five consecutive elements from start: a date and weather string split on a space,
	 * temperture, detail and two icon file names. For example "<m>月<d>日 <w>" gives day "<m>月<d>日",
	 * weather "<w>" and the string "<year>/<m>/<d>" for DateHandlerUtils.getDay, where the year
	 * comes from entity.day parsed by the Date string constructor. An icon value "3.gif" becomes
	 * "a_3".
	 */
	private WeatherMiniEntity getMiniEntity(JSONArray obj, int start) throws Exception 
	{
		WeatherMiniEntity item = new WeatherMiniEntity();
		String[] day1 = obj.getString(start).split(" ");

		item.day = day1[0];
		String d = new SimpleDateFormat("yyyy").format(new Date(entity.day)) + "/" + day1[0].replace("月", "/").replace("日", "");
		item.week = DateHandlerUtils.getDay(d);
		item.weather = day1[1];

		item.temperture = obj.getString(start + 1);
		item.detail = obj.getString(start + 2);
		item.icon_1 = "a_" + obj.getString(start + 3).split(".gif")[0];
		item.icon_2 = "a_" + obj.getString(start + 4).split(".gif")[0];

		return item;
	}

	public class WeatherEntity1 {
		public String day;
		public String qiwen;
		public String fengli;
		public String shidu;

		public String kqzl;
		public String zyxqd;

		public String addr;

		// 今天
		public String cy;
		public String gm;
		public String yd;
		public String xc;
		public String ls;
		public String ly;
		public String lk;
		public String ss;
		public String wr;
		public String zyx;

		public WeatherMiniEntity[] nextList;
		public String icon;
	}

	public class WeatherMiniEntity {
		public String day;
		public String week;
		public String weather;
		public String temperture;
		public String detail;
		public String icon_1;
		public String icon_2;
	}
}
