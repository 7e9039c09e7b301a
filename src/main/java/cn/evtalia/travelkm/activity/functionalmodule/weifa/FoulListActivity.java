/*
 * Shows the traffic violations of the car held in SearchCache, inside a FoulFragment. onCreate
 * fills the fragment header with the car code and type name, sets the count to 0, and starts
 * LoadDataTask. The task fetches the list through SearchCache.getClwfList on a background thread,
 * but only when NetWorkTools reports the network is available. onPostExecute then sets the count
 * and data, or shows a message.
 */
package cn.evtalia.travelkm.activity.functionalmodule.weifa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;

import cn.evtalia.frame.cache.CarLicenceDict;
import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.frame.network.NetWorkTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseFragment1Activity;
import cn.evtalia.travelkm.activity.ui.view.NotifyGridLayout;
import cn.evtalia.travelkm.db.entity.Transgress;
import cn.evtalia.travelkm.frag.weifa.FoulFragment;

import java.util.List;

/**
 * 
 * Description:交通违法
 */
public class FoulListActivity extends BaseFragment1Activity {
	NotifyGridLayout bar_notify;// 顶部通知
	FoulFragment foulFrag;// 违法列表
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
	 * the read sees the written list.
	 */
	List<Transgress> list;// 数据缓存

	String car_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		setPageContent(inflater.inflate(R.layout.activity_foullist, null));
		setPageTitle(R.string.txt_title_foul);
		foulFrag = (FoulFragment) getSupportFragmentManager().findFragmentById(R.id.foullist);
		foulFrag.setPersionInfo( SearchCache.getCarData().getCar_code(), CarLicenceDict.getTypeName(SearchCache
				.getCarData().getCar_type()));// 设置头部信息
		// Starting at 0 keeps the header at zero until a non-empty list arrives, and leaves it
		// there when nothing is found.
		foulFrag.setCount(0);// 设置违法数

		new LoadDataTask().execute();
	}

	/**
	 * 加载数据
	 * 
	 */
	class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			car_code = getIntent().getStringExtra("car_code");
			waiteBar.show();
			super.onPreExecute();
		}

		// 在子线程加载数据
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result = false;
			// Only the cached flag is checked; when it is false no request is made and the
			// network-unavailable message follows.
			if (!NetWorkTools.instance.netStatus) {
				return result;
			} else {
				list = SearchCache.getClwfList();// 请求违法数据
				result = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissWaiteBar();
			if (!result) {
				showMsg("网络连接不可用。");
			} else {
				// A null list and an empty list both lead to the no-data message and leave the
				// count at 0.
				if (list != null && list.size() > 0) {
					foulFrag.setCount(list.size());
					foulFrag.setData(list);// 设置数据
				} else {
					showMsg("没有违法数据。");
				}
			}
		}
	}

}
