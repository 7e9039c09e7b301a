/*
 * Wraps an inflated layout holding an image and a count text so callers can treat the pair as one
 * view. Click, touch, enabled state and keyed tags are forwarded to the inner image rather than
 * kept on this layout. A click listener's View argument is therefore that image, and it can read
 * the tags stored by setIntentAddr, setCanVisitableNotLogin and setRequestCode. The count text is
 * shown or removed separately from its content.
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

public class NotifiImageView1 extends RelativeLayout {
	
	private Context mContext = null;
	private ImageView img = null;
	private TextView num = null;

	public NotifiImageView1(Context context) {
		super(context);
		init(context);

	}

	public NotifiImageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public NotifiImageView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}
	
	private void init(Context context){
		mContext = context;
		// Inflating with a null root drops the root element's layout attributes, so addView gives
		// it this RelativeLayout's default params.
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mContext)
		.inflate(R.layout.content_notifiimageview1, null);
		img = (ImageView) rl.findViewById(R.id.btn_img);
		num = (TextView) rl.findViewById(R.id.btn_num);
		addView(rl);
	}

	public void setImage(int resid) {
		// Sets the background, not the image content, so getImg does not return what this sets.
		img.setBackgroundResource(resid);

	}
	
	/**
	 * Overrides View.setTag so keyed tags land on the inner image, where the click handler
	 * receives its View.
	 */
	public void setTag(int key,Object tag){
		img.setTag(key, tag);
	}
	
	public void setImageBitmap(int resid){
		img.setImageResource(resid);
		
	}
	public Drawable getImg(){
		return img.getDrawable();
	}
	
	public void setEnabled(boolean b){
		img.setEnabled(b);
	}

	public void setNumber(String txt) {
		num.setText(txt);
	}
	// setNumber true为显示
	// false为不显示
	public void setNumberExists(boolean exist) {
		if (exist) {
			num.setVisibility(View.VISIBLE);
		} else {
			num.setVisibility(View.GONE);
		}
	}
	
	public void setOnClickListener(View.OnClickListener l){
		img.setOnClickListener(l);
	 }

	public void setOnTouchListener(View.OnTouchListener l) {
		img.setOnTouchListener(l);
		
	}
	/**
	 * 为按钮设置Intent属性中要去的地址
	 * @param className 
	 */
	public void setIntentAddr(Object className){
		// Drawable ids serve only as unique tag keys here, because View.setTag with a key requires
		// a resource id; bg_note, icon and bg each hold one separate setting.
		img.setTag(R.drawable.bg_note, className);
	}
	
	/**
	 * 本界面是否可以不登录的情况下访问此按钮
	 * @param can_visitable
	 */
	public void setCanVisitableNotLogin(boolean can_visitable){
		img.setTag(R.drawable.icon, can_visitable);
	}
	
	/**
	 * Activity在startActivityForResult()中的RequestCode
	 * @param requset_code
	 */
	public void setRequestCode(int requset_code){
		img.setTag(R.drawable.bg, requset_code);
	}
}
