/*
 * Shows the four learning-process steps with the exam results cached in SearchCache and opens a
 * detail page for the step the user taps. The "status" extra picks the tip text, and "completed"
 * sets the index from which step items are enabled. A fifth item only expands or collapses its own
 * tip.
 */
package cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.ui.view.ExamStatusView;
import cn.evtalia.travelkm.db.entity.Kskm;
import cn.evtalia.travelkm.protocol.ProtocolDef;

public class XuecheLiuChengActivity extends Base1Activity implements View.OnClickListener{

	/**
	 * Holds the four step views in layout order; setProgress writes record i into entry i.
	 */
	ExamStatusView[] steps = new ExamStatusView[4];
	TextView tips;
	LinearLayout step;
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_xuecheilc, null));
		setPageTitle(R.string.xuechelc);
		tips = (TextView) findViewById(R.id.tips);
		step = (LinearLayout) findViewById(R.id.step);
		steps[0] = (ExamStatusView) findViewById(R.id.step_1);
		steps[1] = (ExamStatusView) findViewById(R.id.step_2);
		steps[2] = (ExamStatusView) findViewById(R.id.step_3);
		steps[3] = (ExamStatusView) findViewById(R.id.step_4);
		
		findViewById(R.id.step_5).setOnClickListener(this);
		
		tips.setText(
				getIntent().getIntExtra("status", 0)==0?R.string.xuechelc_tips1:
					R.string.xuechelc_tips2	
				);
		
		// For example, completed = 2 enables children 2 onward of the step container, and earlier
		// children keep the state set in the layout.
		int completed = getIntent().getIntExtra("completed", 0);
		int len = step.getChildCount();
		for(int i=completed;i<len;i++){
			step.getChildAt(i).setEnabled(true);
			step.getChildAt(i).setClickable(true);
		}
		
		steps[0].setOnClickListener(this);
		steps[1].setOnClickListener(this);
		steps[2].setOnClickListener(this);
		steps[3].setOnClickListener(this);
		
		steps[0].setItemTitle(R.string.step_1);
		steps[1].setItemTitle(R.string.step_2);
		steps[2].setItemTitle(R.string.step_3);
		steps[3].setItemTitle(R.string.step_4);
		
		setProgress();
		
		// A single intent is reused: each tap overwrites its url and title extras before starting
		// the detail screen.
		intent = new Intent(this, XuecheLiuChengDetailActivity.class);
	}

	/**
	 * Record i sets the score and status of step i. When nothing is cached, the steps are left as
	 * they are.
	 */
	void setProgress(){
		if(SearchCache.getXuecheData()==null){
			return ;
		}
		for(int i=0;i<SearchCache.getXuecheData().length;i++){
			Kskm item = (Kskm) SearchCache.getXuecheData()[i];
			steps[i].setItemData(item.kscj, item.zt);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.step_1:
			intent.putExtra("url", ProtocolDef.SERVER + "/dede/a/jingwugongkai/xueyuanxinxi/2013/0813/213.html");
			intent.putExtra("title", R.string.step_1);
			break;
		case R.id.step_2:
			intent.putExtra("url", ProtocolDef.SERVER + "/dede/a/jingwugongkai/xueyuanxinxi/2013/0814/214.html");
			intent.putExtra("title", R.string.step_2);
			break;
		case R.id.step_3:
			intent.putExtra("url", ProtocolDef.SERVER + "/dede/a/jingwugongkai/xueyuanxinxi/2013/0814/215.html");
			intent.putExtra("title", R.string.step_3);
			break;
		case R.id.step_4:
			intent.putExtra("url", ProtocolDef.SERVER + "/dede/a/jingwugongkai/xueyuanxinxi/2013/1010/231.html");
			intent.putExtra("title", R.string.step_4);
			break;
		// Toggles the line and tip visibility together, then returns without starting the detail
		// screen.
		case R.id.step_5:{
			View line = findViewById(R.id.step_5_line);
			View ts = findViewById(R.id.step_5_tips);
			if(line.getVisibility()==View.VISIBLE){
				line.setVisibility(View.GONE);
				ts.setVisibility(View.GONE);
			}else{
				line.setVisibility(View.VISIBLE);
				ts.setVisibility(View.VISIBLE);
			}
			return;
		}
		}
		startActivity(intent);
	}
}
