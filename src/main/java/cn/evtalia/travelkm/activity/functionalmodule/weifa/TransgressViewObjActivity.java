/*
 * Displays one of three web pages chosen by the "page" extra. The index picks the title string,
 * the ViewFlipper child and the URL from the parallel names and addrs arrays. If that child is a
 * ShowDisctDataView, it gets a load listener and loads the URL; the listener shows a cancelable
 * wait bar while the page loads. The right title button reloads the page, and onDestroy tears the
 * view down.
 */
package cn.evtalia.travelkm.activity.functionalmodule.weifa;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.ui.view.ShowDisctDataView;
import cn.evtalia.travelkm.protocol.ProtocolDef;

public class TransgressViewObjActivity extends Base1Activity {

	ViewFlipper holder;
	
	/**
	 * page must be 0, 1 or 2, since it indexes this array, addrs and the flipper's children.
	 */
	int [] names = new int[]{
			R.string.dealxuzhi,
			R.string.dealliucheng,
			R.string.dealdidian
	};
	
	String [] addrs = new String[]{
			ProtocolDef.SERVER + "/dede/a/jiaotongweifa/jiaotongweifabanli/2013/0423/51.html?1372311901",
			ProtocolDef.SERVER + "/dede/a/jiaotongweifa/jiaotongweifabanli/2013/0423/50.html?1372311853",
			ProtocolDef.SERVER + "/dede/a/jiaotongweifa/lianxidizhi/2013/0701/190.html"
	};
	int page = 0;
	ShowDisctDataView view;
	ShowDisctDataView.WebLoadEvent event;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is absent.
		page = getIntent().getIntExtra("page", 0);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_transgressviewobj, null));
		setPageTitle(names[page]);
		holder = (ViewFlipper) findViewById(R.id.holder);
		holder.setDisplayedChild(page);
		
		this.btnRight.setVisibility(View.VISIBLE);
		this.btnRight.setImageResource(R.drawable.btn_reflesh);
		this.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(view!=null){
					view.reload();
				}
			}
		});
		
		event = new ShowDisctDataView.WebLoadEvent(){
			@Override
			public void onPageStart(final WebView view, String url, Bitmap favicon) {
				showWaiteBar("正在加载...");
				// Cancelling the wait bar stops the current load; a new cancel listener is
				// attached on every page start.
				waiteBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						view.stopLoading();
					}
				});
			}
			@Override
			public void onPageFinish(WebView view, String url) {
				dismissWaiteBar();
			}
		};
		
		// Only a ShowDisctDataView child is loaded. For any other child, view stays null, so the
		// refresh button and onDestroy skip it.
		if(holder.getChildAt(page) instanceof ShowDisctDataView){
			view = (ShowDisctDataView) holder.getChildAt(page);
			view.setLoadEvent(event);
			view.loadUrl(addrs[page]);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if(view!=null){
			view.removeAllViews();
			view.destroy();
		}
	}
}
