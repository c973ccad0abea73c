/*
 * Opens the "shoptreasure.db" SQLite file, which holds a history table of names and a classTable
 * of class rows whose columns are all text. Callers must call open() before any insert, query or
 * delete, because those methods use the db field, which stays null until then. On a version
 * change, onUpgrade only creates classTable if it is missing and leaves history as it is.
 */
package com.quavivex.hmc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * Database helper for search history and cached classes.
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "shoptreasure.db";
	/**
	 * Raising this number makes the platform call onUpgrade on existing installs.
	 */
	private static final int db_version = 4;
	private static final String TBL_NAME = "history";
	private static final String TBL_ClASS = "classTable";

	/**
	 * Has no "if not exists", so it is run only from onCreate, on a fresh database.
	 */
	private static final String CREATE_TBL = "create table history(_id integer primary key autoincrement,name text)";
	private static final String CREATE_ClASS_TBL = "create table if not exists classTable(_id integer primary key autoincrement,id text,iconUrl text,name text,fatherId text,level text)";

	private SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, db_version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TBL);

		db.execSQL(CREATE_ClASS_TBL);
	}

	public void open() {
		db = this.getWritableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(CREATE_ClASS_TBL);
	}

	// add ClassData
	public void insertClases(ContentValues values) {
		db.insert(TBL_ClASS, null, values);

	}

	// add data
	public void insert(ContentValues values) {

		db.insert(TBL_NAME, null, values);
	}

	// search
	public Cursor query() {
		return db.query(TBL_NAME, null, null, null, null, null, null);
	}

	// search class
	public Cursor queryClass(String selection, String id) {
		// The selection must contain exactly one "?", which is bound to id; for example,
		// "fatherId=?" with "5" returns the children of class 5.
		return db.query(TBL_ClASS, null, selection, new String[] { id }, null,
				null, null);
	}

	// del class
	public void delClass() {
		// Deletes every row in classTable; history is not touched.
		db.delete(TBL_ClASS, null, null);
	}

	// delete
	public void del(int id) {
		// Deletes the single history row whose _id matches.
		db.delete(TBL_NAME, "_id=?", new String[] { String.valueOf(id) });
	}

	// delete
	public void delName() {
		db.delete(TBL_NAME, null, null);
	}

	public void endTransaction() {

		if (db != null) {
			db.endTransaction();
		}
	}

	@Override
	public void close() {

		if (db != null) {
			db.close();
		}
	}
}
