/*
 * Two-level expandable list for message groups. setData builds one entry per group title resource
 * and its message list, then installs a NotifyListAdapter. updateTips rebuilds the titles from the
 * current child counts and refreshes the adapter, so setData must run first.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import cn.evtalia.travelkm.activity.adapter.NotifyListAdapter;
import cn.evtalia.travelkm.modul.entity.NotifyMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView for该控件仅限于2级列表,专用于消息中心2级列表
 */
public class DefinExpandListView extends ExpandableListView {
	/**
	 * The group title string resource ids passed to the last setData call.
	 */
	int[] groups;
	List<NotifyListAdapter.NotifyAdaEntity> list;
	public DefinExpandListView(Context context) {
		super(context);
		init();
	}
	public DefinExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public DefinExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init(){
		// Passing null removes the default expand and collapse arrow on group rows.
		setGroupIndicator(null);
	}
	/**
	 * 设定数据
	 * @param groups 列表分组标题
	 * @param childs 列表标题下的数据
	 */
	public void setData(int[] groups, List<NotifyMessage>[] childs,NotifyListAdapter.DataChangeListener listener){
		this.groups = groups;
		String[] s = new String[groups.length];
		for(int i=0;i<s.length;i++){
			// Each title is the group's string resource formatted with its child count. If the
			// resource has one integer placeholder and childs[i] holds 3 messages, the title shows
			// 3. childs needs at least groups.length entries.
			s[i] = getContext().getString(groups[i],childs[i].size());
			
		}
		list = new ArrayList<NotifyListAdapter.NotifyAdaEntity>();
		if(groups != null){
			for(int i=0;i<s.length;i++){
				NotifyListAdapter.NotifyAdaEntity ent = new NotifyListAdapter.NotifyAdaEntity(groups[i], s[i], childs[i]);
				list.add(ent);
			}
		}
		// A new adapter replaces any earlier one on every setData call, and the listener is
		// attached before it is set.
		mAdapter = new NotifyListAdapter(getContext(), list);
		mAdapter.setDataListener(listener);
		setAdapter(mAdapter);
	}
	private NotifyListAdapter mAdapter;
	
	/**
	 * Relies on list from setData. Run it after the child lists have changed in place, so the
	 * counts shown in the titles match again.
	 */
	public void updateTips(){
		int len = list.size();
		for(int i = 0;i<len;i++){
			String title = getContext().getString(list.get(i).groupid,list.get(i).child.size());
			list.get(i).group = title;
		}
		postDataChanged();
		
	}
	public void postDataChanged(){
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	
}
