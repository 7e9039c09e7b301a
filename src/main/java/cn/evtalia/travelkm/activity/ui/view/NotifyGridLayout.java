/*
 * Composite panel built from one inflated layout: a header bar with title, count and unit, four
 * person-info lines, and a data bar whose first four children each provide a title and an
 * ActiveListView. A ViewFlipper switches between child 0 and child 1 according to UserData.status
 * at construction, and later through showOrHidMsg. List data arrives through setListTitlesAndData,
 * which builds one adapter per slot from the entity class and the listener held at that moment, so
 * setDataChangeListener must be called first. notifyDataCange then refreshes every adapter created
 * so far.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.DriveServerAdapter;
import cn.evtalia.travelkm.activity.adapter.FoulListAdapter;
import cn.evtalia.travelkm.activity.adapter.WeiFaListAdapter;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.db.entity.Transgress;
import cn.evtalia.travelkm.protocol.xml.entity.IllegalNote;

import java.util.List;

public class NotifyGridLayout extends RelativeLayout {

	LinearLayout bar_notify_num;
	TextView txt_notify_title;
	TextView txt_notify_num;
	TextView txt_notify_unit;

	LinearLayout bar_showPersionInfo;
	TextView line_1;
	TextView line_2;
	TextView line_3;
	TextView line_4;

	LinearLayout bar_showData;
	TextView[] data_title;

	/**
	 * Number of title/list slots; every slot array is sized by it, while setListViewVisiableNum
	 * addresses children 0 to 3 directly.
	 */
	private int listNum = 4;
	public ActiveListView[] data_list;
	public BaseAdapter[] adapter;
	private Context mContext;
	
	/**
	 * Handed to each adapter when it is built, so changing it later does not reach adapters that
	 * already exist.
	 */
	private FoulListAdapter.DataChangeListener listener;
	private View parent;

	public NotifyGridLayout(Context context) {
		super(context);
		initView(context);
	}

	public NotifyGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public NotifyGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	ViewFlipper showArea;
	TextView nologin;
	private void initView(Context context) {
		mContext = context;
		adapter = new BaseAdapter[listNum];
		data_title = new TextView[listNum];
		data_list = new ActiveListView[listNum];
		 parent = LayoutInflater.from(context).inflate(
				R.layout.content_notify, null);
		bar_notify_num = (LinearLayout) parent
				.findViewById(R.id.bar_notify_num);
		txt_notify_title = (TextView) parent
				.findViewById(R.id.txt_notify_title);
		txt_notify_num = (TextView) parent.findViewById(R.id.txt_notify_num);
		txt_notify_unit = (TextView) parent.findViewById(R.id.txt_notify_unit);

		bar_showPersionInfo = (LinearLayout) parent
				.findViewById(R.id.bar_showPersionInfo);
		line_1 = (TextView) parent.findViewById(R.id.line_1);
		line_2 = (TextView) parent.findViewById(R.id.line_2);
		line_3 = (TextView) parent.findViewById(R.id.line_3);
		line_4 = (TextView) parent.findViewById(R.id.line_4);

		bar_showData = (LinearLayout) parent.findViewById(R.id.bar_showData);

		// Expects bar_showData to have at least listNum children, each containing tv_list_title
		// and lv_list; a missing child makes getChildAt return null and the lookup throws.
		for (int i = 0; i < listNum; i++) {

			data_title[i] = (TextView) bar_showData.getChildAt(i).findViewById(
					R.id.tv_list_title);
			data_list[i] = (ActiveListView) bar_showData.getChildAt(i)
					.findViewById(R.id.lv_list);
			
		}
		addView(parent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		showArea = (ViewFlipper) parent.findViewById(R.id.showArea);
		nologin = (TextView) showArea.findViewById(R.id.nologin);
		// The flipper's initial state follows the static login flag as read during construction;
		// later changes need an explicit showOrHidMsg call.
		showOrHidMsg(UserData.status);
	}
	public void showOrHidMsg(boolean isShow){
		if(isShow)showArea.setDisplayedChild(1);
		else showArea.setDisplayedChild(0);	}
	public void setNologinMsg(int resId){
		nologin.setText(resId);
	}
	public void setBackground(int resid){
		parent.setBackgroundResource(resid);
	}
	/**
	 * 设置默认应写入页面的数据
	 * @param res
	 */
	public void setTotalData(String[] res){
		// Only the first min(res.length, listNum) titles are written: six titles set slots 0 to 3,
		// two titles set slots 0 and 1 and leave 2 and 3 unchanged, and null does nothing.
		if(res!=null){
			int len;
			if(res.length>listNum){
				len = listNum;
			}else{
				len = res.length;
			}
			
			for (int i = 0; i < len; i++) {
				data_title[i].setText(res[i]);
			}
		}
	}
	
	
	
	public void setListTitlesAndData(String[] res,List[] list,Class[] cls) {
		if (res != null) {
			int len;
			if (res.length > listNum) {
				len = listNum;
			} else {
				len = res.length;
			}
			for (int i = 0; i < len; i++) {
				data_title[i].setText(res[i]);
			}

		}
		if (list != null) {
			int len;
			if (list.length > listNum) {
				len = listNum;
			} else {
				len = list.length;
			}
			// Each slot's class picks its adapter: IllegalNote gives FoulListAdapter, Transgress
			// gives WeiFaListAdapter, and anything else, including a null cls, gives
			// DriveServerAdapter. When cls is non-null it is indexed alongside list, so it needs
			// at least as many entries as there are slots being filled.
			for (int i = 0; i < len; i++) {
					if(cls!=null && cls[i]!=null &&  IllegalNote.class.equals(cls[i])){
						// The adapter is stored in adapter[i] as well as set on the list, so
						// notifyDataCange can reach it; each call replaces the slot's previous
						// adapter.
						data_list[i].setAdapter(adapter[i] = new FoulListAdapter(
								mContext, list[i],listener));
					}else if(cls!=null &&  Transgress.class.equals(cls[i])){
						data_list[i].setAdapter(adapter[i] = new WeiFaListAdapter(
								mContext, list[i],listener));
					}else{
						data_list[i]
								.setAdapter(adapter[i] = new DriveServerAdapter(
										mContext, list[i],listener));
					}
			}

		}
	}
	
	/**
	 * Works like the array-of-classes version, except that titles are string resource ids and one
	 * class chooses the adapter type for every slot.
	 */
	public void setListTitlesAndData(int[] res,List[] list,Class cls) {
		if (res != null) {
			int len;
			if (res.length > listNum) {
				len = listNum;
			} else {
				len = res.length;
			}
			for (int i = 0; i < len; i++) {
				data_title[i].setText(res[i]);
			}

		}
		if (list != null) {
			int len;
			if (list.length > listNum) {
				len = listNum;
			} else {
				len = list.length;
			}
			for (int i = 0; i < len; i++) {
					if(cls!=null &&  IllegalNote.class.equals(cls)){
						data_list[i].setAdapter(adapter[i] = new FoulListAdapter(
								mContext, list[i],listener));
					}else if(cls!=null &&  Transgress.class.equals(cls)){
						data_list[i].setAdapter(adapter[i] = new WeiFaListAdapter(
								mContext, list[i],listener));
					}else{
						data_list[i]
								.setAdapter(adapter[i] = new DriveServerAdapter(
										mContext, list[i],listener));
					}
			}

		}
	}
	public void setNotifyTitle(String res) {
		txt_notify_title.setText(res);
	}
	
	public void setNotifyTitle(int resid) {
		txt_notify_title.setText(resid);
	}

	public void setNotifyUnit(String res) {
		txt_notify_unit.setText(res);
	}
	public void setNotifyUnit(int resid) {
		txt_notify_unit.setText(resid);
	}
	public void setNotifyNum(int num) {
		// Converted to a String first because TextView.setText(int) would treat the number as a
		// string resource id.
		txt_notify_num.setText(String.valueOf(num));
	}

	public void setPersionInfo(String[] res) {
		// Lengths 1 to 4 fill that many lines from line_1 on; lines past the array keep their
		// earlier text, and a length of 0 or above 4 changes nothing.
		if (res != null) {
			int len = res.length;
			switch (len) {
			case 1:
				line_1.setText(res[0]);
				break;
			case 2:
				line_1.setText(res[0]);
				line_2.setText(res[1]);
				break;
			case 3:
				line_1.setText(res[0]);
				line_2.setText(res[1]);
				line_3.setText(res[2]);
				break;
			case 4:
				line_1.setText(res[0]);
				line_2.setText(res[1]);
				line_3.setText(res[2]);
				line_4.setText(res[3]);
				break;

			default:
				break;
			}
		}
	}
	public void notifyDataCange(){
		// Slots whose list was never set have no adapter and are skipped.
		for (int i = 0; i < adapter.length; i++) {
			if(adapter[i]!=null){
				adapter[i].notifyDataSetChanged();
			}
		}
	}
	/**
	 * Resource-id counterpart of setPersionInfo(String[]), with the same length rules.
	 */
	public void setPersionInfo(int[] resids) {
		if (resids != null) {
			int len = resids.length;
			switch (len) {
			case 1:
				line_1.setText(resids[0]);
				break;
			case 2:
				line_1.setText(resids[0]);
				line_2.setText(resids[1]);
				break;
			case 3:
				line_1.setText(resids[0]);
				line_2.setText(resids[1]);
				line_3.setText(resids[2]);
				break;
			case 4:
				line_1.setText(resids[0]);
				line_2.setText(resids[1]);
				line_3.setText(resids[2]);
				line_4.setText(resids[3]);
				break;

			default:
				break;
			}
		}
	}

	public void setPorsionInfoVisiable(boolean isvisiable) {
		// INVISIBLE keeps the bar's space in the layout, unlike GONE.
		bar_showPersionInfo.setVisibility(isvisiable ? View.VISIBLE : View.INVISIBLE);
	}
	public void setDataChangeListener(FoulListAdapter.DataChangeListener listener){
		this.listener = listener;
	}
	public void setListViewVisiableNum(int num) {
		// Shows the first num children of bar_showData and removes the rest from layout: num 2
		// shows children 0 and 1 and hides 2 and 3. Values outside 0 to 4 leave visibility as it
		// was.
		switch (num) {
		case 0:
			bar_showData.getChildAt(0).setVisibility(View.GONE);
			bar_showData.getChildAt(1).setVisibility(View.GONE);
			bar_showData.getChildAt(2).setVisibility(View.GONE);
			bar_showData.getChildAt(3).setVisibility(View.GONE);
			break;
		case 1:
			bar_showData.getChildAt(0).setVisibility(View.VISIBLE);
			bar_showData.getChildAt(1).setVisibility(View.GONE);
			bar_showData.getChildAt(2).setVisibility(View.GONE);
			bar_showData.getChildAt(3).setVisibility(View.GONE);
			break;
		case 2:
			bar_showData.getChildAt(0).setVisibility(View.VISIBLE);
			bar_showData.getChildAt(1).setVisibility(View.VISIBLE);
			bar_showData.getChildAt(2).setVisibility(View.GONE);
			bar_showData.getChildAt(3).setVisibility(View.GONE);
			break;
		case 3:
			bar_showData.getChildAt(0).setVisibility(View.VISIBLE);
			bar_showData.getChildAt(1).setVisibility(View.VISIBLE);
			bar_showData.getChildAt(2).setVisibility(View.VISIBLE);
			bar_showData.getChildAt(3).setVisibility(View.GONE);
			break;
		case 4:
			bar_showData.getChildAt(0).setVisibility(View.VISIBLE);
			bar_showData.getChildAt(1).setVisibility(View.VISIBLE);
			bar_showData.getChildAt(2).setVisibility(View.VISIBLE);
			bar_showData.getChildAt(3).setVisibility(View.VISIBLE);

			break;

		default:
			break;
		}

	}

}
