/*
 * Contract for the base activities' page shell: setup hooks, server registration hooks, the wait
 * dialog, toast messages, the title, content and navbar slots, back handling and focus.
 */
package cn.evtalia.travelkm.activity.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 公共自动的抽象接口
 * 
 */
public interface IAbstractMethod {
	// 初始化操作
	public abstract void initBaseUi();
	/**
	 * The base activities call initBaseUi before this, so the views it inflates exist when
	 * initBaseData looks them up.
	 */
	public abstract void initBaseData();
	//向服务器注册
	public abstract void registServer();
	public abstract void unRegistServer();
	//等待框
	public abstract void showWaiteBar();
	public abstract void showWaiteBar(int resid);
	public abstract void showWaiteBar(String resname);
	public abstract void dismissWaiteBar();
    //Toast信息显示 
	public abstract void showMsg(int resid);
	public abstract void showMsg(String resname);
	//对标题栏的操作
	public abstract void setPageTitle(int res);//根据资源标题
	public abstract void setPageTitle(String res);//在页面中定义标题
	//对页面内容的操作
	public abstract void setPageContent(View v);
	public abstract void removePageContent(View v);
	public abstract void setPageContent(Fragment frag);
	public abstract void removePageContent(Fragment frag);
	//对导航栏的操作
	public abstract void setPageNavbar(Fragment frag);
	public abstract void setPageNavbar(View v);
	//返回事件
	public abstract void back(View v);
	/**
	 * Though declared without abstract, interface methods are implicitly public and abstract, so
	 * this matches the others.
	 */
	public void requestFocus();
}
