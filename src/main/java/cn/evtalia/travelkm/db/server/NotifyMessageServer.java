/*
 * Stores and reads notification message rows in the notifymessage table. Each public operation
 * opens a database from the helper, does one insert, delete, update or query, and closes it again
 * in a finally block through closeDB, so the db field only holds the handle of the latest call.
 * The translate methods are shared by these operations: one maps an item to column values, one
 * appends AND filters to a "WHERE 1=1" query, and one turns cursor rows back into items.
 * Exceptions are caught and turned into -1 for counts or null for results. getRecord groups one
 * user's item_id values by _type into comma-joined lists.
 */
package cn.evtalia.travelkm.db.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.evtalia.travelkm.db.base.BaseOpenhelper;
import cn.evtalia.travelkm.db.base.BaseServer;
import cn.evtalia.travelkm.modul.entity.NotifyMessage;
import cn.evtalia.utils.TextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyMessageServer implements BaseServer<NotifyMessage> {
	private BaseOpenhelper helper = null;
	private SQLiteDatabase db = null;
	
	/**
	 * Table name shared by every statement in this class.
	 */
	public final static String TABLE_NAME = "notifymessage";

	public NotifyMessageServer(Context context) {
		if (helper == null)
			helper = new BaseOpenhelper(context);
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails or an
	 * exception is caught.
	 */
	public long insert(NotifyMessage item) {
		long state = -1;
		db = helper.getReadableDatabase();
		try {
			ContentValues initialValues = new ContentValues();
			translateItemToContentValues(item, initialValues);
			state = db.insert(TABLE_NAME, null, initialValues);

		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}
		return state;
	}
	
	/**
	 * All rows go in one transaction, and the result is items.size() once it is marked successful.
	 * SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing, so such a
	 * row is still counted in that size.
	 */
	public long insert(List<NotifyMessage> items) {
		int size = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (NotifyMessage item : items) {
				ContentValues initialValues = new ContentValues();
				translateItemToContentValues(item, initialValues);
				db.insert(TABLE_NAME, null, initialValues);
			}
			db.setTransactionSuccessful();
			size = items.size();
		} catch (Exception e) {
			size = -1;
		} finally {
			// Runs on every path; without a prior setTransactionSuccessful it rolls back every
			// insert made in the loop.
			db.endTransaction();
			closeDB();
		}
		return size;
	}

	@Override
	public int del() {
		int state = -1;
		db = helper.getReadableDatabase();
		try {
			state = db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}
		return state;
	}
	
	/**
	 * Deletes rows whose msgtime contains time anywhere, since it is wrapped as "%" + time + "%";
	 * an empty time gives "%%", which matches every non-null msgtime.
	 */
	public int del(String time) {
		int state = -1;
		db = helper.getReadableDatabase();
		try {
			StringBuffer sql = new StringBuffer("1 =1 ");
			sql.append("AND msgtime like ?");
			state = db.delete(TABLE_NAME, sql.toString(), new String[] { "%" + time + "%" });
		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}
		return state;
	}

	@Override
	public int del(NotifyMessage item) {
		int state = -1;
		db = helper.getReadableDatabase();
		try {
			StringBuffer sql = new StringBuffer("_id = " + item._id);
			state = db.delete(TABLE_NAME, sql.toString(), null);
		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}
		return state;
	}

	@Override
	public int del(List<NotifyMessage> items) {
		int size = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (NotifyMessage item : items) {
				StringBuffer sql = new StringBuffer("_id = " + item._id);
				db.delete(TABLE_NAME, sql.toString(), null);
			}
			db.setTransactionSuccessful();
			size = items.size();
		} catch (Exception e) {
			size = -1;
		} finally {
			db.endTransaction();
			closeDB();
		}
		return size;
	}

	@Override
	public int update(NotifyMessage item) {
		int state = -1;
		db = helper.getReadableDatabase();
		try {
			ContentValues values = new ContentValues();
			translateItemToContentValues(item, values);
			// Only columns that translateItemToContentValues put are changed, so text fields that
			// are not available keep their stored values, while status and itemType are always
			// overwritten.
			state = db.update(TABLE_NAME, values, "_id=" + item._id, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB();
		}
		return state;
	}

	@Override
	public int update(List<NotifyMessage> items) {
		int size = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (NotifyMessage item : items) {
				ContentValues values = new ContentValues();
				translateItemToContentValues(item, values);
				db.update(TABLE_NAME, values, "_id=" + item._id, null);
			}
			db.setTransactionSuccessful();
			size = items.size();
		} catch (Exception e) {
			size = -1;
		} finally {
			db.endTransaction();
			closeDB();
		}
		return size;
	}

	@Override
	public List<NotifyMessage> query(NotifyMessage item) {
		List<NotifyMessage> items = new ArrayList<NotifyMessage>();
		StringBuffer sql = new StringBuffer("SELECT * FROM " + TABLE_NAME
				+ " WHERE 1=1");
		translateItemToStr(item, sql);
		db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(sql.toString(), null);
			translateCursorToItem(cursor, items);
		} catch (Exception e) {
			items = null;
			e.printStackTrace();
		} finally {
			closeDB();
		}
		return items;
	}
	
	/**
	 * 获得统计记录
	 */
	public Map<String,String> getRecord(String user){
		StringBuffer sql = new StringBuffer("SELECT * FROM " + TABLE_NAME
				+ " WHERE 1=1 AND username=?");
		db = helper.getReadableDatabase();
		Cursor c =null;
		Map<String, String> recordMap =null;
		try {
			recordMap = new HashMap<String, String>();
			// String.valueOf turns a null user into the text "null", which is then matched
			// literally.
			c = db.rawQuery(sql.toString(), new String[] { String.valueOf(user) });
			if(c.getCount()>0){
				c.moveToFirst();
				do {
					String key = c.getString(c.getColumnIndex("_type"));
					String value = c.getString(c.getColumnIndex("item_id"));
					// In a do-while, continue jumps to the moveToNext condition, so rows with an
					// empty item_id are skipped without ending the loop.
					if(null==value||"".equals(value))continue;
					if(recordMap.containsKey(key)){
						// Keeps each id once per type; the check compares whole parts of the
						// existing list.
						if(!isListed(value, recordMap.get(key))){
							recordMap.put(key, recordMap.get(key)+","+value);
						}
					}else{
						recordMap.put(key, value);
					}
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			recordMap = null;
		} finally {
			closeDB();
		}
		return recordMap;
	}
	
	/**
	 * Splits values on commas and looks for an exact part, so "1" is not found in "10,11".
	 */
	private boolean isListed(String value,String values){
		boolean flag =false;
		String[] strs	= values.split(",");
		for(int i=0;i<strs.length;i++){
			if(strs[i].equals(value)){
				flag =true;
				break;
			}
		}
		return flag;
	}

	@Override
	public void translateItemToContentValues(NotifyMessage item,
			ContentValues initialValues) {
		// status and itemType are always written; text columns only when available. _id is never
		// written, so an insert gets the id SQLite assigns.
		if (null != item) {
			if (TextHelper.isAvailable(item.getId()))
				initialValues.put("item_id", item.getId());
			if(TextHelper.isAvailable(item.getContent()))
				initialValues.put("content", item.getContent());
			initialValues.put("status", item.getStatus());
			initialValues.put("itemType", item.getItemType());
			if(TextHelper.isAvailable(item.getNotetype()))
				initialValues.put("notetype", item.getNotetype());
			
			if(TextHelper.isAvailable(item.getUsername()))
				initialValues.put("username", item.getUsername());
			
			if(TextHelper.isAvailable(item.get_type()))
				initialValues.put("_type", item.get_type());
			
		}
	}

	@Override
	public void translateItemToStr(NotifyMessage item, StringBuffer sql) {
		if (null != item) {
			if (TextHelper.isAvailable(item.getId()))
				sql.append(" AND item_id=" + DatabaseUtils.sqlEscapeString(item.getId()));
			if(TextHelper.isAvailable(item.getContent()))
				sql.append(" AND content=" + DatabaseUtils.sqlEscapeString(item.getContent()));
			// -1 means "no filter" for the two int fields; username and _type cannot be filtered
			// here.
			if(item.getStatus()!=-1)
				sql.append(" AND status=" + item.getStatus() );
			if(item.getItemType()!=-1)
				sql.append(" AND itemType=" + item.getItemType() );
			if(TextHelper.isAvailable(item.getNotetype()))
				sql.append(" AND notetype=" + DatabaseUtils.sqlEscapeString(item.getNotetype()));
		}
	}

	@Override
	public void translateCursorToItem(Cursor cursor, List<NotifyMessage> item) {
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				NotifyMessage itemNotifyMessage = new NotifyMessage();
				// _id is set on the field directly; the item_id column goes through setId.
				itemNotifyMessage._id = cursor.getInt(cursor
						.getColumnIndex("_id"));
				
				itemNotifyMessage.setId(cursor.getString(cursor.getColumnIndex("item_id")));
				itemNotifyMessage.setContent(cursor.getString(cursor.getColumnIndex("content")));
				itemNotifyMessage.setItemType(cursor.getInt(cursor.getColumnIndex("itemType")));
				itemNotifyMessage.setNotetype(cursor.getString(cursor.getColumnIndex("notetype")));
				itemNotifyMessage.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				itemNotifyMessage.set_type(cursor.getString(cursor.getColumnIndex("_type")));
				itemNotifyMessage.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				item.add(itemNotifyMessage);
			} while (cursor.moveToNext());
			cursor.close();
		}
	}
	@Override
	public void closeDB() {
		// Closes the handle opened by the current call.
		if (null != db)
			db.close();
	}
}
