/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu), which no package
 * registry serves. Own code written from this project's callers (MainActivity): a FrameLayout
 * that holds the menu ("behind") view under the content ("above") view; opening the menu shows
 * the behind view and moves the above view aside so that the menu, narrowed by the behind
 * offset, lies beside it. Only the members the project uses are here.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 滑动菜单：上层为内容视图，下层为菜单视图
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单在左侧 */
	public static final int LEFT = 0;
	/** 菜单在右侧 */
	public static final int RIGHT = 1;

	/**
	 * 菜单完全打开后的回调
	 */
	public interface OnOpenedListener {
		void onOpened();
	}

	/**
	 * 菜单开始关闭时的回调
	 */
	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mBehindOffset;
	private boolean mShowing;
	private OnOpenedListener mOpenedListener;
	private OnCloseListener mCloseListener;

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		// 关闭时菜单视图不可见，但仍参与布局，调用者可以读到菜单中控件的宽度
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		updateBehindLayout();
	}

	/**
	 * 设置内容视图（上层）
	 * @param view
	 */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	/**
	 * 设置菜单视图（下层）
	 * @param view
	 */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	/**
	 * 设置阴影宽度；未设置阴影图片，不绘制阴影
	 * @param pixels
	 */
	public void setShadowWidth(int pixels) {
	}

	/**
	 * 设置菜单渐变程度，0到1；替身不画渐变
	 * @param degree
	 */
	public void setFadeDegree(float degree) {
	}

	/**
	 * 设置菜单所在的一侧：LEFT或RIGHT
	 * @param mode
	 */
	public void setMode(int mode) {
		// Any value other than RIGHT behaves as LEFT here, and there is no LEFT_RIGHT mode. The
		// SlidingMenu library throws IllegalStateException for a mode that is not LEFT, RIGHT or
		// LEFT_RIGHT.
		mMode = mode;
		updateBehindLayout();
	}

	/**
	 * 设置在内容视图上滑出菜单的触摸方式；替身只有全屏方式（1），在内容视图的任意位置都能滑出菜单
	 * @param mode
	 */
	public void setTouchModeAbove(int mode) {
	}

	/**
	 * 设置菜单打开后内容视图露出的宽度（像素），菜单宽度为总宽度减去此值
	 * @param pixels
	 */
	public void setBehindOffset(int pixels) {
		mBehindOffset = Math.max(0, pixels);
		updateBehindLayout();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		if (mShowing) {
			mShowing = false;
			if (mCloseListener != null) {
				mCloseListener.onClose();
			}
			mBehind.setVisibility(View.INVISIBLE);
			applyPosition();
		} else {
			mShowing = true;
			mBehind.setVisibility(View.VISIBLE);
			applyPosition();
			// This stub does not animate, so the content view jumps into place and onOpened runs
			// before toggle() returns. In the library, toggle() slides the content view and calls
			// onOpened when the slide ends.
			if (mOpenedListener != null) {
				mOpenedListener.onOpened();
			}
		}
	}

	private boolean isRight() {
		return mMode == RIGHT;
	}

	/**
	 * 菜单视图贴在其所在的一侧，另一侧留出behindOffset
	 */
	private void updateBehindLayout() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBehind.getLayoutParams();
		lp.gravity = isRight() ? Gravity.RIGHT : Gravity.LEFT;
		lp.leftMargin = isRight() ? mBehindOffset : 0;
		lp.rightMargin = isRight() ? 0 : mBehindOffset;
		mBehind.setLayoutParams(lp);
		applyPosition();
	}

	/**
	 * 打开时把内容视图移到菜单的另一侧
	 */
	private void applyPosition() {
		int shift = mShowing ? Math.max(0, getWidth() - mBehindOffset) : 0;
		mAbove.setTranslationX(isRight() ? -shift : shift);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		applyPosition();
	}

	/**
	 * 打开时内容视图露出的部分是否包含x
	 */
	private boolean isOnAbove(float x) {
		return isRight() ? x < mBehindOffset : x > getWidth() - mBehindOffset;
	}

	/**
	 * 关闭时，朝菜单的反方向横向滑动即开始拖出菜单
	 */
	private boolean startsDrag(MotionEvent ev) {
		if (mShowing) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		return Math.abs(dx) > mTouchSlop && Math.abs(dx) > 2 * Math.abs(dy) && (isRight() ? dx < 0 : dx > 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 打开时点在内容视图露出的部分：由本视图处理，抬起时关闭菜单
			return mShowing && isOnAbove(mDownX);
		case MotionEvent.ACTION_MOVE:
			mDragging = startsDrag(ev);
			return mDragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return !mShowing || isOnAbove(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				mDragging = startsDrag(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// While the finger moves, the content view stays where it is, and the menu opens only
			// when the finger lifts. The library instead moves the content view along with the
			// finger.
			if (mShowing ? isOnAbove(ev.getX()) : mDragging) {
				toggle();
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return true;
	}
}
