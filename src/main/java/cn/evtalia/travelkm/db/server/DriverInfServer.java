/*
 * Maps DriverInf entities to and from rows of the SQLite table travel_dirver_info through a
 * BaseOpenhelper. translateItemToContentValues supplies column values for inserts and updates.
 * translateItemToStr supplies the AND-joined filter for deletes and queries. translateCursorToItem
 * rebuilds entities from query results. Each insert, del, update and query call opens the database
 * into the shared db field and closes it in finally via closeDB. Caught errors come back as -1, or
 * as null from query.
 */
package cn.evtalia.travelkm.db.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.evtalia.travelkm.db.base.BaseOpenhelper;
import cn.evtalia.travelkm.db.base.BaseServer;
import cn.evtalia.travelkm.db.entity.DriverInf;
import cn.evtalia.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class DriverInfServer  implements BaseServer<DriverInf>{
/**
 * Built once in the constructor; every operation draws a database handle from it.
 */
private BaseOpenhelper helper = null;
	
	/**
	 * Overwritten by each operation and closed by closeDB, so overlapping calls on one instance
	 * would share this handle.
	 */
	private SQLiteDatabase db = null;
	
	/**
	 * helper is always null here, so every server instance creates its own BaseOpenhelper.
	 */
	public DriverInfServer(Context context){
		if (this.helper == null) {
			this.helper = new BaseOpenhelper(context);
		}
	}
	
	/******************************************************************
	* 函数名: insert 
	* 
	* 说明: 插入
	* @param c
	* @return 新记录的行号，失败返回-1
	 ******************************************************************/
	@Override
	public long insert(DriverInf c) {
		// A row the database rejects comes back from insert as -1; the catch maps other exceptions
		// to -1 as well. Success returns the new row id.
		db = helper.getReadableDatabase();
		try {
			ContentValues valus = new ContentValues();
			translateItemToContentValues(c,valus);
			return db.insert("travel_dirver_info", null, valus);
		} catch (Exception ex) {
			return -1;
		} finally {
			this.closeDB();
		}
	}

	/******************************************************************
	* 函数名: insert 
	* 
	* 说明: 插入
	* 事务
	* @param drivers
	* @return 记录条数，失败返回-1
	 ******************************************************************/
	@Override
	public long insert(List<DriverInf> drivers) {
		db = helper.getReadableDatabase();
		long ins = 0;
		ContentValues valus = null;
		try {
			// A row the database rejects makes insertOrThrow throw; the exception skips
			// setTransactionSuccessful, so endTransaction rolls back every insert and -1 is returned.
			db.beginTransaction();
			for(DriverInf c : drivers){
				valus = new ContentValues();
				translateItemToContentValues(c,valus);
				db.insertOrThrow("travel_dirver_info", null, valus);
			}
			db.setTransactionSuccessful();
			// Returned only after every insert succeeded, so it equals the rows added; an empty
			// list commits nothing and returns 0.
			return drivers.size();
		} catch (Exception e) {
			ins = -1;
		}finally{
			db.endTransaction();
			this.closeDB();
		}
		return ins;
	}
	
	/******************************************************************
	* 函数名: del 
	* 
	* 说明: 全部删除
	* 
	* @return 删除的条数，失败返回-1
	 ******************************************************************/
	@Override
	public int del() {
		db = helper.getReadableDatabase();
		try {
			// A null where clause makes delete remove all rows and return their count.
			return db.delete("travel_dirver_info", null, null);
		} catch (Exception ex) {
			return -1;
		} finally {
			this.closeDB();
		}
	}
	
	/******************************************************************
	 * 函数名: del 
	 * 
	 * 说明: 删除一条记录
	 * 
	 * @param entity
	 * @return 删除的条数，失败返回-1
	 ******************************************************************/
	@Override
	public int del(DriverInf entity) {
		db = helper.getReadableDatabase();
		try {
			StringBuffer sb = new StringBuffer();
			// Filters are ANDed onto the always-true 1 =1; a null entity, or one with nothing set,
			// leaves only 1 =1 and deletes the whole table. Example: name Li and flag 1 give 1 =1
			// AND name='Li' AND flag='1'.
			sb.append("1 =1 ");
			this.translateItemToStr(entity,sb);
			return db.delete("travel_dirver_info", sb.toString(), null);
		} catch (Exception ex) {
			return -1;
		} finally {
			this.closeDB();
		}
	}

	/******************************************************************
	* 函数名: del 
	* 
	* 说明: 删除,事务
	* @param entities
	* @return 记录条数，失败返回-1
	 ******************************************************************/
	@Override
	public int del(List<DriverInf> entities) {
		db = helper.getReadableDatabase();
		int del = 0;
		try {
			// One transaction covers all deletes. The list size is returned whatever each delete
			// matched, and a null entity builds 1 =1 and matches every row.
			db.beginTransaction();
			for (DriverInf ent : entities) {
				StringBuffer sb = new StringBuffer();
				sb.append("1 =1 ");
				this.translateItemToStr(ent,sb);
				db.delete("travel_dirver_info", sb.toString(), null);
			}
			db.setTransactionSuccessful();
			return entities.size();
		} catch (Exception ex) {
			del = -1;
		} finally {
			db.endTransaction();
			this.closeDB();
		}
		return del;
	}

	/******************************************************************
	 * 函数名: update 
	 * 
	 * 说明: 修改一条
	 * @param entity
	 * @return 修改的条数，失败返回-1
	 ******************************************************************/
	@Override
	public int update(DriverInf entity) {
		db = helper.getReadableDatabase();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("1 =1 ");
			this.translateItemToStr(entity,sb);
			ContentValues valus = new ContentValues();
			translateItemToContentValues(entity,valus);
			// The target row is chosen only by _id; skipped text fields keep their stored values.
			// With no field set the ContentValues are empty, SQLiteDatabase.update throws on empty
			// values, and -1 is returned. A null entity also gives -1 through get_id.
			return db.update("travel_dirver_info", valus, "_id="+entity.get_id(), null);
		} catch (Exception ex) {
			return -1;
		} finally {
			this.closeDB();
		}
	}
	
	/******************************************************************
	* 函数名: update 
	* 
	* 说明: 修改多条纪录，用事务
	* 
	* @return 记录条数，失败返回-1
	 ******************************************************************/	
	@Override
	public int update(List<DriverInf> entities) {
		db = helper.getReadableDatabase();
		int count = 0;
		try {
			// Updates share one transaction; any exception, such as get_id on a null entity, rolls
			// all of them back and yields -1. Otherwise the list size is returned, even for
			// entities whose _id matched nothing.
			db.beginTransaction();
			for (DriverInf ent : entities) {
				StringBuffer sb = new StringBuffer();
				sb.append("1 =1 ");
				this.translateItemToStr(ent,sb);
				ContentValues valus = new ContentValues();
				translateItemToContentValues(ent,valus);
				db.update("travel_dirver_info", valus, "_id="+ent.get_id(),
						null);
			}
			db.setTransactionSuccessful();
			return entities.size();
		} catch (Exception ex) {
			count = -1;
		} finally {
			db.endTransaction();
			this.closeDB();
		}
		return count;		
	}

	
	/******************************************************************
	* 函数名: query 
	* 
	* 说明: 查询
	* @param entity
	* @return 查询结果，失败返回null
	 ******************************************************************/
	@Override
	public List<DriverInf> query(DriverInf entity) {
		List<DriverInf> arrays = new ArrayList<DriverInf>();
		StringBuffer cmd = new StringBuffer();
		// Starting from WHERE 1=1 means a null or empty entity returns every row.
		cmd.append("SELECT * FROM travel_dirver_info WHERE 1=1");
		this.translateItemToStr(entity, cmd);
		db = helper.getReadableDatabase();
		try {
			// The cursor is closed inside translateCursorToItem. No match gives an empty list; an
			// exception gives null.
			Cursor cur = db.rawQuery(cmd.toString(), null);
			this.translateCursorToItem(cur, arrays);
		} catch (Exception e) {
			return null;
		} finally {
			this.closeDB();
		}
		return arrays;
	}
	
	@Override
	public void translateItemToContentValues(DriverInf entity,
			ContentValues valus) {
		// Every column here is text and goes in only when TextHelper.isAvailable accepts it; a
		// null entity leaves valus empty.
		if(entity != null){
			if(TextHelper.isAvailable(entity.getDriving_type())){
				valus.put("driving_type", entity.getDriving_type());
			}
			if(TextHelper.isAvailable(entity.getName())){
				valus.put("name", entity.getName());
			}
			if(TextHelper.isAvailable(entity.getDriver_id())){
				valus.put("driver_id", entity.getDriver_id());
			}
			if(TextHelper.isAvailable(entity.getStatus())){
				valus.put("status", entity.getStatus());
			}
			if(TextHelper.isAvailable(entity.getCheck_date())){
				valus.put("check_date", entity.getCheck_date());
			}
			if(TextHelper.isAvailable(entity.getUpdate_note_date())){
				valus.put("update_note_date", entity.getUpdate_note_date());
			}
			if(TextHelper.isAvailable(entity.getPe_date())){
				valus.put("pe_date", entity.getPe_date());
			}
			if(TextHelper.isAvailable(entity.getFlag())){
				valus.put("flag", entity.getFlag());
			}
		}
	}

	@Override
	public void translateItemToStr(DriverInf entity, StringBuffer cmd) {
		if (entity != null) {
			// _id 0 is treated as unset and adds no filter.
			if(entity.get_id()!=0){
				cmd.append(" AND _id="+entity.get_id());
			}
			if(TextHelper.isAvailable(entity.getDriving_type())){
				// Each text value is quoted after escape doubles inner single quotes, so a'b
				// becomes 'a''b'.
				cmd.append(" AND driving_type='"+escape(entity.getDriving_type())+"'");
			}
			if(TextHelper.isAvailable(entity.getName())){
				cmd.append(" AND name='"+escape(entity.getName())+"'");
			}
			if(TextHelper.isAvailable(entity.getDriver_id())){
				cmd.append(" AND driver_id='"+escape(entity.getDriver_id())+"'");
			}
			if(TextHelper.isAvailable(entity.getStatus())){
				cmd.append(" AND status='"+escape(entity.getStatus())+"'");
			}
			if(TextHelper.isAvailable(entity.getCheck_date())){
				cmd.append(" AND check_date='"+escape(entity.getCheck_date())+"'");
			}
			if(TextHelper.isAvailable(entity.getUpdate_note_date())){
				cmd.append(" AND update_note_date='"+escape(entity.getUpdate_note_date())+"'");
			}
			if(TextHelper.isAvailable(entity.getPe_date())){
				cmd.append(" AND pe_date='"+escape(entity.getPe_date())+"'");
			}
			if(TextHelper.isAvailable(entity.getFlag())){
				cmd.append(" AND flag='"+escape(entity.getFlag())+"'");
			}
		}
	}

	// 转义SQL字符串中的单引号
	private static String escape(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	@Override
	public void translateCursorToItem(Cursor cur, List<DriverInf> result) {
		if (cur != null) {
			// With zero rows nothing is added to result. The cursor is closed either way.
			if (cur.getCount() > 0) {
				// moveToFirst positions on row one before the do-while; moveToNext returns false
				// after the last row and ends the loop.
				cur.moveToFirst();
				do {
					DriverInf r = new DriverInf();
					// Columns are looked up by name, so the column order of SELECT * does not
					// matter.
					r.set_id(cur.getInt(cur.getColumnIndex("_id")));
					r.setDriving_type(cur.getString(cur.getColumnIndex("driving_type")));
					r.setName(cur.getString(cur.getColumnIndex("name")));
					r.setDriver_id(cur.getString(cur.getColumnIndex("driver_id")));
					r.setStatus(cur.getString(cur.getColumnIndex("status")));
					r.setCheck_date(cur.getString(cur.getColumnIndex("check_date")));
					r.setUpdate_note_date(cur.getString(cur.getColumnIndex("update_note_date")));
					r.setPe_date(cur.getString(cur.getColumnIndex("pe_date")));
					r.setFlag(cur.getString(cur.getColumnIndex("flag")));

					result.add(r);
				} while (cur.moveToNext());
			}
			cur.close();
		}
	}

	@Override
	public void closeDB() {
		// Closes only the last opened handle; helper stays for the next call to reopen.
		if (db != null)
			db.close();
	}
}
