/*
 * Keeps a local SQLite file, people.db, whose only created table, all_goods, stores goods
 * categories as text rows of parent id, id, level and name. A caller builds the adapter with a
 * Context, calls open() before any insert, query or delete, and calls close() at the end. Those
 * methods all go through the db field that open() sets, so before open() or after close() they
 * throw NullPointerException. insert adds rows and deleteAllData empties the table. The query
 * methods read one level at a time: level 1 unfiltered, levels 2 and 3 filtered by parent id, and
 * level 9 unfiltered. Each returns a list of HashMaps keyed by the column-name constants.
 */
package com.quavivex.hmc.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** 本地数据库 */
public class DBAdapter {
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_AGE = "age";
	public static final String KEY_HEIGHT = "height";
	/**
	 * Null until open() runs and again after close(); every database call goes through this
	 * handle.
	 */
	private SQLiteDatabase db;
	public static final String TIME="time";
   
	
	private DBOpenHelper dbOpenHelper;

	private String[] msgArray = new String[] {};
	private Set<String> lk = new HashSet<String>();

	private final Context context;
	private static final String DB = "content_db";
	private static final String DB_ID = "content_db_id";

	public static final String contact_contents = "contact_contents";

	private static final String CONTACT_ID = "contact_id";
	private static final String CONTACT_TIME = "time";

	private static final String CONTACT_HD = "image";
	private static final String CONTACT_DIATANCE = "diatances";
	private static final String CONTACT_NAME = "name";
	public static final String contact_time = "contact_time";
	private static final String DB_NAME = "people.db";
	public static final String nick = "nick";
	public static final String headImage = "headImage";
	public static final String phoneNo = "phoneNo";
	public static final String distance = "distance";
	public static final String gender = "gender";
	public static final String isOnline = "isOnline";
	public static final String CONTACTS = "contact_comment";
	public static final String FRIDENDS = "fridends";
	private static final String DB_CONTACT = "contact";

	/**
	 * Passed to the helper; raising it triggers onUpgrade, which does nothing, so existing tables
	 * and rows stay as they are.
	 */
	private static final int DB_VERSION = 1;
	private static final String DB_TA = "content";
	private static final String DB_TB = "content_me";
	private static final String DB_TIME = "time";
	public static final String key_contents = "key_content";
	/**
	 * This is the only table that onCreate creates, and every query, insert and deleteAllData
	 * works on it.
	 */
	private static final String DB_GOODS = "all_goods";
	private static final String LEVEl = "level";
	private static final String FATHER_ID = "fatherId";
	private static final String IDs = "ids";
	
	/**
	 * ID ends in an underscore and is not the column name; the id column in all_goods is ID_
	 * ("id").
	 */
	public static final String ID = "id_";
	private static final String IDS = "id";

	private static final String NAME = "name";
	public static final String ID_ = "id";
	public static final String TYPE = "type";
	public static final String type = "type";
	private static final String DB_CT = "content_ct";
	public static final String sendids = "sendid";
	public static final String recpids = "recpid";

	private static final String DB_TABLE = "peopleinfo";
	
