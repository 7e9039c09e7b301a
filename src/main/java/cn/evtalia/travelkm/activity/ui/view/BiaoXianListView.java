/*
 * List view that fills itself with a fixed contact list as soon as it is constructed. The nine
 * entries are built once in a static block and shared by every instance. Each construction path
 * calls initData, which wraps that list in a CallAdapter.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.evtalia.travelkm.activity.adapter.CallAdapter;

import java.util.ArrayList;
import java.util.List;

public class BiaoXianListView extends ListView {
	/**
	 * Each entry holds a name, an empty second field and a phone number. Entries are added once,
	 * when the class loads, so every view shows the same nine rows in this order.
	 */
	static List<CallAdapter.CallEntity> list = new ArrayList<CallAdapter.CallEntity>();
	static{
		list.add(new CallAdapter.CallEntity("平安汽车保险公司","", "95511"));
		list.add(new CallAdapter.CallEntity("中国人保汽车保险公司","", "95518"));
		list.add(new CallAdapter.CallEntity("太平洋汽车保险公司","", "10108888"));
		list.add(new CallAdapter.CallEntity("中华联合汽车保险公司","", "95585"));
		list.add(new CallAdapter.CallEntity("大地汽车保险公司","", "95590"));
		list.add(new CallAdapter.CallEntity("天安汽车保险公司","", "95505"));
		list.add(new CallAdapter.CallEntity("阳光汽车保险公司","", "95510"));
		list.add(new CallAdapter.CallEntity("安邦汽车保险公司","", "95569"));
		list.add(new CallAdapter.CallEntity("太平汽车保险公司","", "95529"));
	}
	
	public BiaoXianListView(Context context) {
		super(context);
		initData();
	}
	public BiaoXianListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}
	public BiaoXianListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData();
	}
	
	/**
	 * Each constructor ends here, so the adapter is set without a separate call from the caller.
	 */
	void initData(){
		this.setAdapter(new CallAdapter(getContext(), list));
	}
}
