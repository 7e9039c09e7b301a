/*
 * Shows one row per AppInfoData in the item_share layout, with the icon bitmap and Chinese name
 * that the data object supplies. Recycled rows keep their views in a ViewHolder tag, so
 * findViewById runs only when a row is first inflated. The list is used by reference, and row ids
 * are simply positions.
 */
package cn.evtalia.travelkm.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.data.AppInfoData;

import java.util.List;

/**
 * 分享对话框的列表：每行一个图标和应用的中文名，顺序与传入的列表相同
 */
public class ShareAdapter extends BaseAdapter {

	List<AppInfoData> list;
	Context mContext;

	public ShareAdapter(Context mContext, List<AppInfoData> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppInfoData info = list.get(position);
		// The bitmap is fetched from the data object on every bind; the adapter neither caches nor
		// scales it.
		holder.icon.setImageBitmap(info.getAppIcon());
		holder.name.setText(info.getAppCNName());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
