/*
 * Vertical container with a ViewFlipper of pages on top and a horizontal row of image buttons
 * below. Each button index selects the flipper page with the same index. Selecting swaps the
 * button backgrounds between normal and pushed icons, then calls that index's ButtonClickListener.
 * Pages come either from the listener-taking addButtons or from a later setButtonListener call
 * after the plain addButtons.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import cn.evtalia.travelkm.R;

public class LinearButtonBar extends LinearLayout{
	ButtonClickListener[] listeners;
	private LinearLayout bar_buttons;
	private ViewFlipper holder;
	private LinearLayout.LayoutParams params;
	/**
	 * normalIcons, pushIcons and resnames are parallel arrays indexed by button position and must
	 * be the same length.
	 */
	int[] normalIcons;
	int[] pushIcons;
	int[] resnames;
	private Button[] buttons;
	/**
	 * childs[i] is the wrapper page for button i inside holder.
	 */
	private LinearLayout[] childs;
	private Context mContext;
	public LinearButtonBar(Context context) {
		super(context);
		initView(context);
	}

	public LinearButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * 初始化控件
	 * @param context 传递参数
	 */
	private void initView(Context context){
		mContext = context;
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		holder = new ViewFlipper(mContext);
		// Weight 1 makes the flipper take all height the bar does not use. The bar is added after
		// it with weight 0, so it sits at the bottom at its natural height.
		params.weight = 1;
		addView(holder,params);
		setOrientation(LinearLayout.VERTICAL);
		
		bar_buttons = new LinearLayout(mContext);
		bar_buttons.setOrientation(LinearLayout.HORIZONTAL);
		setLinearButtonBg(R.drawable.bg_bottombar);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 0;
		addView(bar_buttons,params);
	}
	
	
	/**
	 * 创建按钮控制条底部样式
	 * @param resid 资源
	 */
	public void setLinearButtonBg(int resid){
		bar_buttons.setBackgroundResource(resid);
	}
	/**
	 * Index of the selected button. BtnClickListener uses it to ignore clicks on the button
	 * already selected.
	 */
	private int curClickBtn;
	
	/**
	 * 创建按钮控制条
	 * @param resnames 底部按钮列表
	 */
	public void addButtons(int[] resnames,int[] normalIcons,int[] pushIcons){
		this.resnames = resnames;
		this.normalIcons = normalIcons;
		this.pushIcons = pushIcons;
		addBtns();
	}
	
	/**
	 * 创建按钮控制条
	 * @param resnames 底部按钮列表
	 * @param normalIcons 底部的正常按钮图片
	 * @param pushIcons 底部的按下的按钮图片
	 */
	public void addButtons(int[] resnames,int[] normalIcons,int[] pushIcons,ButtonClickListener[] listener){
		this.resnames = resnames;
		this.normalIcons = normalIcons;
		this.pushIcons = pushIcons;
		this.listeners = listener;
		addBtns(true);
	}
	
	//添加按钮
	private void addBtns(){
		// Each button's tag is the text of its name resource.
		buttons = new Button[resnames.length];
		childs = new LinearLayout[resnames.length];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Buttons in this variant are centred with a 5-pixel margin on every side and keep their
		// natural size.
		lp.gravity = Gravity.CENTER;
		lp.setMargins(5, 5, 5, 5);
		
		for(int i=0;i<resnames.length;i++){
			buttons[i] = new Button(mContext);
			buttons[i].setTag(mContext.getString(resnames[i]));
			buttons[i].setBackgroundResource(normalIcons[i]);
			buttons[i].setOnClickListener(new BtnClickListener(i));
			bar_buttons.addView(buttons[i],lp);
		}
		// Selects the first button. With no listeners set, no click callback fires yet.
		setDefaultSelected(0);
	}
	
	//添加按钮
	private void addBtns(boolean listener){
		buttons = new Button[resnames.length];
		childs = new LinearLayout[resnames.length];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Weight 1 shares the bar width equally among the buttons in this variant.
		lp.weight = 1;
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp1.weight = 1;
		for(int i=0;i<resnames.length;i++){
			buttons[i] = new Button(mContext);
			buttons[i].setTag(mContext.getString(resnames[i]));
			buttons[i].setBackgroundResource(normalIcons[i]);
			buttons[i].setOnClickListener(new BtnClickListener(i));
			bar_buttons.addView(buttons[i],lp);
			
			//添加显示的控件，如果有必要的话
			childs[i] = new LinearLayout(mContext);
			if(listeners[i].onShow()!=null)
				childs[i].addView(listeners[i].onShow());
			holder.addView(childs[i],lp1);
		}
		// listeners is set by now, so selecting index 0 also calls the first listener's onClick.
		setDefaultSelected(0);
	}
	
	/**
	 * 设置各个按钮的监听器
	 * @param listeners
	 */
	public void setButtonListener(ButtonClickListener[] listeners){
		this.listeners = listeners;
		
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp1.weight = 1;
		// Adds one page per listener after any pages already in holder. After the plain
		// addButtons, page i matches button i.
		for(int i=0;i<listeners.length;i++){
			childs[i] = new LinearLayout(mContext);
			View v = listeners[i].onShow();
			if(v != null)
				childs[i].addView(v);
			holder.addView(childs[i],lp1);
		}
		setDefaultSelected(0);
	}
	
	

	
	/**
	 * 设置默认选择项！
	 * @param num 按钮顺序
	 */
	public void setDefaultSelected(int num){
		// Throws if no buttons have been created yet or num is outside the button range.
		pressBtn(num, buttons[num], true);
	}
	
	
	
	class BtnClickListener implements View.OnClickListener{
		int num;
		public BtnClickListener(int i){
			num = i;
		}
		@Override
		public void onClick(View v) {
			if(curClickBtn != num)
				pressBtn(num, v,true);
		}
	}
	
	/**
	 * Swaps every button to its normal icon except num, which gets its pushed icon. It then shows
	 * page num and, when asked, passes the clicked view and the first child of page num to
	 * listener num.
	 */
	private void pressBtn(int num,View v,boolean isDoEvent){
		for(int i=0;i<buttons.length;i++){
			if(i==num){
				buttons[i].setBackgroundResource(pushIcons[i]);
				curClickBtn = num;
			}else{
				buttons[i].setBackgroundResource(normalIcons[i]);
			}
		}
		holder.setDisplayedChild(num);
		// Listeners may be missing, shorter than the buttons, or null at an index. In those cases
		// the selection still changes but no callback runs.
		if(isDoEvent && listeners != null && num < listeners.length && listeners[num] != null)
			listeners[num].onClick(v, ((LinearLayout)holder.getChildAt(num)).getChildAt(0));
	}
	
	/**
	 * 设置按钮是否可用
	 * @param i 第几个按钮
	 * @param isClick 是否可点击
	 */
	public void setClickable(int i,boolean isClick){
		buttons[i].setEnabled(isClick);
	}
	
	
	public interface ButtonClickListener{
		/*onShow()如果返回的是null的话，holder中就不会存在该按钮对应的控件了，
		 * holder中显示的控件顺序和添加的按钮顺序，应该一一对应。*/
		public View onShow();
		public void onClick(Object data,View contentView);
	}
	
	
	/**
	 * Returns the page wrapper, not the view that onShow returned. Use getChildAt(0) on it to
	 * reach that view.
	 */
	public View getDisplayChild(){
		return holder.getChildAt(holder.getDisplayedChild());
	}
}
