/*
 * Stores and reads User rows in the travel_user_info SQLite table, through a BaseOpenhelper
 * created once per instance. Each public operation opens the database into the shared db field,
 * does its work, and closes it in its finally block through closeDB. Writes build ContentValues
 * from the User's non-empty fields. Deletes and queries build an AND-chained WHERE clause from
 * those same fields, and query turns each cursor row into a new User. Exceptions are caught and
 * reported as -1, or as null for query.
 */
package cn.evtalia.travelkm.db.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.evtalia.travelkm.db.base.BaseOpenhelper;
import cn.evtalia.travelkm.db.base.BaseServer;
import cn.evtalia.travelkm.db.entity.User;
import cn.evtalia.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class UserServer implements BaseServer<User> {

	private BaseOpenhelper helper = null;
	/**
	 * Handle set at the start of every operation and closed by closeDB in that operation's finally
	 * block.
	 */
	private SQLiteDatabase db =null;
	
	public UserServer(Context context) {
		if(helper==null){
			helper = new BaseOpenhelper(context);
		}
	}
	
	@Override
	public long insert(User item) {
		db = helper.getReadableDatabase();
		try {
			ContentValues data = new ContentValues();
			translateItemToContentValues(item, data);
			// Returns the new row id. The result is -1 if SQLiteDatabase.insert fails or if an
			// exception is thrown.
			return db.insert("travel_user_info", null, data);
		} catch (Exception e) {
			return -1;
		}finally{
			closeDB();
		}
	}

	@Override
	public long insert(List<User> list) {
		db = helper.getReadableDatabase();
		try {
			// All rows go into one transaction. insertOrThrow makes a failing row throw, so the
			// transaction ends without being marked successful and the rows roll back; the method
			// then returns -1.
			db.beginTransaction();
			for(User item :list){
				ContentValues data = new ContentValues();
				translateItemToContentValues(item, data);
				db.insertOrThrow("travel_user_info", null, data);
			}
			db.setTransactionSuccessful();
			// The count of items passed in, such as 3 for a three-item list, not a count read back
			// from the database.
			return list.size();
		} catch (Exception e) {
			return -1;
		}finally{
			db.endTransaction();
			closeDB();
		}
	}

	@Override
	public int del() {
		db = helper.getReadableDatabase();
		try {
			// A null WHERE clause deletes every row; the result is the number of rows removed.
			return db.delete("travel_user_info", null, null);
		} catch (Exception e) {
			return -1;
		}finally{
			closeDB();
		}
	}

	@Override
	public int del(User item) {
		db = helper.getReadableDatabase();
		try {
			// "1 =1 " gives translateItemToStr a base to append " AND ..." terms to. An item with
			// id 5 and name "Li" gives "1 =1  AND _id=5 AND name='Li'". An item with no set fields
			// deletes every row.
			StringBuffer where = new StringBuffer("1 =1 ");
			translateItemToStr(item, where);
			return db.delete("travel_user_info", where.toString(), null);
		} catch (Exception e) {
			return -1;
		}finally{
			closeDB();
		}
	}

	@Override
	public int del(List<User> list) {
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for(User item :list){
				StringBuffer where = new StringBuffer("1 =1 ");
				translateItemToStr(item, where);
				db.delete("travel_user_info", where.toString(), null);
			}
			db.setTransactionSuccessful();
			// Returns the list size however many rows actually matched.
			return list.size();
		} catch (Exception e) {
			return -1;
		}finally{
			db.endTransaction();
			closeDB();
		}
	}

	@Override
	public int update(User item) {
		db = helper.getReadableDatabase();
		try {
			StringBuffer where = new StringBuffer("1 =1 ");
			translateItemToStr(item, where);
			ContentValues data = new ContentValues();
			translateItemToContentValues(item, data);
			// Rows are matched by _id alone. Columns whose fields are empty are left out of data,
			// so they keep their stored values.
			return db.update("travel_user_info", data, "_id=" + item.getId(), null);
		} catch (Exception e) {
			return -1;
		}finally{
			closeDB();
		}
	}

	@Override
	public int update(List<User> list) {
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for(User item :list){
				StringBuffer where = new StringBuffer("1 =1 ");
				translateItemToStr(item, where);
				ContentValues data = new ContentValues();
				translateItemToContentValues(item, data);
				db.update("travel_user_info", data, "_id=" + item.getId(), null);
			}
			db.setTransactionSuccessful();
			return list.size();
		} catch (Exception e) {
			return -1;
		}finally{
			db.endTransaction();
			closeDB();
		}
	}

	@Override
	public List<User> query(User item) {
		List<User> items = new ArrayList<User>();
		// A null item, or one with no set fields, selects the whole table.
		StringBuffer sql = new StringBuffer("SELECT * FROM travel_user_info WHERE 1=1");
		translateItemToStr(item, sql);
		
		db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(sql.toString(), null);
			// A query with no matching rows returns an empty list, while an exception returns
			// null.
			translateCursorToItem(cursor, items);
			return items;
		} catch (Exception e) {
			return null;
		}finally{
			closeDB();
		}
	}

	@Override
	public void translateItemToContentValues(User item, ContentValues valus) {
		if(item !=null){
			if(TextHelper.isAvailable(item.getName())){
				valus.put("name", item.getName());
			}
			if(TextHelper.isAvailable(item.getNickname())){
				valus.put("nickname", item.getNickname());
			}
			if(TextHelper.isAvailable(item.getPassword())){
				valus.put("password", item.getPassword());
			}
			if(TextHelper.isAvailable(item.getTelphone())){
				valus.put("telphone", item.getTelphone());
			}
			if(TextHelper.isAvailable(item.getEmail())){
				valus.put("email", item.getEmail());
			}
			if(TextHelper.isAvailable(item.getFlag())){
				valus.put("flag", item.getFlag());
			}
		}
	}

	@Override
	public void translateItemToStr(User item, StringBuffer sb) {
		if(item !=null){
			// An id of 0 counts as unset and adds no condition.
			if(item.getId()!=0){
				sb.append(" AND _id="+item.getId());
			}
			if(TextHelper.isAvailable(item.getName())){
				sb.append(" AND name='"+escape(item.getName())+"'");
			}
			if(TextHelper.isAvailable(item.getNickname())){
				sb.append(" AND nickname='"+escape(item.getNickname())+"'");
			}
			if(TextHelper.isAvailable(item.getPassword())){
				sb.append(" AND password='"+escape(item.getPassword())+"'");
			}
			if(TextHelper.isAvailable(item.getTelphone())){
				sb.append(" AND telphone='"+escape(item.getTelphone())+"'");
			}
			if(TextHelper.isAvailable(item.getEmail())){
				sb.append(" AND email='"+escape(item.getEmail())+"'");
			}
			if(TextHelper.isAvailable(item.getFlag())){
				sb.append(" AND flag='"+escape(item.getFlag())+"'");
			}
		}
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escape(String value){
		return value.replace("'", "''");
	}

	@Override
	public void translateCursorToItem(Cursor cursor, List<User> list) {
		// A null cursor, or one with no rows, leaves the list unchanged.
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			do {
				User item = new User();
				item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				item.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				item.setTelphone(cursor.getString(cursor.getColumnIndex("telphone")));
				item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				item.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				list.add(item);
			} while (cursor.moveToNext());
			cursor.close();
		}
	}
	
	@Override
	public void closeDB(){
		if(db!=null){
			db.close();
		}
	}
	
	

}
