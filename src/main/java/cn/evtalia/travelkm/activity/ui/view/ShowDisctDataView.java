/*
 * Frame that overlays a DisctWebView with a status image and drives their visibility through three
 * states: loading (web hidden, loading image shown), success (image gone, web shown) and error
 * (error image shown, web hidden). loadUrl and reload enter the loading state. loadFinished and
 * loadErr switch to success or error and are the only shown ways out of loading. Tapping the image
 * reloads only while in the error state.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.evtalia.travelkm.R;

public class ShowDisctDataView extends FrameLayout {

	private static final int RESET = 101;
	private static final int SUCC = 102;
	private static final int ERR = 103;
	DisctWebView web;
	ImageView tips;
	String url;
	boolean isErr = false;

	public ShowDisctDataView(Context context) {
		super(context);
		init(context);

	}

	public ShowDisctDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public ShowDisctDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * event is assigned before init so the web view receives it there; the other constructors pass
	 * a null event until setLoadEvent is called.
	 */
	public ShowDisctDataView(Context context,WebLoadEvent event) {
		super(context);
		this.event = event;
		init(context);

	}

	/**
	 * ERR shows tips again (a finished page hid it) with the error image, which acts as the
	 * tap-to-retry target.
	 */
	private void status(int status) {
		switch (status) {
		case RESET:
			web.setVisibility(View.INVISIBLE);
			tips.setImageResource(R.drawable.loading);
			tips.setVisibility(View.VISIBLE);
			break;
		case SUCC:
			isErr = false;
			tips.setVisibility(View.GONE);
			web.setVisibility(View.VISIBLE);
			break;
		case ERR:
			isErr = true;
			tips.setImageResource(R.drawable.loaderr);
			tips.setVisibility(View.VISIBLE);
			web.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	
	public interface WebLoadEvent{
		public void onPageFinish(WebView view, String url);
		public void onPageStart(WebView view, String url, Bitmap favicon);
	}
	WebLoadEvent event ;
	public void setLoadEvent(WebLoadEvent event){
		this.event=event;
		web.setLoadEvent(event);
	}

	private void init(Context context) {
		addView(
				LayoutInflater.from(getContext())
						.inflate(R.layout.myframelayout, null));
		web = (DisctWebView) findViewById(R.id.fr_web);
		tips = (ImageView) findViewById(R.id.fr_tips);
		web.setParent(this);
		web.setLoadEvent(event);
		tips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isErr)
				reload();
				
			}
		});
		status(RESET);
	}

	public void cleanData() {
		web.cleanData();
	}

	public boolean canGoBack() {
		return web.canGoBack();
	}

	public void goBack() {
		web.goBack();
	}

	/**
	 * The URL is kept so reload can fall back to it when the web view reports none.
	 */
	public void loadUrl(String url) {
		status(RESET);
		this.url = url;
		web.loadUrl(url);
	}

	public void reload() {
		status(RESET);
		// With no URL in the web view and none stored, nothing is loaded and the loading image
		// stays shown.
		if( web.getUrl()==null ||"".equals(web.getUrl())){
			if(url!=null && !"".equals(url)){
				web.loadUrl(url);
			}
		}else{
			web.reload();
		}
		
	}

	public void destroy() {
		web.destroy();
	}

	public void loadFinished() {
		status(SUCC);
	}

	public void loadErr() {
		status(ERR);
	}

}
