/*
 * Renders filter categories as rows and owns the toggle. A click flips the entity's isShow flag,
 * redraws the list so the check mark follows, then hands the entity to OnItemOnClickListener. The
 * adapter changes the caller's entity objects directly, so the listener and any other holder of
 * the list see the new state immediately.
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

import java.util.List;

/**
 * 筛选列表：每行一个类别（图标、名称、是否显示的勾）。点击一行切换该类别的显示状态，再通知监听器
 */
public class ShuaixuanListAdapter extends BaseAdapter {

	List<ShuaixuanEntity> list;
	Context context;
	OnItemOnClickListener listener;

	public ShuaixuanListAdapter(Context context, List<ShuaixuanEntity> list,
			OnItemOnClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shuaixuan_1, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.show = (ImageView) convertView.findViewById(R.id.item_show);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShuaixuanEntity entity = list.get(position);
		holder.icon.setImageResource(entity.resicon);
		holder.title.setText(entity.name);
		// INVISIBLE keeps the check mark's space, so titles stay aligned whether or not a row is
		// checked.
		holder.show.setVisibility(entity.isShow ? View.VISIBLE : View.INVISIBLE);
		// 行上记下类别，复用的行切换的是当前类别
		convertView.setTag(R.id.item_show, entity);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A keyed tag using a resource id, separate from the plain tag that holds the
				// ViewHolder, so both live on the same row view.
				ShuaixuanEntity entity = (ShuaixuanEntity) v.getTag(R.id.item_show);
				// 先切换状态，监听器据 isShow 决定加上还是去掉该类别
				entity.isShow = !entity.isShow;
				// Redraws before the callback, so the list already shows the new state when the
				// listener runs.
				notifyDataSetChanged();
				if (listener != null) {
					listener.click(entity);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
		ImageView show;
	}

	/**
	 * 一个筛选类别，初始为显示
	 */
	public static class ShuaixuanEntity {
		public int resicon;
		public String name;
		/**
		 * Every new entity starts shown, so a fresh list has all check marks visible and the first
		 * click on a row hides it.
		 */
		public boolean isShow = true;

		public ShuaixuanEntity(int resicon, String name) {
			this.resicon = resicon;
			this.name = name;
		}
	}

	/**
	 * 类别被点击（状态已切换）时回调
	 */
	public interface OnItemOnClickListener {
		void click(ShuaixuanEntity entity);
	}
}
