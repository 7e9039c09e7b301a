/*
 * Shows the full licence record of the driver cached in SearchCache, which the binding screen left
 * there. initData starts readDriverInfoTask, which fetches that driver's cumulative score into
 * SearchCache off the UI thread and then fills every field from the cached driver. The violation
 * count comes from the list the previous screen stored in SearchCache. Tapping the violations line
 * opens FoulScoreListActivity.
 */
package cn.evtalia.travelkm.activity.functionalmodule.chejia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.functionalmodule.weifa.FoulScoreListActivity;
import cn.evtalia.travelkm.db.entity.DriverInf;
import cn.evtalia.travelkm.protocol.soap.KmWebService;

public class DriverInfoDetailActiivty extends Base1Activity implements View.OnClickListener {
	TextView drivername;
	TextView driver_id;
	/**
	 * Set on the background thread and read only in onPostExecute; stays null when no driver is
	 * cached.
	 */
	DriverInf item = null;
	TextView check_date;

	TextView driving_type; // 准驾车型
	TextView txt_status; // 状态：正常或者暂扣或者吊销
	TextView change_note, submit_check;
	TextView totaljifen; // 总积分
	TextView qfrq; // 签发日期
	TextView weifa;
	TextView dabh, zxbh, sjhm,lxzsxxdz;	

	LinearLayout layout_detail;
	Intent intent;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_weifa:
			intent = new Intent(DriverInfoDetailActiivty.this, FoulScoreListActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void initView() {
		drivername = (TextView) findViewById(R.id.txt_drivername);
		driver_id = (TextView) findViewById(R.id.txt_driver_id);
		driving_type = (TextView) findViewById(R.id.txt_driving_type);
		txt_status = (TextView) findViewById(R.id.txt_status);
		check_date = (TextView) findViewById(R.id.txt_check_date);

		change_note = (TextView) findViewById(R.id.txt_change_note);
		submit_check = (TextView) findViewById(R.id.txt_submit_check);
		totaljifen = (TextView) findViewById(R.id.txt_totaljifen);
		qfrq = (TextView) findViewById(R.id.txt_qfrj);

		weifa = (TextView) findViewById(R.id.txt_weifa);
		dabh = (TextView) findViewById(R.id.dabh);
		zxbh = (TextView) findViewById(R.id.zxbh);
		sjhm = (TextView) findViewById(R.id.sjhm);
		lxzsxxdz = (TextView) findViewById(R.id.lxzsxxdz);
		
	}

	private void initData() {
		weifa.setOnClickListener(this);
		// The task is a single field instance and an AsyncTask runs only once, so this works
		// because initData is called once per onCreate.
		readDriverInfoTask.execute();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_driverinfo_detail, null));
		setPageTitle(R.string.txt_driver_info);
		initView();
		initData();
	}

	private AsyncTask<Void, Void, Boolean> readDriverInfoTask = new AsyncTask<Void, Void, Boolean>() {

		@Override
		protected void onPreExecute() {
			waiteBar.setMessage("加载数据...");
			waiteBar.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// False only when SearchCache holds no driver; the score query's result is stored
			// unchecked.
			boolean result = false;
			item = SearchCache.getDriverData();
			if (item == null) {

			} else {

				SearchCache.putLjjfData(KmWebService.queryLjjf(item.getDriver_id(), item.getName()));
				result = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			waiteBar.dismiss();
			if (!isSuccess) {
				// Cancelling first replaces any toast already on screen instead of queueing behind
				// it.
				mToast.cancel();
				mToast.setText("获取数据失败。");
				mToast.show();
			} else {

				dabh.setText(item.getDocument_no());
				zxbh.setText(item.getZxbh());
				sjhm.setText(item.getSjhm());
				lxzsxxdz.setText(item.getLxzsxxdz());
				drivername.setText(item.getName()); // 姓名
				driver_id.setText(item.getDriver_id());
				driving_type.setText(item.getDriving_type());// 准驾车型
				txt_status.setText(item.getStatus());// 状态：正常或者暂扣或者吊销
				check_date.setText(item.getCheck_date());
				change_note.setText(item.getUpdate_note_date());
				submit_check.setText(item.getPe_date());

				getString(R.string.txt_total_score).replaceFirst("0", String.valueOf(SearchCache.getLjjfData()));
				// The total score shown comes from the cached driver record, not from the score
				// just fetched.
				totaljifen.setText(item.getLjjf());
				qfrq.setText(item.getQfrq());

				int num = 0;
				// With no cached violation list the count shows 0.
				if (SearchCache.getJsywfData() != null) {
					num = SearchCache.getJsywfData().size();
				}
				// replaceFirst swaps only the first '0' of the score template, so with num 2 that
				// first 0 becomes 2, appended after the txt_weifaqk text.
				String weifanum = getString(R.string.txt_weifaqk) + getString(R.string.txt_total_score).replaceFirst("0", String.valueOf(num));
				weifa.setText(weifanum);
			}
		}
	};
}
