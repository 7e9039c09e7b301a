/*
 * An EditText that reports a finger lifted over its right-hand compound drawable to a registered
 * callback. All other touches, and every touch while no callback is set, go to normal text
 * handling.
 */
package cn.evtalia.travelkm.activity.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧图标可点击的输入框：在右侧图标上抬起手指时回调 EditDrawableClick，其余触摸照常输入
 */
public class CustomEditText extends EditText {

	EditDrawableClick drawableClick;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置右侧图标的点击回调
	 */
	public void setDrawableClick(EditDrawableClick drawableClick) {
		this.drawableClick = drawableClick;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawableClick != null && event.getAction() == MotionEvent.ACTION_UP) {
			// Index 2 of getCompoundDrawables is the right drawable; the order is left, top,
			// right, bottom.
			Drawable right = getCompoundDrawables()[2];
			// 右侧图标占据输入框右内边距以内、图标宽度的一段
			if (right != null
					&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
				// Example: with width 300, right padding 10 and an icon 40 wide, an up event at x
				// 250 or more counts as a click. Returning true keeps that up event from the
				// EditText's own handling.
				drawableClick.onClick(this);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 右侧图标点击回调，obj 为被点击的输入框
	 */
	public interface EditDrawableClick {
		void onClick(Object obj);
	}
}
