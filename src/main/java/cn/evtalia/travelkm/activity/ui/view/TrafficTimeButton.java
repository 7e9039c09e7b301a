/*
 * Button that shows the hour and minute of a timestamp from TrafficTimeService, fetched off the
 * main thread by an AsyncTask and written to the label when the task completes. A fetch runs when
 * the button finishes inflating, on each click and on updateTrafficTime. A click also disables the
 * button for sixty seconds.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.evtalia.travelkm.modul.traffictimemgr.TrafficTimeService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 路况时间按钮
 */
public class TrafficTimeButton extends Button {

	private long time = 0;

	public TrafficTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called only for views inflated from XML, which matches the single AttributeSet constructor.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new TrafficTimeAsyncTask().execute();
				setEnabled(false);
				// 防止快速点击
				postDelayed(new Runnable() {
					@Override
					public void run() {
						setEnabled(true);
					}
				}, 60 * 1000);
			}
		});

		init();
	}

	private void init() {
		new TrafficTimeAsyncTask().execute();
	}

	public void updateTrafficTime() {
		init();
	}

	class TrafficTimeAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			String trafficTimeStr = new TrafficTimeService(getContext()).getDataInfo();
			if (!TextUtils.isEmpty(trafficTimeStr)) {
				// Input must match yyyy-MM-dd HH:mm:ss, and a time part of 08:05:30 is shown as
				// 08:05; empty or unparsable input leaves s null.
				SimpleDateFormat showTimeSDF = new SimpleDateFormat("HH:mm", Locale.getDefault());
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					Date tempDate = sdf.parse(trafficTimeStr);
					if (tempDate != null) {
						if (tempDate.getTime() > time) {
							time = tempDate.getTime();
						}
						s = showTimeSDF.format(tempDate);
					}
				} catch (ParseException e) {
					System.err.println(e);
				}
			}
			
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty result shows the placeholder --:-- instead.
			setText(TextUtils.isEmpty(result) ? "--:--" : result);
		}
	}
}