	public DBAdapter(Context _context) {
		this.context = _context;
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * A new helper is made on each call. If getWritableDatabase throws SQLiteException, the code
	 * retries with getReadableDatabase, which may return a read-only handle that inserts and
	 * deletes cannot write through.
	 */
	public void open() throws SQLiteException {
		dbOpenHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
		try {
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = dbOpenHelper.getReadableDatabase();
		}
	}

	/**
	 * Deletes rows of the content_ct table whose sendid equals rowIndex and returns the number
	 * removed. The int count is widened to long.
	 */
	public long deleteOne_ct(long rowIndex) {
		return db.delete(DB_CT, sendids + "=" + rowIndex, null);
	}
	
	//保存分类
	public void insert(String fatherId,String id,String level,String name ){
		// Every value is stored as text, and nothing enforces uniqueness. Inserting the same id
		// twice gives two rows, and the queries return both. The level should be "1", "2", "3" or
		// "9" for one of the queries below to find the row.
		ContentValues cValue = new ContentValues();
		cValue.put(FATHER_ID, fatherId);
		cValue.put(ID_, id);
		cValue.put(LEVEl, level);
		cValue.put(NAME, name);
		db.insert(DB_GOODS, null, cValue);
	}
	// 查询商品一级分类
	public ArrayList<HashMap<String, String>> query()

	{
		// If no row matches, the loop never runs and an empty list is returned, not null.
		ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();

        // The level column has TEXT affinity, so SQLite compares the literal 1 as the text '1'. A
        // row stored with level "1" matches, while one stored as "01" does not.
        String sql="select * from "+DB_GOODS
                   +" where "+LEVEl+"=1 ";
        Cursor c=db.rawQuery(sql, null);

		// A new cursor sits before the first row, so the first moveToNext moves to row one and
		// returns false once the rows run out.
		while (c.moveToNext())

		{
			HashMap<String, String> map=new HashMap<String, String>();
			String name = c.getString(c.getColumnIndex(NAME));
			String id = c.getString(c.getColumnIndex(ID_));
			String fatherId=c.getString(c.getColumnIndex(FATHER_ID));

			
			
			// The map keys are the column names themselves ("name", "id", "fatherId"), so callers
			// read the values back with these same constants.
			map.put(NAME, name);
			map.put(ID_, id);
			map.put(FATHER_ID, fatherId);
			list.add(map);

		}
		return list;

	}
	//删除商品表
	public long deleteAllData() {
		// A null where clause removes every row in all_goods; the return value is the number of
		// rows deleted.
		return db.delete(DB_GOODS,null, null);
	}
	// 查询商品二级分类
	public ArrayList<HashMap<String, String>> query_2(String id)

	{
		ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();

        String sql="select * from "+DB_GOODS
                   +" where  "+LEVEl+"=2 and "+FATHER_ID+"= ?";
        // id is bound to the placeholder, not pasted into the SQL. For example, query_2("5")
        // returns the level-2 rows whose fatherId is "5". A null id becomes the text "null"
        // through String.valueOf(Object), and it only matches a row whose fatherId is that text.
        Cursor c=db.rawQuery(sql, new String[] { String.valueOf(id) });
		
		while (c.moveToNext())

		{
			HashMap<String, String> map=new HashMap<String, String>();
			String name = c.getString(c.getColumnIndex(NAME));
			String ids = c.getString(c.getColumnIndex(ID_));
			String fatherId=c.getString(c.getColumnIndex(FATHER_ID));

			map.put(NAME, name);
			map.put(ID_, ids);
			map.put(FATHER_ID, fatherId);
			list.add(map);

		}
		return list;
		
	}
	// 查询商品三级分类
	public ArrayList<HashMap<String, String>> query_3(String id)

	{
		ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();

        String sql="select * from "+DB_GOODS
                   +" where  "+LEVEl+"=3 and "+FATHER_ID+"= ?";
        // This works like query_2, but selects level 3, the children of a level-2 id.
        Cursor c=db.rawQuery(sql, new String[] { String.valueOf(id) });

		while (c.moveToNext())

		{
			HashMap<String, String> map=new HashMap<String, String>();
			String name = c.getString(c.getColumnIndex(NAME));
			String ids = c.getString(c.getColumnIndex(ID_));
			String fatherId=c.getString(c.getColumnIndex(FATHER_ID));

			map.put(NAME, name);
			map.put(ID_, ids);
			map.put(FATHER_ID, fatherId);
			list.add(map);

		}
		return list;

	}
	
	// 查询全部商品名
		public ArrayList<HashMap<String, String>> query_all_p()

		{
			ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();

	        String sql="select * from "+DB_GOODS
	                   +" where  "+LEVEl+"=9 ";
	        Cursor c=db.rawQuery(sql, null);

			while (c.moveToNext())

			{
				// Each map holds only name and id; fatherId is not copied for level 9 rows.
				HashMap<String, String> map=new HashMap<String, String>();
				String name = c.getString(c.getColumnIndex(NAME));
				String ids = c.getString(c.getColumnIndex(ID_));

				map.put(NAME, name);
				map.put(ID_, ids);
				list.add(map);

			}
			return list;

		}
	private static class DBOpenHelper extends SQLiteOpenHelper {
		/**
		 * This statement creates a peopleinfo table, but onCreate does not execute it.
		 */
		private static final String DB_CREATE = "create table "
				+ "peopleinfo"
				+ " (_id integer primary key autoincrement, "
				+ "name text not null, age integer,height float);";
		private static final String sql_content = "create table " + DB_GOODS + " (" + FATHER_ID
				+ " text, " + ID_ + " text," + LEVEl + "  text," + NAME
				+ " text);";
		private static final String sqls = "create table " + DB_GOODS + "(" + FATHER_ID
				+ "text, " + ID_ + "text," + LEVEl + "text," + NAME
				+ "text);";

		public DBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * The framework calls onCreate only when people.db does not exist yet, during the first
		 * getWritableDatabase or getReadableDatabase call. It creates only all_goods.
		 */
		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL("create table " + DB_GOODS + " (" + FATHER_ID
					+ " text, " + ID_ + " text," + LEVEl + "  text," + NAME
					+ " text);");
			System.out.println("创建成功 =====================================");

		}

		/**
		 * The empty body leaves the schema and data unchanged whenever DB_VERSION is raised.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {

		}

	}
}
