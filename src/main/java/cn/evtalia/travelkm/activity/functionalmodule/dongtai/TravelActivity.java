/*
 * Shows four web pages in a ViewFlipper, one for each navbar button, and avoids fetching a page
 * again once it has finished loading. A navbar click flips to the matching child and loads its URL
 * only while that child's urlsLoad flag is false. It then rewinds the other children's histories.
 * The shared load event's onPageFinish sets the flags. Back, from the title bar or the hardware
 * key, first steps back in the visible page and leaves only when no history remains.
 */
package cn.evtalia.travelkm.activity.functionalmodule.dongtai;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseFragment_NoBoundsActivity;
import cn.evtalia.travelkm.activity.ui.view.ShowDisctDataView;
import cn.evtalia.travelkm.frag.NavbarFragment;
import cn.evtalia.travelkm.protocol.ProtocolDef;

public class TravelActivity extends BaseFragment_NoBoundsActivity {
	
	/**
	 * Its children are cast to ShowDisctDataView, and child i pairs with index i of btnnames,
	 * icons, urls and urlsLoad, so it needs at least four such children.
	 */
	ViewFlipper holder;
	NavbarFragment navbarFrag;
	ViewFlipper vf_content;	
	int curPos = 0;
	
	int[] btnnames = new int[]{
			R.string.txt_jtqw,
			R.string.txt_jttz,
			R.string.txt_jgdt,
			R.string.txt_jwgk};
	int[] icons = new int[]{
			R.drawable.btn_jtqw,
			R.drawable.btn_jttz,
			R.drawable.btn_jgdt,
			R.drawable.btn_jwgk};
	
	String[] urls = new String[]{
			ProtocolDef.SERVER + "/dede/a/webbase/list_1_1.html",
			ProtocolDef.SERVER + "/dede/a/webbase/list_12_1.html",
			ProtocolDef.SERVER + "/dede/a/webbase/list_13_1.html",
			ProtocolDef.SERVER + "/dede/a/jingwugongkai/"
	};
	
	/**
	 * A flag is set only when a page finishes at exactly the string in urls; if the finished URL
	 * differs, it stays false and the next tap loads the page again.
	 */
	boolean[] urlsLoad = new boolean[4];
	
	
	ShowDisctDataView.WebLoadEvent event = new ShowDisctDataView.WebLoadEvent() {
		
		@Override
		public void onPageStart(WebView view, String url, Bitmap favicon) {
			
		}
		
		@Override
		public void onPageFinish(WebView view, String url) {
			for (int i = 0; i < urls.length; i++) {
				if (urls[i].equals(url)){
					urlsLoad[i]=true;
				}
			}			
		}
	};
	
	
	
	/* (non-Javadoc)
	 * @see cn.evtalia.travelkm.activity.base.BaseFragment_NoBoundsActivity#back(android.view.View)
	 */
	@Override
	public void back(View v) {
		ShowDisctDataView view = (ShowDisctDataView) holder.getCurrentView();
		if (view.canGoBack()){
			view.goBack();
		}else{
			super.back(v);
		}
	}
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag must be an integer written as text; a value matching none of the btnnames
			// ids falls to default and does nothing.
			int sid = Integer.parseInt(v.getTag().toString());
			if (sid == 0) {
				return;
			}
			switch (sid) {
			case R.string.txt_jtqw:{
				setPageTitle(btnnames[0]);
				// Example: the second button shows child 1, fetches urls[1] only until it has
				// finished once, then rewinds children 0, 2 and 3.
				holder.setDisplayedChild(0);
				if(!urlsLoad[0] ){
					((ShowDisctDataView) holder.getCurrentView()).loadUrl(urls[0]);
				}
				resetWebView(0);
			}
			break;
			case R.string.txt_jttz:{
				setPageTitle(btnnames[1]);
				holder.setDisplayedChild(1);
				if(!urlsLoad[1] ){
					((ShowDisctDataView) holder.getCurrentView()).loadUrl(urls[1]);
				}
				resetWebView(1);
				}
			break;
			case R.string.txt_jgdt:{
				setPageTitle(btnnames[2]);
				holder.setDisplayedChild(2);
				if(!urlsLoad[2]){
					((ShowDisctDataView) holder.getCurrentView()).loadUrl(urls[2]);
				}
				resetWebView(2);
			}
			break;
			case R.string.txt_jwgk:{
				setPageTitle(btnnames[3]);
				holder.setDisplayedChild(3);
				if(!urlsLoad[3]){
					((ShowDisctDataView) holder.getCurrentView()).loadUrl(urls[3]);
				}
				resetWebView(3);
			}
			break;				

			default:
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ShowDisctDataView view = (ShowDisctDataView) holder.getCurrentView();
			if (view.canGoBack()){
				view.goBack();
			}else{
				// Unlike back(), which calls the base back action, the hardware key calls
				// finish().
				finish();
			}			
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back is consumed here; every other key gets the default handling above.
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_travel_1, null));
		navbarFrag = new NavbarFragment(btnnames,icons,listener);
		setPageTitle(btnnames[0]);
		setPageNavbar(navbarFrag);
		holder = (ViewFlipper) findViewById(R.id.holder);
	
		
		btnRight.setVisibility(View.VISIBLE);
		
		btnRight.setImageResource(R.drawable.btn_reflesh);
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The exact-class test skips the reload for any child whose class is not
				// ShowDisctDataView itself, subclasses included.
				if (holder.getCurrentView().getClass().equals(ShowDisctDataView.class)){
					ShowDisctDataView view = (ShowDisctDataView) holder.getCurrentView();
					view.reload();
				}
			}
		});
		
		// Each page gets the shared event so that its finished loads set its urlsLoad flag.
		for(int i = 0; i < holder.getChildCount();i++){
			((ShowDisctDataView)holder.getChildAt(i)).setLoadEvent(event);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 重置加载过的webview 页面
	 * @param shown
	 */
	void resetWebView(int shown){
		// Calls goBack on each hidden page until canGoBack is false, so a tab opens again at its
		// first history entry; the shown page keeps its history.
		if( holder != null){
			for(int i=0;i<holder.getChildCount();i++){
				if ( i != shown){
					ShowDisctDataView view = (ShowDisctDataView) holder.getChildAt(i);
					while (view.canGoBack()){
						view.goBack();
					}
				}
			}			
		}
	}
	
}
