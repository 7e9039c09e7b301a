/*
 * Lists the violations of the driver held in SearchCache, inside a FoulScoreFragment. onCreate
 * fills the header with the driver id and the getQfrq value, and sets the score from getLjjfData.
 * It then starts LoadDataTask. When the network flag is set, the task calls
 * KmWebService.queryJsywf with the driver id and name on a background thread. A non-empty result
 * is handed to the fragment; otherwise a message is shown.
 */
package cn.evtalia.travelkm.activity.functionalmodule.weifa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;

import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.frame.network.NetWorkTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseFragment1Activity;
import cn.evtalia.travelkm.activity.ui.view.NotifyGridLayout;
import cn.evtalia.travelkm.db.entity.Transgress;
import cn.evtalia.travelkm.frag.weifa.FoulScoreFragment;
import cn.evtalia.travelkm.protocol.soap.KmWebService;

import java.util.List;

/**
 * 
 * Description:交通违法
 */
public class FoulScoreListActivity extends BaseFragment1Activity {
	NotifyGridLayout bar_notify;// 顶部通知
	FoulScoreFragment foulListFrag;// 违法列表
	List<Transgress> list;// 数据缓存

	String car_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		setPageContent(inflater.inflate(R.layout.activity_foulscorelist, null));
		setPageTitle(R.string.txt_title_foul);
		foulListFrag = (FoulScoreFragment) getSupportFragmentManager().findFragmentById(R.id.foullist);
		foulListFrag.setPersionInfo( SearchCache.getDriverData().getDriver_id(), SearchCache
				.getDriverData().getQfrq());// 设置头部信息
		// The score comes from the cache before loading and is not updated from the query result.
		foulListFrag.setScore(SearchCache.getLjjfData());// 累计违法
		
		new LoadDataTask().execute();// 加载数据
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
			// No query is made when the flag is false, so result stays false and the
			// network-unavailable message is shown.
			if (!NetWorkTools.instance.netStatus) {// 不可用
				return result;
			} else {
				// result becomes true whatever the query returns, so a null or empty list reaches
				// the no-data branch rather than the network message.
				list = KmWebService.queryJsywf(SearchCache.getDriverData()
						.getDriver_id(), SearchCache.getDriverData().getName(),mBaiduMapApplication);// 请求违法数据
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
				// Only the list is passed here; the header keeps the values set in onCreate.
				if (list != null && list.size() > 0) {
					foulListFrag.setData(list);
				} else {
					showMsg("没有违法数据。");
				}
			}
		}
	}

}
