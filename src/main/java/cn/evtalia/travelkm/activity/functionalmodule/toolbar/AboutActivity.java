/*
 * Shows the about layout as the page content of Base1Activity, with the about string as the page
 * title, and does nothing else.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;

public class AboutActivity extends Base1Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_about, null));
		setPageTitle(R.string.about);
	}
}
