/*
 * Horizontal bar of image buttons in which the selected button is marked by being disabled. Each
 * click re-enables the previous selection, disables the clicked button and forwards the click to
 * one shared listener. Buttons come from parallel arrays of tag ids and icon resources. A listener
 * given at construction also receives the default first-button selection.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class NavbarLinearLayout extends LinearLayout {

	int[] resid;
	int[] icons;
	View.OnClickListener listener;
	public NavbarLinearLayout(Context context) {
		super(context);
	}

	public NavbarLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	

	/**
	 * With no listener here, the default selection of button 0 only disables it and reports
	 * nothing.
	 */
	public NavbarLinearLayout(Context context,int[] resid,int[] icons){
		super(context);
		
		this.resid = resid;
		this.icons = icons;
		
		
		createBtn();
		
		setDefaultSelected(0);
		
		setBackgroundColor(0xAA073A51);
	}

	/**
	 * The listener is stored before createBtn, so every button forwards to it, and
	 * setDefaultSelected(0) reports button 0 at once.
	 */
	public NavbarLinearLayout(Context context,int[] resid,int[] icons,View.OnClickListener listener){
		super(context);
		
		this.resid = resid;
		this.icons = icons;
		this.listener = listener;
		
		createBtn();
		
		setDefaultSelected(0);
		
		setBackgroundColor(0xAA073A51);
	}

	

	/**
	 * Buttons are appended after any existing children. No default selection is made here.
	 */
	public void setButtons(int[] resid,int[] icons){
		this.resid = resid;
		this.icons = icons;
		createBtn();
	}
	
	public void setButtons(int[] resid,int[] icons,View.OnClickListener listener){
		this.resid = resid;
		this.icons = icons;
		this.listener = listener;
		createBtn();
	}
	
	private void createBtn(){
		
		// Either array being null creates no buttons.
		if(resid==null || icons == null)
			return;
		
		// Only as many buttons as the shorter array allows. Example: 4 tag ids and 3 icons give 3
		// buttons.
		int i = resid.length>icons.length?icons.length:resid.length;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		
		for(int j=0;j<i;j++){
			ImageButton btn = new ImageButton(getContext());
			btn.setBackgroundDrawable(null);
			btn.setImageResource(icons[j]);
			// Each button's tag holds its resid value, so listeners can tell buttons apart by tag.
			btn.setTag(resid[j]);
			setClickListener(btn, listener);
			addView(btn,params);
		}
	}

	/**
	 * Rewraps every child with the new listener. The listener captured in each button's wrapper is
	 * fixed when that wrapper is made, so changing the field alone would not reach existing
	 * buttons.
	 */
	public void setButtonsListener(View.OnClickListener listener){
		int len = getChildCount();
		for(int i=0;i<len;i++){
			setClickListener(getChildAt(i), listener);
		}
	}
	
	
	void setClickListener(View v,final View.OnClickListener listener){
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(curClickItem != null)
					curClickItem.setEnabled(true);
				// A disabled button takes no further clicks, so tapping the current selection
				// again does nothing until another button is chosen.
				v.setEnabled(false);
				curClickItem = v;
				if(listener != null)
					listener.onClick(v);
			}
		});
	}
	
	View curClickItem;
	
	/**
	 * 设定默认的选择哪一项
	 * @param num
	 */
	public void setDefaultSelected(int num){
		// The previous selection is re-enabled even when num has no child.
		if(curClickItem != null)
			curClickItem.setEnabled(true);
		
		if(getChildAt(num) != null){
			View v = getChildAt(num);
			v.setEnabled(false);
			curClickItem = v;
			if(listener != null)
				listener.onClick(v);
		}
	}
	
}
