/*
 * Stand-in for the SlidingMenu library's activity base (com.slidingmenu.lib.app.SlidingActivity),
 * which no package registry serves. Own code written from this project's callers: it rests on
 * the support library's FragmentActivity, because MainActivity uses getSupportFragmentManager()
 * and its fragments cast getActivity() to MainActivity. Only the members the project uses are here.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

/**
 * 带滑动菜单的界面：setContentView放内容视图，setBehindContentView放菜单视图
 */
public class SlidingActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureMenu();
	}

	/**
	 * 设置内容视图（上层）
	 * @param layoutResID
	 */
	@Override
	public void setContentView(int layoutResID) {
		ensureMenu().setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	/**
	 * 设置菜单视图（下层）
	 * @param layoutResID
	 */
	public void setBehindContentView(int layoutResID) {
		// This call is optional here. The library's SlidingActivity throws IllegalStateException
		// after onCreate if setBehindContentView or setContentView was not called.
		ensureMenu().setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	/**
	 * 查找控件，内容视图中没有时也在菜单视图中查找
	 */
	@Override
	public <T extends View> T findViewById(int id) {
		T v = super.findViewById(id);
		if (v == null && mSlidingMenu != null) {
			v = mSlidingMenu.findViewById(id);
		}
		return v;
	}

	/**
	 * 获取滑动菜单
	 * @return SlidingMenu
	 */
	public SlidingMenu getSlidingMenu() {
		return ensureMenu();
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		ensureMenu().toggle();
	}

	/**
	 * 建立滑动菜单并把它设为界面的根视图
	 */
	private SlidingMenu ensureMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			super.setContentView(mSlidingMenu);
		}
		return mSlidingMenu;
	}
}
