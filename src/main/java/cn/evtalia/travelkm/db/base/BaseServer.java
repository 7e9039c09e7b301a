/*
 * Declares the data-access operations that a table helper for item type T provides: single and
 * batch insert, update and delete, query by an example item, conversions between Cursor,
 * ContentValues and items, and closing the database.
 */
package cn.evtalia.travelkm.db.base;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public interface BaseServer<T> {
	//总表操作
	public long insert(T t);
	public long insert(List<T> ts);
	public int update(List<T> ts);
	public int update(T t);
	public int del(List<T> ts);
	public int del(T t);
	public int del();
	
	public List<T> query(T t);
	
	/**
	 * 不用调用此方法
	 * @param cursor
	 * @param ts
	 */
	public void translateCursorToItem(Cursor cursor,List<T> ts); 
	
	/**
	 * 不用调用此方法
	 * @param t
	 * @param values
	 */
	public void translateItemToContentValues(T t,ContentValues values);
	
	public void closeDB();
	
	/**
	 * 将字段全部存入stringbuffer
	 * @param t
	 * @param sb
	 */
	public void translateItemToStr(T t,StringBuffer sb);
	
}
