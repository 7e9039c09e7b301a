/*
 * Composite view that inflates content_notifiimageview into an image with a small text badge.
 * Clicks, touches and enabled state go to the inner image instead of this layout. Navigation data
 * is stored as keyed tags on that image, so click handlers can read the target, the not-logged-in
 * permission and the request code from the view they receive.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtalia.travelkm.R;

public class NotifiImageView extends RelativeLayout {
	private Context mContext = null;
	private ImageView img = null;
	private TextView num = null;
	
	
	public NotifiImageView(Context context) {
		super(context);
		init(context);
	}

	public NotifiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NotifiImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	private void init(Context context){
		mContext = context;
		// The inflated layout is added as this view's only child, and the image and badge
		// references point into it.
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.content_notifiimageview, null);
		img = (ImageView) rl.findViewById(R.id.btn_img);
		num = (TextView) rl.findViewById(R.id.btn_num);
		addView(rl);
	}
	
	
	/**
	 * 设定顶部图片的背景图片
	 * @param resid
	 */
	public void setImage(int resid){
		img.setBackgroundResource(resid);
	}
	
	/**
	 * 设置按钮的图片
	 * @param resid
	 */
	public void setImageBitmap(int resid){
		img.setImageResource(resid);
	}
	
	public Drawable getImg(){
		return img.getDrawable();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		img.setEnabled(enabled);
	}
	
	/**
	 * 设置控件右上角小图标的文字
	 * @param txt
	 */
	public void setNumber(String txt){
		num.setText(txt);
	}
	
	/**
	 * 设置小图标的显示
	 * @param exists
	 */
	public void setNumberExists(boolean exists){
		num.setVisibility(exists?View.VISIBLE:View.GONE);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l){
		// Listeners go on the inner image, so the view passed to them is the image and not this
		// layout.
		img.setOnClickListener(l);
	}
	@Override
	public void setOnTouchListener(View.OnTouchListener l){
		img.setOnTouchListener(l);
	}
	/**
	 * 设定跳转目标
	 * @param className
	 */
	public void setIntentAddr(Object className){
		// The drawable resource id is only used as the tag key. Handlers read the value back with
		// getTag using the same id.
		img.setTag(R.drawable.bg_note, className);
	}
	
	/**
	 * 设置是否可以进入该页面，在没有登陆的状态下
	 * @param canVisitable
	 */
	public void setCanVisitableNotLogin(boolean canVisitable){
		// Stored as a Boolean under a different resource key, so it does not overwrite the
		// navigation target tag.
		img.setTag(R.drawable.icon, canVisitable);
	}
	
	/**
	 * 设置启动的请求码
	 * @param requestCode
	 */
	public void setRequestCode(int requestCode){
		// Stored as an Integer under a third key, next to the target and permission tags on the
		// same image.
		img.setTag(R.drawable.bg, requestCode);
	}
	
}
