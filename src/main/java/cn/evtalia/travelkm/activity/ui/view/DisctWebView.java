/*
 * WebView set up for page display with JavaScript, plugins and zoom turned on and scrollbars
 * hidden. Its client follows every link inside the view and tracks one load cycle with isLoading.
 * Start and finish callbacks go to the WebLoadEvent, and finish or error notices go to the parent
 * ShowDisctDataView. Downloads open as a view intent, and long presses are consumed.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DisctWebView extends WebView {
	Context mContext;
	ShowDisctDataView.WebLoadEvent event;
	/**
	 * URL of the last failed load. A finish for that URL is not reported as a success. It resets
	 * to empty when a new load starts.
	 */
	String failurl = "";
	ShowDisctDataView parent;
	
	
	public DisctWebView(Context context) {
		super(context);
		init(context);
	}

	public DisctWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DisctWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public DisctWebView(Context context,ShowDisctDataView.WebLoadEvent event){
		super(context);
		this.event = event;
		init(context);
	}

	public DisctWebView(Context context,ShowDisctDataView.WebLoadEvent event,ShowDisctDataView parent){
		super(context);
		this.event = event;
		this.parent  = parent;
		init(context);
	}

	public void setParent(ShowDisctDataView parent) {
		this.parent = parent;
	}

	public void setLoadEvent(ShowDisctDataView.WebLoadEvent event){
		this.event = event;
	}

	private void init(Context context){
		mContext = context;
		setVisibility(View.VISIBLE);
		// Fills the parent in both directions whichever constructor is used.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		WebSettings webSettings = getSettings();
		

		webSettings.setPluginState(WebSettings.PluginState.ON);
		

		webSettings.setJavaScriptEnabled(true);
		
		
		webSettings.setSupportZoom(true); 
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setFocusable(false);
		// The view takes no focus from key navigation but can take it by touch, for example to
		// type into page fields.
		this.setFocusableInTouchMode(true);
		

		setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// isLoading gates this, so redirects within one load report onPageStart only once,
				// until onPageFinished clears the flag.
				if(!isLoading){
					isLoading = true;
					failurl = "";
					if(event!=null)
						event.onPageStart(view, url, favicon);
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same view instead of going to an outside browser.
				view.loadUrl(url);
				return true;
			}
			

			@Override
			public void onPageFinished(WebView view, String url) {
				if(isLoading){
					// Example: loading A fails, so failurl becomes A. When A then finishes,
					// neither loadFinished nor onPageFinish runs, and isLoading is still reset.
					if(!failurl.equals(url)){
						if(parent != null)
							parent.loadFinished();
						if(event!=null)
							event.onPageFinish(view, url);
					}
					isLoading = false;
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if(parent != null)
					parent.loadErr();
				// Recorded after loadErr so that the finish callback that follows can skip the
				// success path for this URL.
				failurl = failingUrl;
			}
		});
		setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// The download URL goes to whatever app handles ACTION_VIEW for it. mContext must
				// be able to start activities.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				mContext.startActivity(intent);
			}
			
		});
		
		setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// Returning true uses up the long press, so the WebView's own long-press handling
				// does not run.
				return true;
			}
		});
	}
	
	/**
	 * 清除数据
	 */
	public void cleanData(){
		// Loading an empty HTML document blanks the content while the view stays usable.
		loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
	}
	
	/**
	 * Shared by onPageStarted and onPageFinished to mark that a load is in progress.
	 */
	boolean isLoading = false;
	
}
