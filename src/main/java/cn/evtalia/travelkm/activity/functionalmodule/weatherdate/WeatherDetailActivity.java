/*
 * Shows today's weather and the next three days, taken from the shared WeatherCache1 instance.
 * onCreate inflates the page and binds every view. If the cache already holds a weather entity, it
 * fills the views at once. Otherwise it runs LoadWeatherTask, which requests the weather on a
 * background thread and calls initData on the UI thread only when the cache is filled afterwards.
 * initData uses nextList entry 0, and setWeather uses entries 1 to 3, so the entity needs at least
 * four forecast entries.
 */
package cn.evtalia.travelkm.activity.functionalmodule.weatherdate;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evtalia.frame.cache.WeatherCache1;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;

/**
 * Description:天气界面
 */
public class WeatherDetailActivity extends Base1Activity {
	
	/**
	 * Root of the inflated content; all fields below are found inside it and must be bound before
	 * initData runs.
	 */
	View weatherView;
	TextView day;//今天
	TextView fengli;//风力
	TextView shidu;//湿度
	TextView kongqizhiliang;//空气质量
	TextView xichezhishu;//洗车指数
	TextView lukuang;//路况
	TextView dizhi;//地址
	ImageView icon_1;//头部icon
	TextView qiwen;//气温
	TextView time;//时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setPageTitle("今日天气");
		// Inflated without a parent and handed to setPageContent, which places it in the page.
		weatherView = LayoutInflater.from(this).inflate(R.layout.activity_weather_detail,null);
		setPageContent(weatherView);
		
		day = (TextView) weatherView.findViewById(R.id.day);
		fengli = (TextView) weatherView.findViewById(R.id.fengli);
		shidu = (TextView) weatherView.findViewById(R.id.shidu);
		kongqizhiliang = (TextView) weatherView.findViewById(R.id.kongqizhiliang);
		xichezhishu = (TextView) weatherView.findViewById(R.id.xichezhishu);
		lukuang = (TextView) weatherView.findViewById(R.id.lukuang);
		dizhi = (TextView) weatherView.findViewById(R.id.dizhi);
		icon_1 = (ImageView) weatherView.findViewById(R.id.icon_1);
		qiwen = (TextView) weatherView.findViewById(R.id.qiwen);
		time = (TextView) weatherView.findViewById(R.id.time);
		
		// Checking the cache first lets a repeat visit show stored data without a network request.
		if(WeatherCache1.instance.getWeather() != null){
			initData();
		}else{
			new LoadWeatherTask().execute();
		}
	}

	//设置数据
	private void initData(){
		WeatherCache1.WeatherEntity1 data = WeatherCache1.instance.getWeather();
		
		// day is split on spaces, e.g. "A B" puts A in day and B in time; with only one part, or
		// when null or empty, both views keep their layout text.
		if(data.day != null && !"".equals(data.day)){
			if(data.day.split(" ").length>1){
				day.setText(data.day.split(" ")[0]);
				time.setText(data.day.split(" ")[1]);
			}
		}
		
		fengli.setText(data.fengli);
		shidu.setText(data.shidu);
		// The air-quality view gets the weather text of nextList entry 0, while the three forecast
		// rows use entries 1 to 3.
		kongqizhiliang.setText(data.nextList[0].weather);
		xichezhishu.setText(data.xc);
		// Only the text before the first full-width comma is shown; without such a comma the whole
		// string is used.
		lukuang.setText(data.lk.split("，")[0]);
		dizhi.setText(data.addr);
		qiwen.setText(data.qiwen);
		// Names with no matching drawable fall back to a_no through getIconid, so a resource
		// always exists to open.
		icon_1.setImageBitmap(BitmapFactory.decodeStream(this.getResources().openRawResource(getIconid(data.icon))));
		
		// These rows are looked up in the activity's hierarchy, not in weatherView, and are fed
		// nextList[1], [2] and [3].
		setWeather(findViewById(R.id.day1),1);
		setWeather(findViewById(R.id.day2),2);
		setWeather(findViewById(R.id.day3),3);
		
	}
	
	private void setWeather(View view,int numday){
		// numday indexes nextList directly, so 1 is the first day after entry 0.
		WeatherCache1.WeatherMiniEntity data = WeatherCache1.instance.getWeather().nextList[numday];
		((TextView)view.findViewById(R.id.item_day)).setText(data.week);
		((TextView)view.findViewById(R.id.item_date)).setText(data.day);
		((ImageView)view.findViewById(R.id.item_icon_1)).setImageBitmap(BitmapFactory.decodeStream(this.getResources().openRawResource(getIconid(data.icon_1))));
		((ImageView)view.findViewById(R.id.item_icon_2)).setImageBitmap(BitmapFactory.decodeStream(this.getResources().openRawResource(getIconid(data.icon_2))));
		((TextView)view.findViewById(R.id.item_temperature)).setText(data.temperture);
		((TextView)view.findViewById(R.id.item_weather)).setText(data.weather);
	}
	
	//获取图标id
	private int getIconid(String iconName){
		// getIdentifier returns 0 when no drawable with that name exists in this package, which
		// triggers the fallback below.
		int iconid = getResources().getIdentifier(iconName, "drawable", getPackageName());
		if(iconid == 0){
			iconid = R.drawable.a_no;
		}
		return iconid;
	}
	
	//加载天气信息
	class LoadWeatherTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request; onPostExecute dismisses it on both
			// success and failure.
			showWaiteBar("正在获取天气信息...");
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			try {
				// Any exception from the request is caught below and leaves result false, so the
				// failure message appears instead of a crash.
				WeatherCache1.instance.requestWeather();
				// Success is judged by whether the cache is filled, not by anything requestWeather
				// returns.
				if(WeatherCache1.instance.getWeather() != null)result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			dismissWaiteBar();
			// initData reads the cache again rather than receiving data from the task.
			if(result){
				initData();
			}else{
				showMsg("获取数据失败");
			}
		}
		
	}
	
}
