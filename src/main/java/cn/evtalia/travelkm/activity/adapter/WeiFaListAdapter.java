/*
 * Lists Transgress records, one row per record, with the record's address as the main text and its
 * date in the side date view. A missing address or date is replaced by fixed placeholder text.
 * Tapping a row passes the whole list and the tapped record to onItemClick of
 * FoulListAdapter.DataChangeListener; onChange is never called here.
 */
package cn.evtalia.travelkm.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.db.entity.Transgress;

import java.util.List;

public class WeiFaListAdapter extends BaseAdapter {

	List<Transgress> list;
	Context mContext;
	FoulListAdapter.DataChangeListener listener = null;

	public WeiFaListAdapter(Context mContext, List list, FoulListAdapter.DataChangeListener listener) {
		this.mContext = mContext;
		this.list = list;
		this.listener = listener;
	}

	public int getCount() {

		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	ViewHolder holder;

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_message_2, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.btn = (ImageView) convertView.findViewById(R.id.btn_showdetail);
			// The holder sits under key a_0 on the row and the record under a_1 on the inner
			// layout; each key must match between the set and the get.
			convertView.setTag(R.drawable.a_0, holder);

		} else {
			holder = (ViewHolder) convertView.getTag(R.drawable.a_0);

		}


		Transgress item = list.get(position);

		if (item.getTransgress_addr()==null){
		    holder.content.setText("查无违法地点缺失");
		}else{
		    holder.content.setText(item.getTransgress_addr());
		}


		holder.date.setVisibility(View.VISIBLE);
		// A date that is null or only spaces counts as missing, while the address check above
		// tests only for null, so an empty address shows as blank text.
		if (item.getTransgress_date() == null || "".equals(item.getTransgress_date().trim())){
		    holder.date.setText("查无违法时间缺失");
		}else{
		    // Spaces become line breaks, so a value with a date part and a time part separated by
		    // a space shows on two lines.
		    String date=item.getTransgress_date().replace(" ", "\n");
		    holder.date.setText(date);
		}
		

		// The record itself is tagged, and the handler reads it back from the view, so a reused
		// row reports the record it currently shows.
		holder.layout.setTag(R.drawable.a_1, item);
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null)
					listener.onItemClick(list, v.getTag(R.drawable.a_1),
							WeiFaListAdapter.this);
			}
		});

		return convertView;
	}

	private class ViewHolder {

		LinearLayout layout;
		TextView date;
		TextView content;
		ImageView btn;
	}

}
