/*
 * Keeps links between a user_id and a driver_id, with an optional text flag, in the
 * travel_relative_user_driver table. Every operation opens a database from the helper and closes
 * it through closeDB in a finally block, so no handle stays open between calls. Inserts use column
 * values from translateItemToContentValues; deletes and queries build a "1 =1" where clause from
 * the item's non-zero ids and available flag through translateItemToStr; updates choose the row by
 * _id alone. Caught exceptions become -1 for counts or null for query results.
 */
package cn.evtalia.travelkm.db.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.evtalia.travelkm.db.base.BaseOpenhelper;
import cn.evtalia.travelkm.db.base.BaseServer;
import cn.evtalia.travelkm.db.entity.RelativeUserAndDriver;
import cn.evtalia.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class RelativeUserAndDriverServer implements BaseServer<RelativeUserAndDriver> {
	private BaseOpenhelper helper = null;
	private SQLiteDatabase db = null;

	public RelativeUserAndDriverServer(Context context) {
		if (helper == null)
			helper = new BaseOpenhelper(context);
	}

	@Override
	public long insert(RelativeUserAndDriver item) {
		long state = -1;
		db = helper.getReadableDatabase();
		try {
			ContentValues initialValues = new ContentValues();
			translateItemToContentValues(item, initialValues);
			state = db
					.insert("travel_relative_user_driver", null,
							initialValues);
		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}

		return state;
	}

	@Override
	public long insert(List<RelativeUserAndDriver> items) {
		int size = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (RelativeUserAndDriver item : items) {
				ContentValues initialValues = new ContentValues();
				translateItemToContentValues(item, initialValues);
				db.insertOrThrow("travel_relative_user_driver", null,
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
			state = db.delete("travel_relative_user_driver", null,
					null);
		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}
		return state;
	}

	@Override
	public int del(RelativeUserAndDriver item) {
		int state = -1;
		db = helper.getReadableDatabase();
		try {
			StringBuffer sql = new StringBuffer("1 =1 ");
			translateItemToStr(item, sql);
			state = db.delete("travel_relative_user_driver",
					sql.toString(), null);
		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}
		return state;
	}

	@Override
	public int del(List<RelativeUserAndDriver> items) {
		int size = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (RelativeUserAndDriver item : items) {
				StringBuffer sql = new StringBuffer("1 =1 ");
				translateItemToStr(item, sql);
				db.delete("travel_relative_user_driver",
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
	public int update(RelativeUserAndDriver item) {
		int state = -1;
		db = helper.getReadableDatabase();
		try {
			StringBuffer sql = new StringBuffer("1 =1 ");
			translateItemToStr(item, sql);
			ContentValues values = new ContentValues();
			translateItemToContentValues(item, values);
			// user_id and driver_id are always written, so zeros in the item replace stored ids;
			// the flag is only replaced when available.
			state = db.update("travel_relative_user_driver", values,
					"_id=" + item.get_id(), null);
		} catch (Exception e) {
			state = -1;
		} finally {
			closeDB();
		}
		return state;
	}

	@Override
	public int update(List<RelativeUserAndDriver> items) {
		int size = -1;
		db = helper.getReadableDatabase();
		try {
			db.beginTransaction();
			for (RelativeUserAndDriver item : items) {
				StringBuffer sql = new StringBuffer("1 =1 ");
				translateItemToStr(item, sql);
				ContentValues values = new ContentValues();
				translateItemToContentValues(item, values);
				db.update("travel_relative_user_driver", values, "_id=" + item.get_id(),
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
	public List<RelativeUserAndDriver> query(RelativeUserAndDriver item) {
		List<RelativeUserAndDriver> items = new ArrayList<RelativeUserAndDriver>();
		StringBuffer sql = new StringBuffer("SELECT * FROM "
				+ "travel_relative_user_driver" + " WHERE 1=1");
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
	public void translateItemToContentValues(RelativeUserAndDriver item,
			ContentValues initialValues) {
		if (null != item) {
			// Both ids are put even when zero; the flag only when available.
			initialValues.put("user_id", item.getUser_id());
			initialValues.put("driver_id", item.getDriver_id());
			if (TextHelper.isAvailable(item.getFlag()))
				initialValues.put("flag", item.getFlag());
		}
	}

	@Override
	public void translateItemToStr(RelativeUserAndDriver item, StringBuffer sql) {
		if (null != item) {
			// An id of zero is treated as unset and adds no clause; the flag is escaped with
			// sqlEscapeString before it is appended.
			if (item.get_id() != 0)
				sql.append(" AND _id=" + item.get_id());
			if (item.getUser_id() != 0)
				sql.append(" AND user_id=" + item.getUser_id());
			if (item.getDriver_id() != 0)
				sql.append(" AND driver_id=" + item.getDriver_id());
			if (TextHelper.isAvailable(item.getFlag()))
				sql.append(" AND flag=" + DatabaseUtils.sqlEscapeString(item.getFlag()));
		}
	}

	@Override
	public void translateCursorToItem(Cursor cursor,
			List<RelativeUserAndDriver> item) {
		// The cursor is read from its first row, and closed whether or not it had rows.
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				RelativeUserAndDriver itemRelativeUserAndDriver = new RelativeUserAndDriver();
				itemRelativeUserAndDriver.set_id(cursor.getInt(cursor
						.getColumnIndex("_id")));
				itemRelativeUserAndDriver.setUser_id(cursor.getInt(cursor
						.getColumnIndex("user_id")));
				itemRelativeUserAndDriver.setDriver_id(cursor.getInt(cursor
						.getColumnIndex("driver_id")));
				itemRelativeUserAndDriver.setFlag(cursor.getString(cursor
						.getColumnIndex("flag")));
				item.add(itemRelativeUserAndDriver);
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
