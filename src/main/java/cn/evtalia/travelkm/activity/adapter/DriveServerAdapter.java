/*
 * Reuses FoulListAdapter unchanged, passing the list and change listener straight through.
 */
package cn.evtalia.travelkm.activity.adapter;

import android.content.Context;

import java.util.List;

/**
 * 车驾服务提醒列表。行的样式、点击和长按与违法提醒列表 FoulListAdapter 相同
 */
public class DriveServerAdapter extends FoulListAdapter {

	public DriveServerAdapter(Context mContext, List list, DataChangeListener listener) {
		super(mContext, list, listener);
	}

}
