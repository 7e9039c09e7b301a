/*
 * Builds a horizontal navigation bar of image buttons from two parallel arrays: icons supplies
 * each image and resid supplies each tag. Exactly one button is kept selected by disabling it.
 * Every click is forwarded to the stored listener, which can tell the buttons apart by their tags.
 */
package cn.evtalia.travelkm.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.evtalia.travelkm.R;

/**
 * 导航栏
 */
public class NavbarFragment extends Fragment{
	
	public NavbarFragment(){}
	
	/**
	 * 
	 * @param resid drawable-tag
	 * @param icons
	 */
	public NavbarFragment(int[] resid,int[] icons){
		this.resid = resid;
		this.icons = icons;
	}
	
	public NavbarFragment(int [] resid,int [] icons,View.OnClickListener listener){
		this.resid = resid;
		this.icons = icons;
		this.listener = listener;
	}
	
	LinearLayout parent;
	
	/**
	 * 图片资源绑定在tag
	 */
	int [] resid;
	
	/**
	 * 图标数组
	 */
	int [] icons;

	/**
	 * The selected button, kept disabled so it cannot be clicked again; it is re-enabled when
	 * another button is chosen.
	 */
	View curClickItem;
	
	View.OnClickListener listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = (LinearLayout) inflater.inflate(R.layout.frame_navba, null);
		createBtn();
		// Selects the first button and calls the listener for it, so the host receives an initial
		// click as soon as the view is created.
		setDefaultSelected(0);
		return parent;
	}
	
	public void setButtons(int[] resid,int[] icons){
		this.resid = resid;
		this.icons = icons;
		
		// createBtn appends to the buttons already in the bar without removing them, and it needs
		// parent to exist.
		createBtn();
	}
	
	public void setButtons(int[] resid,int[] icons,View.OnClickListener listener){
		this.resid = resid;
		this.icons = icons;
		this.listener = listener;
		
		createBtn();
	}
	
	private void createBtn(){
		if(resid != null && icons != null){
			// One button per pair; for example, 4 tags and 3 icons give 3 buttons.
			int max = resid.length > icons.length ? icons.length : resid.length;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 on every button splits the bar's width equally.
			params.weight = 1;
			for(int i =0;i<max;i++){
				ImageButton item = new ImageButton(this.getActivity());
				item.setBackgroundDrawable(null);
				item.setImageResource(icons[i]);
				item.setTag(resid[i]);
				setClickListener(item, listener);
				parent.addView(item,params);
			}
		}
	}
	
	/**
	 * Rewraps only the existing buttons. The listener field is unchanged, so setDefaultSelected
	 * still calls the old listener.
	 */
	public void setButtonsListener(View.OnClickListener listener){
		int len = parent.getChildCount();
		for(int i=0;i<len;i++){
			setClickListener(parent.getChildAt(i),listener);
		}
	}
	
	
	void setClickListener(final View v,final View.OnClickListener listener){
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(curClickItem!=null)
					curClickItem.setEnabled(true);
				v.setEnabled(false);
				curClickItem = v;
				if(listener!=null)
					listener.onClick(v);
			}
		});
	}
	
	/**
	 * An index with no child re-enables the previous selection and leaves no button selected.
	 */
	public void setDefaultSelected(int num){
		if(curClickItem!=null)
			curClickItem.setEnabled(true);
		if(parent!=null && parent.getChildAt(num)!=null){
			View v = parent.getChildAt(num);
			v.setEnabled(false);
			curClickItem = v;
			if(listener!=null)
				listener.onClick(v);
		}
	}
}
