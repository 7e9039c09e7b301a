/*
 * Creates and versions the local SQLite database that holds the notifymessage table, following the
 * SQLiteOpenHelper lifecycle. onCreate runs when the database file is first created, and onUpgrade
 * runs when the requested version is higher than the stored one.
 */
package cn.evtalia.travelkm.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BaseOpenhelper extends SQLiteOpenHelper {
	private static String name = "evtalia.db";
	
	public BaseOpenhelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Opens "evtalia.db" at version 1. The other constructors let callers choose the file name and
	 * the version.
	 */
	public BaseOpenhelper(Context context) {
		super(context, name, null, 1);
	}

	public BaseOpenhelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("DataBase Create:","======START=====");
		String notifymsg_sql = "CREATE  TABLE  notifymessage (_id INTEGER PRIMARY KEY AUTOINCREMENT,item_id TEXT," +
		"status INTEGER,content TEXT," +
		"msgtime TEXT,itemType INTEGER,notetype TEXT,_type TEXT,username TEXT)";
		db.execSQL(notifymsg_sql);
		Log.i("DataBase Create:","======END=====");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("DataBase Current Version:",String.valueOf(db.getVersion()));
		// Upgrading drops the table and recreates it, so all stored messages are lost whenever the
		// version is raised.
		db.execSQL("DROP TABLE IF EXISTS notifymessage");
		onCreate(db);
	}
}
