/*
 * Shows every stored detail of the car held in SearchCache, plus the number of violations cached
 * there, and opens FoulListActivity when that count line is tapped. onCreate inflates the page,
 * finds the views and starts readCarInfoTask, which reads the car in the background and fills the
 * views in onPostExecute.
 */
package cn.evtalia.travelkm.activity.functionalmodule.chejia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.frame.cache.CarLicenceDict;
import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.functionalmodule.weifa.FoulListActivity;
import cn.evtalia.travelkm.db.entity.CarInf;

public class CarInfoDetailActiivty extends Base1Activity implements View.OnClickListener{
	TextView car_code,car_owner,car_type,car_paizi,car_foul_record,car_baoxian,car_checkdate,car_color,car_status,sjhm,clsbdh,car_addr;
	LinearLayout layout_detail; //车辆详细信息布局
	Intent intent;
	
	/**
	 * Set by readCarInfoTask from SearchCache.getCarData before onPostExecute reads it.
	 */
	CarInf item=null;
	
	private void initView()
	{
		car_code = (TextView)findViewById(R.id.car_code);
		car_owner = (TextView)findViewById(R.id.car_owner);
		car_type= (TextView)findViewById(R.id.car_type);
		car_paizi= (TextView)findViewById(R.id.car_paizi);
		car_color= (TextView)findViewById(R.id.car_color);
		car_status= (TextView)findViewById(R.id.car_status);
		sjhm= (TextView)findViewById(R.id.sjhm);
		clsbdh= (TextView)findViewById(R.id.clsbdh);
		car_addr= (TextView)findViewById(R.id.car_addr);
		car_checkdate=(TextView)findViewById(R.id.car_checkdate);
		car_baoxian=(TextView)findViewById(R.id.car_baoxian);
		car_foul_record = (TextView)findViewById(R.id.car_foul_record);
	}
	
	private void initData()
	{
		// Only the violation line gets a click listener. The task runs once here, since an
		// AsyncTask instance can be executed only once.
		car_foul_record.setOnClickListener(this);
		
		readCarInfoTask.execute();
	}
	
	private AsyncTask<Void, Void, Boolean> readCarInfoTask = new AsyncTask<Void, Void, Boolean>() {

		@Override
		protected void onPreExecute() {
			waiteBar.setMessage("加载数据...");
			waiteBar.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			item=SearchCache.getCarData();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			waiteBar.dismiss();
			if(!result){
				showMsg("获取数据失败。");
			}else {
				car_code.setText(item.getCar_code()); 
				clsbdh.setText(item.getClsbdh()); 
				car_type.setText(CarLicenceDict.getTypeName(item.getCar_type())); 
				car_checkdate.setText(item.getCheck_date());
				car_owner.setText(item.getOwer());
				car_paizi.setText(item.getBrand());
				car_color.setText(item.getColor());
				car_status.setText(item.getStatus());
				sjhm.setText(item.getSjhm());
				car_addr.setText(item.getZzxxdz());
				car_baoxian.setText(item.getInsurance());
				int num=0;
				// The count comes from the list that CarInfoActiivty's task stores with
				// putClwfList; if no list is cached, the count is 0.
				if(SearchCache.getClwfList()!=null){
					num=SearchCache.getClwfList().size();
				}
				// replace swaps each literal 0 in the tip text for the count, so with 5 violations
				// a 0 becomes 5.
				car_foul_record.setText(getString(R.string.txt_car_foul_tips).replace("0", String.valueOf(num))); 
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_carinfodetail, null);
		setPageContent(view);
		setPageTitle(R.string.txt_carinfo);
		
		//1.初始化控件
		initView();
		//2.初始化数据
		initData();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the violation line is registered with this listener, so any other id falls to the
		// default and does nothing.
		case R.id.car_foul_record: //车辆违章记录
			intent=new Intent(CarInfoDetailActiivty.this,FoulListActivity.class);
			CarInfoDetailActiivty.this.startActivity(intent);
			break;

		default:
			break;
		}
		
	}
}
