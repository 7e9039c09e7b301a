/*
 * Maps CarTransgress entities to and from rows of the SQLite table travel_car_transgress through a
 * BaseOpenhelper. Writes turn an entity into ContentValues with translateItemToContentValues.
 * Deletes and queries turn the entity's set fields into an AND-joined SQL condition with
 * translateItemToStr. Reads turn each cursor row back into a new entity with
 * translateCursorToItem. Each insert, del, update and query call opens the database into the
 * shared db field and closes it in a finally block through closeDB, so no handle stays open
 * between calls. Caught failures are reported as -1, or as null from query, instead of being
 * thrown.
 */
package cn.evtalia.travelkm.db.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.evtalia.travelkm.db.base.BaseOpenhelper;
import cn.evtalia.travelkm.db.base.BaseServer;
import cn.evtalia.travelkm.db.entity.CarTransgress;
import cn.evtalia.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class CarTransgressServer implements BaseServer<CarTransgress>{
	/**
	 * Created once in the constructor and reused; each operation asks it for a fresh database
	 * handle.
	 */
	private BaseOpenhelper helper = null;
	/**
	 * Holds the handle of the call in progress; each operation overwrites it and closeDB closes
	 * whatever it last holds, so two overlapping operations on one instance would share this
	 * field.
	 */
	private SQLiteDatabase db = null;
	
	/**
	 * helper is always null at this point, so each server builds its own BaseOpenhelper from the
	 * given context.
	 */
	public CarTransgressServer(Context context){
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
	public long insert(CarTransgress c) {
		// SQLiteDatabase.insert reports a rejected row as -1 instead of throwing, and the catch
		// turns anything else thrown while building the values into -1 too; otherwise the new row
		// id is returned.
		db = helper.getReadableDatabase();
		try {
			ContentValues valus = new ContentValues();
			translateItemToContentValues(c,valus);
			return db.insert("travel_car_transgress", null, valus);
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
	* @param carTransgress
	* @return 记录条数，失败返回-1
	 ******************************************************************/
	@Override
	public long insert(List<CarTransgress> carTransgress) {
		db = helper.getReadableDatabase();
		long ins = 0;
		ContentValues valus = null;
		try {
			// If any row fails, insertOrThrow throws and endTransaction in finally runs without
			// setTransactionSuccessful, so the whole batch rolls back and -1 is returned.
			db.beginTransaction();
			for(CarTransgress c : carTransgress){
				valus = new ContentValues();
				translateItemToContentValues(c,valus);
				db.insertOrThrow("travel_car_transgress", null, valus);
			}
			db.setTransactionSuccessful();
			// Reaching this line means every insert succeeded, so the list size equals the rows
			// added; an empty list commits an empty transaction and returns 0.
			return carTransgress.size();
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
			// With a null where clause SQLiteDatabase.delete removes every row and returns how
			// many it removed.
			return db.delete("travel_car_transgress", null, null);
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
	public int del(CarTransgress entity) {
		db = helper.getReadableDatabase();
		try {
			StringBuffer sb = new StringBuffer();
			// The always-true 1 =1 lets translateItemToStr prefix every filter with AND. A null
			// entity, or one with no set fields, leaves only 1 =1 and so deletes every row.
			// Example: _id 5 and car_code A1 give 1 =1  AND _id=5 AND car_code='A1'.
			sb.append("1 =1 ");
			this.translateItemToStr(entity,sb);
			return db.delete("travel_car_transgress", sb.toString(), null);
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
	public int del(List<CarTransgress> entities) {
		db = helper.getReadableDatabase();
		int del = 0;
		try {
			// All deletes share one transaction. The value returned is the list size, not the rows
			// removed: an entity matching no row still counts once, and so does one matching
			// several. A null entity in the list builds only 1 =1 and matches every row.
			db.beginTransaction();
			for (CarTransgress ent : entities) {
				StringBuffer sb = new StringBuffer();
				sb.append("1 =1 ");
				this.translateItemToStr(ent,sb);
				db.delete("travel_car_transgress", sb.toString(), null);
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
	public int update(CarTransgress entity) {
		db = helper.getReadableDatabase();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("1 =1 ");
			this.translateItemToStr(entity,sb);
			ContentValues valus = new ContentValues();
			translateItemToContentValues(entity,valus);
			// The row is picked by _id alone, so the other fields only supply new values. A text
			// field that translateItemToContentValues skips keeps its stored value, while
			// transgress_score is always written, 0 included. The result is the number of rows
			// changed, 0 when no row has that _id; a null entity throws on get_id and gives -1.
			return db.update("travel_car_transgress", valus, "_id="+entity.get_id(), null);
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
	public int update(List<CarTransgress> entities) {
		db = helper.getReadableDatabase();
		int count = 0;
		try {
			// All updates share one transaction. A null entity throws on get_id, which skips
			// setTransactionSuccessful, so every earlier update rolls back and -1 is returned.
			// Otherwise the list size is returned, even when some _id matched no row.
			db.beginTransaction();
			for (CarTransgress ent : entities) {
				StringBuffer sb = new StringBuffer();
				sb.append("1 =1 ");
				this.translateItemToStr(ent,sb);
				ContentValues valus = new ContentValues();
				translateItemToContentValues(ent,valus);
				db.update("travel_car_transgress", valus, "_id="+ent.get_id(),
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
	public List<CarTransgress> query(CarTransgress entity) {
		List<CarTransgress> arrays = new ArrayList<CarTransgress>();
		StringBuffer cmd = new StringBuffer();
		// Filters are appended to the literal 1=1 as in del, so a null entity, or one with no set
		// fields, selects every row.
		cmd.append("SELECT * FROM travel_car_transgress WHERE 1=1");
		this.translateItemToStr(entity, cmd);
		db = helper.getReadableDatabase();
		try {
			// translateCursorToItem fills arrays and closes the cursor. No matches gives an empty
			// list, while any exception gives null instead.
			Cursor cur = db.rawQuery(cmd.toString(), null);
			this.translateCursorToItem(cur, arrays);
		} catch (Exception e) {
			return null;
		} finally {
			this.closeDB();
		}
		return arrays;
	}
	
	/******************************************************************
	* 函数名: translateItemToContentValues 
	* 
	* 说明: entity转成ValusMap
	* 
	* @param entity
	* @param valus
	 ******************************************************************/
	@Override
	public void translateItemToContentValues(CarTransgress entity,
			ContentValues valus) {
		// A null entity leaves valus empty. Text fields go in only when TextHelper.isAvailable
		// accepts them, so such columns are left out of inserts and left unchanged by updates.
		if(entity != null){
			if(TextHelper.isAvailable(entity.getCar_code())){
				valus.put("car_code", entity.getCar_code());
			}
			if(TextHelper.isAvailable(entity.getTransgress_date())){
				valus.put("transgress_date", entity.getTransgress_date());
			}
			if(TextHelper.isAvailable(entity.getTransgress_addr())){
				valus.put("transgress_addr", entity.getTransgress_addr());
			}
			if(TextHelper.isAvailable(entity.getTransgress_content())){
				valus.put("transgress_content", entity.getTransgress_content());
			}
			if(TextHelper.isAvailable(entity.getTransgress_basis())){
				valus.put("transgress_basis", entity.getTransgress_basis());
			}
			if(TextHelper.isAvailable(entity.getTransgress_acount())){
				valus.put("transgress_acount", entity.getTransgress_acount());
			}
			// The int score has no such check and is always stored, so an unset score writes 0.
			valus.put("transgress_score", entity.getTransgress_score());
			if(TextHelper.isAvailable(entity.getStatus())){
				valus.put("status", entity.getStatus());
			}
			if(TextHelper.isAvailable(entity.getDmpt())){
				valus.put("dmpt", entity.getDmpt());
			}
			if(TextHelper.isAvailable(entity.getFlag())){
				valus.put("flag", entity.getFlag());
			}
		}
	}

	/******************************************************************
	* 函数名: translateItemToStr 
	* 
	* 说明: entity转成字符串
	* 
	* @param entity
	* @param cmd
	 ******************************************************************/
	@Override
	public void translateItemToStr(CarTransgress entity, StringBuffer cmd) {
		if (entity != null) {
			// An _id of 0 counts as unset and adds no filter.
			if(entity.get_id()!=0){
				cmd.append(" AND _id="+entity.get_id());
			}
			if(TextHelper.isAvailable(entity.getCar_code())){
				// Each text value is quoted after escape doubles any single quote inside it, so
				// a'b is written as 'a''b' and cannot end the literal early.
				cmd.append(" AND car_code='"+escape(entity.getCar_code())+"'");
			}
			if(TextHelper.isAvailable(entity.getTransgress_date())){
				cmd.append(" AND transgress_date='"+escape(entity.getTransgress_date())+"'");
			}
			if(TextHelper.isAvailable(entity.getTransgress_addr())){
				cmd.append(" AND transgress_addr='"+escape(entity.getTransgress_addr())+"'");
			}
			if(TextHelper.isAvailable(entity.getTransgress_content())){
				cmd.append(" AND transgress_content='"+escape(entity.getTransgress_content())+"'");
			}
			if(TextHelper.isAvailable(entity.getTransgress_basis())){
				cmd.append(" AND transgress_basis='"+escape(entity.getTransgress_basis())+"'");
			}
			if(TextHelper.isAvailable(entity.getTransgress_acount())){
				cmd.append(" AND transgress_acount='"+escape(entity.getTransgress_acount())+"'");
			}
			// A score of 0 is treated as unset and adds no filter, as _id above.
			if(entity.getTransgress_score()!=0){
				cmd.append(" AND transgress_score="+entity.getTransgress_score());
			}
			if(TextHelper.isAvailable(entity.getStatus())){
				cmd.append(" AND status='"+escape(entity.getStatus())+"'");
			}
			if(TextHelper.isAvailable(entity.getDmpt())){
				cmd.append(" AND dmpt='"+escape(entity.getDmpt())+"'");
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
	public void translateCursorToItem(Cursor cur, List<CarTransgress> result) {
		if (cur != null) {
			// An empty cursor leaves result unchanged. The cursor is closed either way.
			if (cur.getCount() > 0) {
				// moveToFirst must run before the do-while so the first row is read before
				// moveToNext is tried; the loop ends when moveToNext returns false after the last
				// row.
				cur.moveToFirst();
				do {
					CarTransgress r = new CarTransgress();
					// Columns are located by name through getColumnIndex, so the mapping does not
					// rely on the column order that SELECT * returns.
					r.set_id(cur.getInt(cur.getColumnIndex("_id")));
					r.setCar_code(cur.getString(cur.getColumnIndex("car_code")));
					r.setTransgress_date(cur.getString(cur.getColumnIndex("transgress_date")));
					r.setTransgress_addr(cur.getString(cur.getColumnIndex("transgress_addr")));
					r.setTransgress_content(cur.getString(cur.getColumnIndex("transgress_content")));
					r.setTransgress_basis(cur.getString(cur.getColumnIndex("transgress_basis")));
					r.setTransgress_acount(cur.getString(cur.getColumnIndex("transgress_acount")));
					r.setTransgress_score(cur.getInt(cur.getColumnIndex("transgress_score")));
					r.setStatus(cur.getString(cur.getColumnIndex("status")));
					r.setDmpt(cur.getString(cur.getColumnIndex("dmpt")));
					r.setFlag(cur.getString(cur.getColumnIndex("flag")));

					result.add(r);
				} while (cur.moveToNext());
			}
			cur.close();
		}
	}

	@Override
	public void closeDB() {
		// Only the database handle is closed; helper is kept, and the next operation reopens the
		// database through it.
		if (db != null)
			db.close();
	}	
}
