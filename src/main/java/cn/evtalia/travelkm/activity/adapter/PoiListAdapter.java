/*
 * Lists PoiEntity items by name and reports a tap on a name to an optional OnItemOnClickListener.
 * getView sets the name text and tags the text view with the PoiEntity itself, so the handler
 * passes back exactly the entity shown. The listener can be given at construction or later through
 * setItemOnClickListener; taps made before one is set do nothing.
 */
package cn.evtalia.travelkm.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.map.entity.PoiEntity;

import java.util.List;

public class PoiListAdapter extends BaseAdapter {

	List<PoiEntity> list;
	Context context;
	LayoutInflater inflater;
	OnItemOnClickListener listener;

	public PoiListAdapter(Context context, List<PoiEntity> list) {
		this.context = context;
		this.list = list;
		// The inflater comes from the context's system service, so the context must be non-null.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public PoiListAdapter(Context context, List<PoiEntity> list,
			OnItemOnClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	private class ViewHolder {
		TextView title;
	}

	ViewHolder holder;

	public View getView(int position, View converView, ViewGroup parent) {

		if (converView == null) {
			holder = new ViewHolder();
			converView = inflater.inflate(R.layout.item_poilist, null);
			holder.title = (TextView) converView.findViewById(R.id.item_title);
			converView.setTag(holder);

		} else {

			holder = (ViewHolder) converView.getTag();
		}

		holder.title.setText(list.get(position).name);
		// The handler reads the entity from this tag instead of capturing the position, so a
		// recycled row reports the entity it currently shows.
		holder.title.setTag(list.get(position));
		holder.title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.click((PoiEntity) v.getTag());
				}

			}
		});
		return converView;
	}

	public interface OnItemOnClickListener {
		void click(PoiEntity poi);
	}
}
