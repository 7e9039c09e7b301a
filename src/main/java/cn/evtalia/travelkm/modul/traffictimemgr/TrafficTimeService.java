/*
 * Fetches the time stamp of the current traffic data with a GET on the "/TrafficTime" path through
 * the base request class, and returns the response text trimmed.
 */
package cn.evtalia.travelkm.modul.traffictimemgr;

import android.content.Context;

import cn.evtalia.frame.network.AbstractHttpGetAsk;

/**
 * 路况数据时间请求：GET /TrafficTime，应答正文为路况数据的时间（yyyy-MM-dd HH:mm:ss）
 */
public class TrafficTimeService extends AbstractHttpGetAsk<String> {

	public TrafficTimeService(Context context) {
		// Only the path is passed here; the base class decides how it is joined to a host.
		super(context, "/TrafficTime");
	}

	/**
	 * 请求路况数据时间（阻塞，须在工作线程中调用）
	 * 
	 * @return 路况数据时间，如"2014-06-05 11:20:00"；失败时为null
	 */
	@Override
	public String getDataInfo() {
		// A null response stands for any failure and is passed through unchanged. Otherwise
		// trimming strips a trailing newline or spaces, so "2014-06-05 11:20:00\n" becomes
		// "2014-06-05 11:20:00".
		String time = parseResponse();
		return time == null ? null : time.trim();
	}
}
