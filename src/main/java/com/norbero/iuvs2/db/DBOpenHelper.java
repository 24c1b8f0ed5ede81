/*
 * Opens the app's SQLite database at schema version 9 and migrates older schemas in onUpgrade.
 * onCreate only logs; the tables dvr_usr, channelinfo and videos that the migrations alter are
 * never created here. The migration blocks are cumulative, so one upgrade call applies every step
 * newer than the stored version.
 */
package com.norbero.iuvs2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norbero.iuvs2.util.AppUtil;

/**
 * 数据库操作帮助类
 */
public class DBOpenHelper extends SQLiteOpenHelper{

	private static final String TAG = DBOpenHelper.class.getSimpleName();
	//数据库版本
	private static final int dbVersion = 9;
	//数据库名称
	public static String DATABASE_NAME = ApplicationAttr.getEyehomedbdir()+"equipment.db";
	
	/**
	 * Passes name, factory and version straight through, bypassing the fixed name and version used
	 * by the other constructor.
	 */
	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
	}
	
	/**
	 * Uses DATABASE_NAME, which was fixed when this class loaded from the directory set in
	 * ApplicationAttr, together with version 9.
	 */
	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, dbVersion);
	}
	

	/**
	 * Only logs.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
         
		Log.i(TAG, "SQLiteOpenHelper create");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Calls the superclass hook first, then logs.
		super.onOpen(db);
		Log.i(TAG, "SQLiteOpenHelper onOpen");
	}

	
	/**
	 *更新数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Versions below 4 get the two DDNS columns added in place. Only version 5 takes the
		// rebuild branch.
		if(oldVersion < 4){
			db.execSQL("alter table dvr_usr add column ddnsid int;");
			db.execSQL("alter table dvr_usr add column useddnsid int default 0;");
		}else if(oldVersion == 5){
			// Rebuilds dvr_usr by renaming it, creating the new layout with defaults, copying the
			// rows over and dropping the old copy.
			db.execSQL(" alter table dvr_usr rename to temp ;");
			String createTableStr = "create  table dvr_usr(id integer PRIMARY KEY AUTOINCREMENT,devicename TEXT "
					+",deviceip varchar(100),deviceport int DEFAULT "+ ApplicationAttr.PORT_DEF_VALUE+",usrname varchar(20) DEFAULT 'admin',usrpwd varchar(20) DEFAULT '',chnum int DEFAULT 4 "
					+",ddnsid int ,useddnsid int DEFAULT 0 );";
		    db.execSQL(createTableStr);
			Cursor cur = db.rawQuery("select * from temp ", null);
			if(cur != null && cur.getCount() >= 1){
				while(cur.moveToNext()){
					// Passing null for id lets AUTOINCREMENT assign fresh ids. The name is escaped
					// and inlined while the other values are bound. Indexes 1 to 8 of temp map in
					// order to devicename through useddnsid, so temp must keep that column order.
					String insertData = "insert into dvr_usr values(null,'"+AppUtil.sqliteEscape(cur.getString(1))+"',?,?,?,?,?,?,?); ";
					db.execSQL(insertData, new Object[]{cur.getString(2), cur.getInt(3), cur.getString(4),
							cur.getString(5), cur.getInt(6), cur.getString(7), cur.getInt(8)});
				}
			}
			db.execSQL("drop table temp ;");
		}
		
		// These checks use <= and are independent. An upgrade from 3 runs the first block and then
		// the 6, 7 and 8 blocks, while an upgrade from 7 runs only the 7 and 8 blocks.
		if(oldVersion <= 6){
			db.execSQL("alter table dvr_usr add column pushid varchar(20) DEFAULT '';");
			db.execSQL("alter table dvr_usr add column usedpush int default 0;");
		}
		if(oldVersion <= 7){
			db.execSQL("alter table channelinfo add column favorite int default 0;");//增加通道收藏字段
			db.execSQL("alter table videos add column imagename varchar(100) DEFAULT '';");//增加抓拍图片本地名称
		}
		if(oldVersion <= 8){
			db.execSQL("alter table dvr_usr add column pushplatform int default 0;");//增加推送平台字段
		}
	}
}
