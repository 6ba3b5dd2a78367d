/*
 * Opens and lays out the local SQLite store through Android's SQLiteOpenHelper. The constructors
 * all end at the superclass constructor, filling in a null cursor factory and version 1 when these
 * are left out. SQLiteOpenHelper calls onCreate once, when the database file does not yet exist,
 * and onCreate builds the mission, notice_ker, notice_system, notice_user and user tables. Their
 * column names are written out in the SQL text and must agree with the constants in SQLiteInfo.
 */
package com.ralmero.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Full form that the other two constructors end at; the superclass does not open the file
	 * until a readable or writable database is first requested.
	 */
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	   /**
	    * A null factory makes queries return the platform's default cursor type.
	    */
	   public DataBaseHelper(Context context, String name,int version) {
		   this(context, name, null, version);
	   }
	   /**
	    * Fixes the version at 1, the same value as SQLiteInfo.DB.VERSION.
	    */
	   public DataBaseHelper(Context context, String name) {
		   this(context, name, 1);
	   }
	/**
	 * Runs only for a new database file, so an existing database at the same version keeps its
	 * tables and edits below reach only freshly created databases. Each table gets an _id INTEGER
	 * PRIMARY KEY AUTOINCREMENT row key next to a separate nullable id column. SQLite treats
	 * declared types such as int(11), varchar(255), double and datetime only as column affinity,
	 * so the lengths are not enforced.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("建立数据库");
		//创建表mission
		db.execSQL("CREATE TABLE mission ( id int(11) DEFAULT NULL, owner_id int(11) DEFAULT NULL, desc varchar(255) DEFAULT NULL, voice varchar(255) DEFAULT NULL, coins double DEFAULT NULL, coins_add double DEFAULT NULL, status int(11) DEFAULT NULL, image varchar(255) DEFAULT NULL, createdate datetime DEFAULT NULL, property int(11) DEFAULT NULL, receper_id int(11) DEFAULT NULL, remarks varchar(255) DEFAULT NULL, eval int(11) DEFAULT NULL, evaltxt varchar(255) DEFAULT NULL, notice_id int(11) DEFAULT NULL, recverid int(11) DEFAULT NULL, distance double DEFAULT NULL, ttl varchar(255) DEFAULT NULL, createdateMS varchar(255) DEFAULT NULL, isread int(11) DEFAULT NULL, _id integer PRIMARY KEY AUTOINCREMENT)");
		//创建表notice_ker
		db.execSQL("CREATE TABLE notice_ker ( id integer(11) DEFAULT NULL, type varchar(255) DEFAULT NULL, userfrom_id integer(11) DEFAULT NULL, userto_id integer(11) DEFAULT NULL, mission_id integer(11) DEFAULT NULL, content varchar(255) DEFAULT NULL, createdate datetime DEFAULT NULL, isread int(11) DEFAULT NULL, _id integer PRIMARY KEY AUTOINCREMENT)");
		//创建表notice_system
		db.execSQL("CREATE TABLE notice_system ( id integer(11) DEFAULT NULL, type varchar(255) DEFAULT NULL, userfrom_id integer(11) DEFAULT NULL, userto_id integer(11) DEFAULT NULL, mission_id integer(11) DEFAULT NULL, content varchar(255) DEFAULT NULL, createdate datetime DEFAULT NULL, isread int(11) DEFAULT NULL, _id integer PRIMARY KEY AUTOINCREMENT)");
		//创建表notice_user
		db.execSQL("CREATE TABLE notice_user ( id integer(11) DEFAULT NULL, type varchar(255) DEFAULT NULL, userfrom_id integer(11) DEFAULT NULL, userto_id integer(11) DEFAULT NULL, mission_id integer(11) DEFAULT NULL, content varchar(255) DEFAULT NULL, createdate datetime DEFAULT NULL, isread int(11) DEFAULT NULL, _id integer PRIMARY KEY AUTOINCREMENT)");
		//创建表user
		db.execSQL("CREATE TABLE user ( id integer(11) DEFAULT NULL, username varchar(255) DEFAULT NULL, pwd varchar(255) DEFAULT NULL, sex integer(11) DEFAULT NULL, address varchar(255) DEFAULT NULL, phone varchar(255) DEFAULT NULL, image varchar(255) DEFAULT NULL, createdate datetime DEFAULT NULL, idCard varchar(255) DEFAULT NULL, name varchar(255) DEFAULT NULL, auth_status integer(11) DEFAULT NULL, auth_image varchar(255) DEFAULT NULL, status integer(11) DEFAULT NULL, referee varchar(255) DEFAULT NULL, city varchar(255) DEFAULT NULL, school varchar(255) DEFAULT NULL, ability varchar(255) DEFAULT NULL, major varchar(255) DEFAULT NULL, tags varchar(255) DEFAULT NULL, _id integer PRIMARY KEY AUTOINCREMENT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
