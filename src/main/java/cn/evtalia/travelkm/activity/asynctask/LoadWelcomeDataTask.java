/*
 * Requests weather data off the UI thread. Back on the UI thread, it tells MainActivity through
 * its handler to show the weather, but only if WeatherCache1 now holds a non-null result.
 * Exceptions in either step are printed and otherwise ignored.
 */
package cn.evtalia.travelkm.activity.asynctask;

import android.os.AsyncTask;

import cn.evtalia.frame.cache.WeatherCache1;
import cn.evtalia.travelkm.activity.MainActivity;

/**
 * 
 * ClassName: LoadWelcomeDataTask <br/>
 * Function: 加载欢迎页要请求的数据. <br/>
 */
public class LoadWelcomeDataTask extends AsyncTask<String, Integer, Void> {
	MainActivity mContext;

	public LoadWelcomeDataTask(MainActivity mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			WeatherCache1.instance.requestWeather();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// This check keeps FLAG_LOADWEATHER from being sent when nothing was cached.
			if (WeatherCache1.instance.getWeather() != null) {
				mContext.mHandler.sendEmptyMessage(MainActivity.FLAG_LOADWEATHER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
