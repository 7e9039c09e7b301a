/*
 * Menu screen for the composite services: inflates its layout, sets the title, and makes each of
 * three views start its own Activity with a plain Intent carrying no extras.
 */
package cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;

public class ZongheActivity extends Base1Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        View parent = LayoutInflater.from(this).
                inflate(R.layout.activity_zonghe, null);
        setPageContent(parent);
        
    	setPageTitle(R.string.zonghefuwu);
    	
    	findViewById(R.id.bianmin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZongheActivity.this, BianMingActivity.class));
			}
		});
    	
    	findViewById(R.id.guzhang).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZongheActivity.this, EquipRepairActivity.class));
			}
		});
    	findViewById(R.id.xueyuan).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no extras sent, XueyuanChaXunActivity falls back to info_type 0 and code 0.
				startActivity(new Intent(ZongheActivity.this, XueyuanChaXunActivity.class));
			}
		});
    }
}
