/*
 * Feeds an expandable list of notification groups, where each NotifyAdaEntity supplies a group
 * title and its child messages. Group rows show the title and an arrow image that swaps with the
 * expanded state. Child rows show one message line styled by its status. Child rows carry their
 * group and child indices as keyed tags. On both tap and long press, the handler looks the message
 * up again, sets its status to 1 and reports that group's child list to the optional
 * DataChangeListener, which is set after construction through setDataListener.
 */
package cn.evtalia.travelkm.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.modul.entity.NotifyMessage;

import java.util.List;

public class NotifyListAdapter extends BaseExpandableListAdapter {

	/**
	 * Outer list of groups; each entry's child list must be non-null, because the count and lookup
	 * methods dereference it without a check.
	 */
	List<NotifyAdaEntity> list;
	Context context;
	DataChangeListener listener = null;
	LayoutInflater inflater;

	public NotifyListAdapter(Context context, List<NotifyAdaEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Handlers read this field only when they fire, so a listener set after the rows are drawn
	 * still receives their events.
	 */
	public void setDataListener(DataChangeListener listener) {

		this.listener = listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).child.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so they identify a child only together with its
		// group position.
		return childPosition;
	}

	ChildHolder cHolder;

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_message_2, null);
			cHolder = new ChildHolder();
			cHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			cHolder.date = (TextView) convertView.findViewById(R.id.txt_date);
			cHolder.content = (TextView) convertView
					.findViewById(R.id.txt_content);
			cHolder.btn = (ImageView) convertView
					.findViewById(R.id.btn_showdetail);
			convertView.setTag(R.drawable.bg_btn_normal, cHolder);

		} else {
			cHolder = (ChildHolder) convertView
					.getTag(R.drawable.bg_btn_normal);

		}

		// Binding is skipped when the child index is past the group's list or the message is null;
		// the row is returned as it was.
		if (list.get(groupPosition).child.size() > childPosition) {
			NotifyMessage m = list.get(groupPosition).child.get(childPosition);

			if (m == null)
				return convertView;

			cHolder.content.setText(m.getContent());
			cHolder.content.setSingleLine(true);
			cHolder.content.setEllipsize(TextUtils.TruncateAt.END);

			cHolder.date.setVisibility(View.GONE);
			cHolder.date.setText(m.getId());

			// Status 0 is drawn bold blue; status 1, which both handlers below set, falls into the
			// gray branch.
			if (m.status == 0) {
				cHolder.content.setTextColor(Color.rgb(0x33, 0x99, 0xff));
				cHolder.content.setTypeface(
						Typeface.create("黑体", Typeface.BOLD), Typeface.BOLD);
				cHolder.content.setTextSize(15);

			} else {
				cHolder.content.setTextColor(Color.GRAY);
				cHolder.content.setTypeface(
						Typeface.create("宋体", Typeface.NORMAL), Typeface.NORMAL);
				cHolder.content.setTextSize(15);
			}

			// Both indices are stored under separate keys, so the handlers can find the message in
			// the current data when they fire.
			cHolder.layout.setTag(R.drawable.a_1, groupPosition);
			cHolder.layout.setTag(R.drawable.a_2, childPosition);

			cHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					int gp = Integer.parseInt(v.getTag(R.drawable.a_1)
							.toString());
					int cp = Integer.parseInt(v.getTag(R.drawable.a_2)
							.toString());

					NotifyMessage obj = list.get(gp).child.get(cp);

					// The status is changed on the shared message object before the listener runs,
					// so the listener already sees the new value.
					obj.status = 1;

					if (listener != null)
						listener.onChange(list.get(gp).child, obj,
								NotifyListAdapter.this);

					return true;
				}
			});

			// A tap does the same as a long press except that it calls onItemClick; both mark the
			// message with status 1.
			cHolder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int gp = Integer.parseInt(v.getTag(R.drawable.a_1)
							.toString());
					int cp = Integer.parseInt(v.getTag(R.drawable.a_2)
							.toString());

					NotifyMessage obj = list.get(gp).child.get(cp);

					obj.status = 1;

					if (listener != null)
						listener.onItemClick(list.get(gp).child, obj,
								NotifyListAdapter.this);
				}
			});

		}

		return convertView;
	}

	private class ChildHolder {

		LinearLayout layout;
		TextView date;
		TextView content;
		ImageView btn;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return list.get(groupPosition).child.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		// Returns the child list itself, not the NotifyAdaEntity or its title.
		return list.get(groupPosition).child;
	}

	@Override
	public int getGroupCount() {

		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	GroupHolder gholder;

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notify_group, null);
			gholder = new GroupHolder();
			gholder.status = (ImageView) convertView
					.findViewById(R.id.item_status);
			gholder.title = (TextView) convertView.findViewById(R.id.item_title);

			// Group rows keep their holder in the plain tag, while child rows use the
			// a_1-independent bg_btn_normal key.
			convertView.setTag(gholder);

		} else {
			gholder = (GroupHolder) convertView.getTag();
		}

		gholder.title.setText(list.get(groupPosition).group);

		// The indicator image is chosen from isExpanded on every bind, so it follows expand and
		// collapse with no extra state.
		if (isExpanded) {
			gholder.status.setBackgroundResource(R.drawable.btn_select);
		} else {
			gholder.status.setBackgroundResource(R.drawable.point_right);
		}
		return convertView;
	}

	private class GroupHolder {

		ImageView status;
		TextView title;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds one group: the title shown on the group row and the messages shown as its children;
	 * the child list is kept by reference, not copied.
	 */
	public static class NotifyAdaEntity {

		public int groupid;
		public String group;
		public List<NotifyMessage> child;

		public NotifyAdaEntity() {
		}

		public NotifyAdaEntity(int ngid, String group, List<NotifyMessage> child) {
			this.groupid = ngid;
			this.group = group;
			this.child = child;
		}
	}

	// 列表数据改变接口

	public interface DataChangeListener {

		void onChange(List<?> list, Object obj, NotifyListAdapter adapter);

		void onItemClick(List<?> list, Object obj, NotifyListAdapter adapter);

	}

}
