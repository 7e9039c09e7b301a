/*
 * Shows a web page in a ShowDisctDataView added to layout, using the title and address from the
 * intent extras "title" and "url". A WebLoadEvent ties the waiting bar to page loading. The right
 * button reloads the page, and onDestroy tears down the web view.
 */
package cn.evtalia.travelkm.activity.functionalmodule.weifa;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseActivity;
import cn.evtalia.travelkm.activity.ui.view.ShowDisctDataView;

public class LiuChengXuZhiActivity extends BaseActivity {
	LinearLayout layout;

	ShowDisctDataView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liuchengxuzhi);

		layout = (LinearLayout) findViewById(R.id.layout);
		setStyle(4);

		String title = getIntent().getStringExtra("title");

		setTopTitle(title);

		// 加载视图
		ShowDisctDataView.WebLoadEvent event = new ShowDisctDataView.WebLoadEvent() {

			@Override
			public void onPageStart(WebView view, String url, Bitmap favicon) {
				// A bar that is still showing is cancelled first, so each page start leaves
				// exactly one bar visible.
				if (waiteBar.isShowing()) {
					waiteBar.cancel();
				}
				 waiteBar.show();
			}

			@Override
			public void onPageFinish(WebView view, String url) {
				if (waiteBar.isShowing()) {
					waiteBar.dismiss();
				}
			}
		};
		btn_btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// content is assigned further down in onCreate, before any click can arrive.
				content.reload();
			}
		});
		content = new ShowDisctDataView(this, event);
		layout.addView(content);

		content.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Children are removed before destroy so the web view releases its resources when the
		// activity ends.
		if (content != null) {
			content.removeAllViews();
			content.destroy();
		}
	}

}
