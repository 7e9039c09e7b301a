/*
 * Shared singleton holding a city code and the latest parsed weather. putWeather builds a new
 * WeatherEntity from selected JSON fields, and getWeather returns it.
 */
package cn.evtalia.frame.cache;

import org.json.JSONObject;

public class WeatherCache {
	public static WeatherCache instance = new WeatherCache();
	
	WeatherEntity entity = null;

	/**
	 * True only until the first non-null JSON has been passed to putWeather.
	 */
	public boolean isEmpty() {
		return entity==null;
	}

	//保存城市编码
	String cityCode = "";
	public void putCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityCode() {
		return cityCode;
	}
	
	//保存天气数据
	public void putWeather(JSONObject json) {
		try {
			if(json==null||"".equals(json)){
				return;
			}
			// The old entity is replaced even when none of the fields below is present, so missing
			// fields come out as null or 0.
			entity = new WeatherEntity();
			if(!json.isNull("first_weather_type")){
				entity.icon = json.getInt("first_weather_type");
			}
			if(!json.isNull("name")){
				entity.addr = json.getString("name");
			}
			if(!json.isNull("weather_date")&&!json.isNull("week")){
				// substring(5) drops the first five characters, so for a "yyyy-MM-dd" date the
				// result is "MM-dd", a tab, then the week text.
				entity.day = json.getString("weather_date").substring(5)+"\t"+json.getString("week");
			}
			if(!json.isNull("first_weather")){
				entity.weather = json.getString("first_weather");
			}
			if(!json.isNull("first_temperature")){
				entity.temperature = json.getString("first_temperature");
			}
			if(!json.isNull("car_wash")){
				String carWash = json.getString("car_wash");
				// Keeps only the text before the first full-width comma; "A，B" becomes "洗车指数:A".
				entity.xiche = "洗车指数:"+carWash.split("，")[0];
			}
		} catch (Exception e) {}
	}
	public WeatherEntity getWeather() {
		return entity;
	}

	/**
	 * An inner class, not static, so each instance is tied to the WeatherCache that created it.
	 */
	public class WeatherEntity {
		public String addr; 
		public String day; 
		public String temperature;
		public String weather;
		public int icon;
		public String xiche;
	}

}
