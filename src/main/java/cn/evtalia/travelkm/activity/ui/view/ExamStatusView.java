/*
 * Row view that inflates item_examstatus and shows a title. The score and status area stays hidden
 * until setItemData fills it. Title and data can be set in any order after construction.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.travelkm.R;

public class ExamStatusView extends LinearLayout {
	View parent;
	TextView title,fenshu,status;
	View line,item_bar;
	public ExamStatusView(Context context) {
		super(context);
		init();
	}

	public ExamStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	void init(){
		// The inflated row is kept and added as the only child, with full width and its own
		// height.
		parent = LayoutInflater.from(getContext()).inflate(R.layout.item_examstatus, null);
		title = (TextView)parent.findViewById(R.id.item_title);
		line = parent.findViewById(R.id.item_line);
		fenshu = (TextView)parent.findViewById(R.id.item_cj);
		status = (TextView)parent.findViewById(R.id.item_status);
		item_bar = parent.findViewById(R.id.item_bar);
		line.setVisibility(View.GONE);
		
		// The bar and divider start hidden, so a row with only a title shows no empty score area.
		item_bar.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		addView(parent,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * 设定标题
	 * @param title
	 */
	public void setItemTitle(String title){
		this.title.setText(title);
	}

	/**
	 * 设定标题
	 * @param title
	 */
	public void setItemTitle(int title){
		this.title.setText(title);
	}
	/**
	 * 设定数据
	 * @param cj
	 * @param status
	 */
	public void setItemData(String cj, String status){
		this.fenshu.setText(cj);
		this.status.setText(status);
		
		// Filling the data makes the score bar and divider visible. There is no call that hides
		// them again.
		item_bar.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
	}
}
