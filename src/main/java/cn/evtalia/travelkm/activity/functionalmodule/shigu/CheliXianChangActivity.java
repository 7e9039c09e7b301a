/*
 * Shows the leave-the-scene screen, whose single button closes it.
 */
package cn.evtalia.travelkm.activity.functionalmodule.shigu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;

public class CheliXianChangActivity extends Base1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_chelixianchang, null));
		setPageTitle(R.string.cheli);
		Button leave = (Button) findViewById(R.id.btn_leave);
		leave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CaiChanSunShiActivity waits for result code 200 before it starts the record
				// step. No Intent is returned with it.
				setResult(200);
				finish();
			}
		});
	}
}
