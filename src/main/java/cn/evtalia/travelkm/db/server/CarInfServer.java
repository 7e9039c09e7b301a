/*
 * Data access for the car table "travel_car_info": inserts, deletes, updates and queries CarInf
 * rows through a database opened from BaseOpenhelper. Each public operation opens a database into
 * the shared db field, does its work, and closes it in finally through closeDB. Any exception is
 * caught and turned into -1, or null for query. Writes build ContentValues from the non-empty
 * fields of an item. Deletes and queries turn those same fields into a WHERE string of AND
 * clauses.
 */
package cn.evtalia.travelkm.db.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.evtalia.travelkm.db.base.BaseOpenhelper;
import cn.evtalia.travelkm.db.base.BaseServer;
import cn.evtalia.travelkm.db.entity.CarInf;
import cn.evtalia.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class CarInfServer implements BaseServer<CarInf> {

	private BaseOpenhelper helper = null;
	private SQLiteDatabase db = null;

	/**
	 * helper is still null on entry, so each instance creates its own BaseOpenhelper.
	 */
	public CarInfServer(Context context) {
		if (helper == null) {
			helper = new BaseOpenhelper(context);
		}

	}

	/**
	 * 加入一行数据
	 * 
	 * @param item
	 * @return 成功则返回行号，失败返回-1
	 */
	@Override
	public long insert(CarInf item) {
		long result = -1;
		// Each call replaces the shared db field, and closeDB closes whatever it holds; the field
		// is not reset to null afterwards.
		db = helper.getReadableDatabase();
		try {
			ContentValues valus = new ContentValues();
			translateItemToContentValues(item, valus);
			// _id is never put into the values, so the table assigns it; insert returns the new
			// row id, or -1 when the insert fails.
			result = db.insert("travel_car_info", null, valus);
		} catch (Exception e) {

		} finally {
			closeDB();
		}
		return result;
	}

	/**
	 * 加入多行数据
	 * 
	 * @param list
	 * @return 成功返回新增的行数，否则-1
	 */
	@Override
	public long insert(List<CarInf> list) {
		long result = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (CarInf item : list) {
				ContentValues valus = new ContentValues();
				translateItemToContentValues(item, valus);
				db.insertOrThrow("travel_car_info", null, valus);
			}
			db.setTransactionSuccessful();
			// This is the list size: a row the database rejects makes insertOrThrow throw, so the
			// batch rolls back and -1 is returned.
			result = list.size();
		} catch (Exception e) {

		} finally {
			// When setTransactionSuccessful was not reached, endTransaction rolls back every row
			// inserted so far.
			db.endTransaction();
			closeDB();
		}
		return result;
	}

	/**
	 * 清空整个表
	 * 
	 * @return 成功返回删除的行数，否则返回-1
	 */
	@Override
	public int del() {
		int result = -1;
		db = helper.getReadableDatabase();
		try {
			// A null where clause deletes every row, and the return value is the count removed.
			result = db.delete("travel_car_info", null, null);
		} catch (Exception e) {

		} finally {
			closeDB();
		}
		return result;
	}

	/**
	 * 删除一行数据
	 * 
	 * @param item
	 * @return 成功返回删除行数，否则返回-1
	 */
	@Override
	public int del(CarInf item) {
		int result = -1;
		db = helper.getReadableDatabase();
		try {
			// "1 =1 " gives the appended " AND ..." clauses something to attach to. For an item
			// with _id 5 and color "red" the clause is "1 =1  AND _id=5 AND color='red'". For a
			// null item or one with no usable fields it stays "1 =1 ", which matches and deletes
			// every row.
			StringBuffer sb = new StringBuffer("1 =1 ");
			translateItemToStr(item, sb);
			result = db.delete("travel_car_info", sb.toString(), null);
		} catch (Exception e) {

		} finally {
			closeDB();
		}
		return result;
	}

	/**
	 * 删除多行数据
	 * 
	 * @param list
	 * @return 成功返回删除的行数，否则为-1
	 */
	@Override
	public int del(List<CarInf> list) {
		int result = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (CarInf item : list) {
				StringBuffer sb = new StringBuffer("1 =1 ");
				translateItemToStr(item, sb);
				// Each item builds its own clause, so one item may delete several rows.
				db.delete("travel_car_info", sb.toString(), null);
			}
			db.setTransactionSuccessful();
			// This is the number of items, not of rows deleted; a thrown exception rolls the whole
			// batch back and leaves -1.
			result = list.size();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			closeDB();
		}
		return result;
	}

	/**
	 * 更新一行数据
	 * 
	 * @param item
	 * @return 成功返回更新的行数，否则返回-1
	 */
	@Override
	public int update(CarInf item) {
		int result = -1;
		db = helper.getReadableDatabase();
		try {
			StringBuffer sb = new StringBuffer("1 =1 ");
			translateItemToStr(item, sb);
			ContentValues valus = new ContentValues();
			translateItemToContentValues(item, valus);
			// The row is chosen by _id alone, so an item whose _id is 0 only matches a row stored
			// with _id 0. Fields that TextHelper rejects are left out of the values and keep their
			// stored contents. If no field is usable the values are empty, and Android's update
			// then throws IllegalArgumentException, which ends as -1.
			result = db.update("travel_car_info", valus, "_id="
					+ item.get_id(), null);
		} catch (Exception e) {

		} finally {
			closeDB();
		}
		return result;
	}

	/**
	 * 更新多行数据 1.事务中执行 2.执行多条sql语句
	 * 
	 * @param list
	 * @return 成功返回更新的行数，否则-1
	 */
	@Override
	public int update(List<CarInf> list) {
		int result = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (CarInf item : list) {
				StringBuffer sb = new StringBuffer("1 =1 ");
				translateItemToStr(item, sb);
				ContentValues valus = new ContentValues();
				translateItemToContentValues(item, valus);
				// Rows are matched by _id just as in the single-item update; the loop ignores each
				// call's count.
				db.update("travel_car_info", valus, "_id="
						+ item.get_id(), null);
			}
			db.setTransactionSuccessful();
			result = list.size();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			closeDB();
		}

		return result;
	}

	/**
	 * 根据非空的字段值作为条件查询
	 * 
	 * @param item
	 * @return 成功则返回结果列表，否则为null
	 */
	@Override
	public List<CarInf> query(CarInf item) {
		List<CarInf> list = new ArrayList<CarInf>();
		// Starting from "WHERE 1=1" lets every condition be appended as " AND ...". With no usable
		// fields the query returns the whole table.
		StringBuffer where = new StringBuffer("SELECT * FROM travel_car_info WHERE 1=1");
		translateItemToStr(item, where);
		db = helper.getReadableDatabase();
		try {
			translateCursorToItem(db.rawQuery(where.toString(), null), list);
		} catch (Exception e) {
			// Null marks a failure, while an empty list means the query ran and matched nothing;
			// callers have to check for both.
			return null;
		} finally {
			closeDB();
		}
		return list;
	}

	@Override
	public void translateItemToContentValues(CarInf item, ContentValues valus) {
		// Only fields that pass TextHelper.isAvailable are copied, so a null item gives empty
		// values. _id is never copied.
		if (item != null) {
			if (TextHelper.isAvailable(item.getCar_code())) {
				valus.put("car_code", item.getCar_code());
			}
			if (TextHelper.isAvailable(item.getCar_type())) {
				valus.put("car_type", item.getCar_type());
			}
			if (TextHelper.isAvailable(item.getOwer())) {
				valus.put("ower", item.getOwer());
			}
			if (TextHelper.isAvailable(item.getBrand())) {
				valus.put("brand", item.getBrand());
			}
			if (TextHelper.isAvailable(item.getColor())) {
				valus.put("color", item.getColor());
			}
			if (TextHelper.isAvailable(item.getStatus())) {
				valus.put("status", item.getStatus());
			}
			if (TextHelper.isAvailable(item.getAddr())) {
				valus.put("addr", item.getAddr());
			}
			if (TextHelper.isAvailable(item.getCheck_date())) {
				valus.put("check_date", item.getCheck_date());
			}
			if (TextHelper.isAvailable(item.getInsurance())) {
				valus.put("insurance", item.getInsurance());
			}
			if (TextHelper.isAvailable(item.getFlag())) {
				valus.put("flag", item.getFlag());
			}

		}

	}

	// 转义单引号，避免拼接的SQL被值破坏
	private static String escape(String value) {
		// Example: the value it's becomes it''s, so the quote inside stays part of the SQL string
		// literal.
		return value.replace("'", "''");
	}

	@Override
	public void translateItemToStr(CarInf item, StringBuffer sb) {
		if (item != null) {
			// An _id of 0 is treated as unset and adds no condition.
			if (item.get_id() != 0) {
				sb.append(" AND _id=" + item.get_id());
			}
			if (TextHelper.isAvailable(item.getCar_code())) {
				sb.append(" AND car_code='"
						+ escape(item.getCar_code()) + "'");
			}
			if (TextHelper.isAvailable(item.getCar_type())) {
				sb.append(" AND car_type='"
						+ escape(item.getCar_type()) + "'");
			}
			if (TextHelper.isAvailable(item.getOwer())) {
				sb.append(" AND ower='" + escape(item.getOwer())
						+ "'");
			}
			if (TextHelper.isAvailable(item.getBrand())) {
				sb.append(" AND brand='" + escape(item.getBrand())
						+ "'");
			}
			if (TextHelper.isAvailable(item.getColor())) {
				sb.append(" AND color='" + escape(item.getColor())
						+ "'");
			}
			if (TextHelper.isAvailable(item.getStatus())) {
				sb.append(" AND status='"
						+ escape(item.getStatus()) + "'");
			}
			if (TextHelper.isAvailable(item.getAddr())) {
				sb.append(" AND addr='" + escape(item.getAddr())
						+ "'");
			}
			if (TextHelper.isAvailable(item.getCheck_date())) {
				sb.append(" AND check_date='"
						+ escape(item.getCheck_date()) + "'");
			}
			if (TextHelper.isAvailable(item.getInsurance())) {
				sb.append(" AND insurance='"
						+ escape(item.getInsurance()) + "'");
			}
			if (TextHelper.isAvailable(item.getFlag())) {
				sb.append(" AND flag='" + escape(item.getFlag())
						+ "'");
			}

		}

	}

	@Override
	public void translateCursorToItem(Cursor cursor, List<CarInf> list) {
		// The count check is needed because the do-while reads the first row before any moveToNext
		// test.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				CarInf item = new CarInf();
				// getColumnIndex looks each column up by name, so the query must return every one
				// of these columns.
				item.set_id(cursor.getInt(cursor
						.getColumnIndex("_id")));
				item.setCar_code(cursor.getString(cursor
						.getColumnIndex("car_code")));
				item.setCar_type(cursor.getString(cursor
						.getColumnIndex("car_type")));
				item.setOwer(cursor.getString(cursor
						.getColumnIndex("ower")));
				item.setBrand(cursor.getString(cursor
						.getColumnIndex("brand")));
				item.setColor(cursor.getString(cursor
						.getColumnIndex("color")));
				item.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				item.setAddr(cursor.getString(cursor
						.getColumnIndex("addr")));
				item.setCheck_date(cursor.getString(cursor
						.getColumnIndex("check_date")));
				item.setInsurance(cursor.getString(cursor
						.getColumnIndex("insurance")));
				item.setFlag(cursor.getString(cursor
						.getColumnIndex("flag")));

				list.add(item);
			} while (cursor.moveToNext());
		}
		// The cursor is closed here whether or not it had rows, so callers pass it in and do not
		// close it themselves.
		if (cursor != null)
			cursor.close();
	}

	@Override
	public void closeDB() {
		// Closes only the database held in db at this moment.
		if (db != null)
			db.close();

	}

}
