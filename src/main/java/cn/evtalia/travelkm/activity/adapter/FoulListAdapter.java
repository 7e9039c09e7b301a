/*
 * Shows NotifyMessage items as single-line rows and forwards taps and long presses to a
 * DataChangeListener. Unread messages (status 0) are styled bold blue and all others gray. Each
 * row stores its position as a keyed tag on its layout, and the handlers read that tag back to
 * look the message up in the live list. A long press sets the message's status to 2 before calling
 * onChange; a tap calls onItemClick and leaves the status alone.
 */
package cn.evtalia.travelkm.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.modul.entity.NotifyMessage;

import java.util.List;

public class FoulListAdapter extends BaseAdapter {

	List<NotifyMessage> list;
	Context mContext;
	DataChangeListener listener = null;

	public FoulListAdapter(Context mContext, List list, DataChangeListener listener) {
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
			convertView.setTag(R.drawable.bg_btn_normal, holder);

		} else {
			holder = (ViewHolder) convertView.getTag(R.drawable.bg_btn_normal);

		}

		// A position past the end of the list, or a null element, returns the row without
		// rebinding, so it keeps the previous item's text and handlers.
		if (list.size() > position) {
			NotifyMessage notify = list.get(position);
			if (notify == null)
				return convertView;

			holder.content.setText(notify.getContent());

			holder.content.setSingleLine(true);
			holder.content.setEllipsize(TextUtils.TruncateAt.END);

			// The date view is hidden, yet it still receives the message id as its text.
			holder.date.setVisibility(View.GONE);
			holder.date.setText(notify.getId());

			// Status 0 gets the highlighted style; any other value, including the 2 set by a long
			// press, gets the gray style.
			if (notify.status == 0) {
				holder.content.setTextColor(Color.rgb(0x33, 0x99, 0xff));
				holder.content.setTypeface(Typeface.create("黑体", Typeface.BOLD),
						Typeface.BOLD);
				holder.content.setTextSize(15);

			} else {
				holder.content.setTextColor(Color.GRAY);
				holder.content.setTypeface(Typeface.create("宋体", Typeface.NORMAL),
						Typeface.NORMAL);
				holder.content.setTextSize(15);
			}

			// The position is stored, not the message, so the handler resolves whatever element
			// sits at that index when the click happens.
			holder.layout.setTag(R.drawable.a_1, position);

			holder.layout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// The tag holds an Integer; converting it with toString and parseInt gives
					// back the same int.
					int pos = Integer.parseInt(v.getTag(R.drawable.a_1)
							.toString());
					NotifyMessage obj = list.get(pos);

					// The status change is made on the shared element in place, so the row shows
					// the gray style the next time it is bound.
					obj.status = 2;

					if (listener != null)
						listener.onChange(list, obj, FoulListAdapter.this);
					return true;
				}
			});

			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag(R.drawable.a_1)
							.toString());
					NotifyMessage obj = list.get(pos);

					if (listener != null)
						listener.onItemClick(list, obj, FoulListAdapter.this);

				}
			});

		}

		return convertView;
	}

	private class ViewHolder {

		LinearLayout layout;
		TextView date;
		TextView content;
		ImageView btn;
	}

	// 列表数据改变接口

	public interface DataChangeListener {

		void onChange(List<?> list, Object obj, BaseAdapter adapter);

		void onItemClick(List<?> list, Object obj, BaseAdapter adapter);
	}

}
