/*
 * Shows the details of one traffic violation. onCreate inflates the layout, binds the views, then
 * starts a background task. The task reads the selected record from the launching intent, queries
 * the web service for the searched car's violations and picks the entry with the same date and
 * address. On success that entry fills the text fields; otherwise a message is shown. The three
 * buttons open TransgressViewObjActivity, each on a different page index. The task writes the
 * list, transgress and data fields before onPostExecute reads them.
 */
package cn.evtalia.travelkm.activity.functionalmodule.weifa;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.db.entity.CarTransgress;
import cn.evtalia.travelkm.db.entity.Transgress;
import cn.evtalia.travelkm.protocol.soap.KmWebService;

import java.util.List;

public class TransgressInfoActivity extends Base1Activity implements
		View.OnClickListener {

	TextView car_code;
	TextView date;
	TextView addr;
	TextView content;
	TextView deal_basic;
	TextView deal_acount;
	TextView deal_score;
	TextView status;
	TextView deal_dmpt;
	Button btn_viewguize;
	Button btn_viewliucheng;
	Button btn_banlididian;
	/**
	 * Written by readInfoTask: list holds the query result, transgress the record passed as the
	 * "data" extra, and data the matched entry that onPostExecute displays.
	 */
	List<CarTransgress> list = null;
	Transgress transgress= null;
	CarTransgress data= null;

	private void initView() {
		car_code = (TextView) findViewById(R.id.txt_car_code);
		date = (TextView) findViewById(R.id.txt_date);
		addr = (TextView) findViewById(R.id.txt_addr);
		content = (TextView) findViewById(R.id.txt_content);
		deal_basic = (TextView) findViewById(R.id.txt_deal_basic);
		deal_acount = (TextView) findViewById(R.id.txt_deal_account);
		deal_score = (TextView) findViewById(R.id.txt_deal_score);
		status = (TextView) findViewById(R.id.txt_status);
		deal_dmpt = (TextView) findViewById(R.id.txt_deal_dmpt);
		btn_viewguize = (Button) findViewById(R.id.btn_viewguize);
		btn_viewliucheng = (Button) findViewById(R.id.btn_viewliucheng);
		btn_banlididian = (Button) findViewById(R.id.btn_banlididian);
	}

	/**
	 * Runs once, from initData. onPreExecute reads the intent extra on the UI thread so that
	 * doInBackground can compare against it.
	 */
	private AsyncTask<Void, Void, Boolean> readInfoTask = new AsyncTask<Void, Void, Boolean>() {
		protected void onPreExecute() {
			showWaiteBar("加载数据...");
			transgress = (Transgress) getIntent().getSerializableExtra("data");
		}
		
		protected Boolean doInBackground(Void... params) {
			// Without a searched car there is nothing to match, which shows the failure message.
			if (SearchCache.getCarData() == null)
				return false;
			// The query is keyed by the cached car's type, plate code and engine number.
			list = KmWebService.queryWfxx(
					SearchCache.getCarData().getCar_type(), SearchCache
							.getCarData().getCar_code(), SearchCache
							.getCarData().getEgine_no());
			if(list!=null && list.size()>0){
				// find the record matching the selected violation's date and place
				for(CarTransgress ct: list){
					// Both date and address must be equal. The first match in list order wins, so
					// a later entry with the same date and address is never shown.
					if(ct.getTransgress_date().equals(transgress.getTransgress_date()) && 
							ct.getTransgress_addr().equals(transgress.getTransgress_addr())){
						data = ct;
						return true;
					}
				}
			}
			// Reached when the list is null or empty, or when no entry matches.
			return false;
		}
		
		protected void onPostExecute(Boolean result) {
			// The wait bar opened in onPreExecute is closed before either outcome is shown.
			waiteBar.dismiss();
			if(!result)	{
				showMsg("未获取到详细信息。");
			}else{
				String carcode = getIntent().getStringExtra("carcode");
				// The plate field is filled only when the caller passed a non-empty "carcode"
				// extra; otherwise it keeps its layout text.
				if(carcode!=null && !"".equals(carcode)){
					car_code.setText(carcode);
				}
				date.setText(data.getTransgress_date());
				addr.setText(data.getTransgress_addr());
				content.setText(data.getTransgress_content());
				deal_basic.setText(data.getTransgress_basis());
				deal_acount.setText(data.getTransgress_acount());
				deal_score.setText(String.valueOf(data.getTransgress_score()));
				status.setText(data.getStatus());
				deal_dmpt.setText(data.getDmpt());
			}
		}
	};

	/**
	 * The task is started before the listeners are set; its result arrives later on the UI thread.
	 */
	private void initData() {
		readInfoTask.execute();
		btn_viewguize.setOnClickListener(this);
		btn_viewliucheng.setOnClickListener(this);
		btn_banlididian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(this, TransgressViewObjActivity.class);
		// An id not listed below keeps page 0, the same page as btn_viewguize.
		int page = 0;
		switch (v.getId()) {
		case R.id.btn_viewguize:
			page = 0;
			break;
		case R.id.btn_viewliucheng:
			page = 1;
			break;
		case R.id.btn_banlididian:
			page = 2;
			break;
		default:
			break;
		}
		it.putExtra("page", page);
		startActivity(it);
		// Called right after startActivity so that the slide animations apply to this transition.
		overridePendingTransition(R.anim.rightin, R.anim.leftout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(
				R.layout.activity_transgressinfo, null));
		setPageTitle(R.string.txt_title_foul);
		// initView must run before initData, because initData sets listeners on the buttons it
		// finds and its task later writes into the text views.
		initView();
		initData();
	}

}
