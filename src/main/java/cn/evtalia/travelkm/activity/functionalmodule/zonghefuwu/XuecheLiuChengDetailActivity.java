/*
 * Shows one process-step page in a ShowDisctDataView, takes its title from the "title" extra
 * (defaulting to step one) and adds a right-hand button that reloads the page.
 */
package cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseFragment_NoBoundsActivity;
import cn.evtalia.travelkm.activity.ui.view.ShowDisctDataView;

public class XuecheLiuChengDetailActivity extends BaseFragment_NoBoundsActivity{

	ShowDisctDataView web;
	/**
	 * Both callbacks are empty, so nothing happens when a page starts or finishes loading.
	 */
	ShowDisctDataView.WebLoadEvent event = new ShowDisctDataView.WebLoadEvent(){
		@Override
		public void onPageStart(WebView view, String url, Bitmap favicon) {}
		@Override
		public void onPageFinish(WebView view, String url) {}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		web = new ShowDisctDataView(this, event);
		setPageContent(web);
		setPageTitle(getIntent().getIntExtra("title", R.string.step_1));
		
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setImageResource(R.drawable.btn_reflesh);
			btnRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						web.reload();	
					}
			});
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
