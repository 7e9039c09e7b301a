/*
 * Keeps links between a user_id and a car_id, with an optional text flag, in the
 * travel_relative_user_car table. Every operation opens a database from the helper and closes it
 * through closeDB in a finally block. Inserts write column values built by
 * translateItemToContentValues; deletes and queries build a "1 =1" where clause from the item's
 * non-zero ids and available flag through translateItemToStr; updates pick the row by _id alone.
 * Caught exceptions become -1 for counts or null for query results.
 */
package cn.evtalia.travelkm.db.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.evtalia.travelkm.db.base.BaseOpenhelper;
import cn.evtalia.travelkm.db.base.BaseServer;
import cn.evtalia.travelkm.db.entity.RelativeUserAndCar;
import cn.evtalia.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class RelativeUserAndCarServer implements BaseServer<RelativeUserAndCar> {
	private BaseOpenhelper helper = null;
	private SQLiteDatabase db = null;

	public RelativeUserAndCarServer(Context context) {
		if (helper == null)
			helper = new BaseOpenhelper(context);
	}

	@Override
	public long insert(RelativeUserAndCar item) {
		long state = -1;
		db = helper.getReadableDatabase();
		try {
			ContentValues initialValues = new ContentValues();
			translateItemToContentValues(item, initialValues);
			state = db
					.insert("travel_relative_user_car", null,
							initialValues);
		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}

		return state;
	}

	@Override
	public long insert(List<RelativeUserAndCar> items) {
		int size = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (RelativeUserAndCar item : items) {
				ContentValues initialValues = new ContentValues();
				translateItemToContentValues(item, initialValues);
				db.insertOrThrow("travel_relative_user_car", null,
						initialValues);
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
	public int del() {
		int state = -1;
		db = helper.getReadableDatabase();
		try {
			state = db.delete("travel_relative_user_car", null,
					null);
		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}
		return state;
	}

	@Override
	public int del(RelativeUserAndCar item) {
		int state = -1;
		db = helper.getReadableDatabase();
		try {
			StringBuffer sql = new StringBuffer("1 =1 ");
			translateItemToStr(item, sql);
			state = db.delete("travel_relative_user_car",
					sql.toString(), null);
		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}
		return state;
	}

	@Override
	public int del(List<RelativeUserAndCar> items) {
		int size = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (RelativeUserAndCar item : items) {
				StringBuffer sql = new StringBuffer("1 =1 ");
				translateItemToStr(item, sql);
				db.delete("travel_relative_user_car",
						sql.toString(), null);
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
	public int update(RelativeUserAndCar item) {
		int state = -1;
		db = helper.getReadableDatabase();
		try {
			StringBuffer sql = new StringBuffer("1 =1 ");
			translateItemToStr(item, sql);
			ContentValues values = new ContentValues();
			translateItemToContentValues(item, values);
			// user_id and car_id are always written, so a zero in the item overwrites the stored
			// value.
			state = db.update("travel_relative_user_car", values,
					"_id=" + item.get_id(), null);
		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}
		return state;
	}

	@Override
	public int update(List<RelativeUserAndCar> items) {
		int size = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (RelativeUserAndCar item : items) {
				StringBuffer sql = new StringBuffer("1 =1 ");
				translateItemToStr(item, sql);
				ContentValues values = new ContentValues();
				translateItemToContentValues(item, values);
				db.update("travel_relative_user_car", values, "_id=" + item.get_id(),
						null);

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
	public List<RelativeUserAndCar> query(RelativeUserAndCar item) {
		List<RelativeUserAndCar> items = new ArrayList<RelativeUserAndCar>();
		StringBuffer sql = new StringBuffer("SELECT * FROM "
				+ "travel_relative_user_car" + " WHERE 1=1");
		translateItemToStr(item, sql);
		db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(sql.toString(), null);
			translateCursorToItem(cursor, items);
		} catch (Exception e) {
			items = null;
		} finally {
			closeDB();
		}
		return items;
	}

	@Override
	public void translateItemToContentValues(RelativeUserAndCar item,
			ContentValues initialValues) {
		if (null != item) {
			// Both ids are written even when zero; the flag only when available.
			initialValues.put("user_id", item.getUser_id());
			initialValues.put("car_id", item.getCar_id());
			if (TextHelper.isAvailable(item.getFlag()))
				initialValues.put("flag", item.getFlag());
		}
	}

	@Override
	public void translateItemToStr(RelativeUserAndCar item, StringBuffer sql) {
		if (null != item) {
			// Zero means "not set" for each id, so no row can be filtered on an id of zero.
			if (item.get_id() != 0)
				sql.append(" AND _id=" + item.get_id());
			if (item.getUser_id() != 0)
				sql.append(" AND user_id=" + item.getUser_id());
			if (item.getCar_id() != 0)
				sql.append(" AND car_id=" + item.getCar_id());
			if (TextHelper.isAvailable(item.getFlag()))
				sql.append(" AND flag=" + DatabaseUtils.sqlEscapeString(item.getFlag()));
		}
	}

	@Override
	public void translateCursorToItem(Cursor cursor,
			List<RelativeUserAndCar> item) {
		// The cursor is read from its first row, and closed whether or not it had rows.
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				RelativeUserAndCar itemRelativeUserAndCar = new RelativeUserAndCar();
				itemRelativeUserAndCar.set_id(cursor.getInt(cursor
						.getColumnIndex("_id")));
				itemRelativeUserAndCar.setUser_id(cursor.getInt(cursor
						.getColumnIndex("user_id")));
				itemRelativeUserAndCar.setCar_id(cursor.getInt(cursor
						.getColumnIndex("car_id")));
				itemRelativeUserAndCar.setFlag(cursor.getString(cursor
						.getColumnIndex("flag")));
				item.add(itemRelativeUserAndCar);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();

	}

	@Override
	public void closeDB() {
		if (null != db)
			db.close();

	}

}
