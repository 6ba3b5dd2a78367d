/*
 * Creates the app's local SQLite schema: one mission table, three notice tables with an identical
 * column set, and a user table, all named by the constants in SQLiteInfo. The shorter constructors
 * chain down to the full one, filling in a null cursor factory and SQLiteInfo.DB.VERSION, so
 * callers such as SQLiteTools pass only a context and SQLiteInfo.DB.DB_NAME. SQLiteOpenHelper
 * calls onCreate when a readable or writable database is first requested and the file does not
 * exist yet; after that the tables are left as they are.
 */
package com.easemob.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper  extends SQLiteOpenHelper{

	
	/**
	 * Full constructor, handed straight to SQLiteOpenHelper; the file is not opened until
	 * getReadableDatabase or getWritableDatabase is called.
	 */
	public DataBaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Passing null selects the platform's default cursor factory.
	 */
	public DataBaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	
	/**
	 * Pins the version to SQLiteInfo.DB.VERSION, which is 1, so every helper opened this way
	 * agrees with the version recorded in the file.
	 */
	public DataBaseHelper(Context context, String name) {
		this(context, name, SQLiteInfo.DB.VERSION);
	}
	
	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("建立数据库");
		
		// SQLite accepts sizes such as int(11) and varchar(255) but uses the declared type only to
		// pick an affinity (INTEGER, TEXT, REAL, or NUMERIC for datetime); lengths are not
		// enforced, so a 300-character desc is stored in full.
		String CreateTable_mission = "CREATE TABLE "+ SQLiteInfo.Table_Mission.TABLE_MISSION + " ( " + 
				SQLiteInfo.Table_Mission.ID + " int(11) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.OWNER_ID + " int(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Mission.DESC + " varchar(255) DEFAULT NULL, " + 
				SQLiteInfo.Table_Mission.VOICE + " varchar(255) DEFAULT NULL, " + 
				SQLiteInfo.Table_Mission.COINS + " double DEFAULT NULL, " + 
				SQLiteInfo.Table_Mission.COINS_ADD + " double DEFAULT NULL, " + 
				SQLiteInfo.Table_Mission.STATUS + " int(11) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.IMAGE + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.CREATEDATE + " datetime DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.PROPERTY + " int(11) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.RECEPER_ID + " int(11) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.REMARKS + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.EVAL + " int(11) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.EVALTEXT + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.NOTICE_ID + " int(11) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.DISTANCE + " double DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.TTl + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.CREATEDATEMS + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission.ISREAD + " int(11) DEFAULT NULL, " +
				SQLiteInfo.Table_Mission._ID + " integer PRIMARY KEY AUTOINCREMENT" + 
				")";
		// The id column has no UNIQUE or NOT NULL constraint, so several rows can share one id;
		// _id, an alias for the rowid, is the only key, and AUTOINCREMENT keeps it from reusing
		// numbers of deleted rows.
		db.execSQL(CreateTable_mission);
		
		// All three notice tables are built from the same Table_Notice column names and differ
		// only in table name, so a column added to one statement has to be added to the other two
		// to keep queries interchangeable.
		String CreateTable_notice_ker = "CREATE TABLE "+ SQLiteInfo.Table_Notice.TABLE_NOTICE_KER + " ( " + 
				SQLiteInfo.Table_Notice.ID + " integer(11) DEFAULT NULL, " +
				SQLiteInfo.Table_Notice.TYPE + " varchar(255) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.USERFROM_ID + " integer(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.USERTO_ID + " integer(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.MISSION_ID + " integer(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.CONTENT + " varchar(255) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.CREATEDATE + " datetime DEFAULT NULL, " +
				SQLiteInfo.Table_Notice.ISREAD + " int(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice._ID + " integer PRIMARY KEY AUTOINCREMENT" + 
				")";
		// SQLiteOpenHelper runs onCreate inside one transaction, so if a later CREATE TABLE fails,
		// the tables already created here are rolled back and onCreate runs again on the next
		// open.
		db.execSQL(CreateTable_notice_ker);
		
		String CreateTable_notice_sys = "CREATE TABLE "+ SQLiteInfo.Table_Notice.TABLE_NOTICE_SYS+ " ( " + 
				SQLiteInfo.Table_Notice.ID + " integer(11) DEFAULT NULL, " +
				SQLiteInfo.Table_Notice.TYPE + " varchar(255) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.USERFROM_ID + " integer(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.USERTO_ID + " integer(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.MISSION_ID + " integer(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.CONTENT + " varchar(255) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.CREATEDATE + " datetime DEFAULT NULL, " +
				SQLiteInfo.Table_Notice.ISREAD + " int(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice._ID + " integer PRIMARY KEY AUTOINCREMENT" + 
				")";
		db.execSQL(CreateTable_notice_sys);
		
		String CreateTable_notice_user = "CREATE TABLE "+ SQLiteInfo.Table_Notice.TABLE_NOTICE_USER + " ( " + 
				SQLiteInfo.Table_Notice.ID + " integer(11) DEFAULT NULL, " +
				SQLiteInfo.Table_Notice.TYPE + " varchar(255) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.USERFROM_ID + " integer(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.USERTO_ID + " integer(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.MISSION_ID + " integer(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.CONTENT + " varchar(255) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice.CREATEDATE + " datetime DEFAULT NULL, " +
				SQLiteInfo.Table_Notice.ISREAD + " int(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_Notice._ID + " integer PRIMARY KEY AUTOINCREMENT" + 
				")";
		db.execSQL(CreateTable_notice_user);
		
		// SQLiteTools.getUser reads this table back by the id column, taking name as the nickname
		// and image as the avatar.
		String CreateTable_user = "CREATE TABLE "+ SQLiteInfo.Table_User.TABLE_USER + " ( " + 
				SQLiteInfo.Table_User.ID + " integer(11) DEFAULT NULL, " +
				SQLiteInfo.Table_User.USERNAME + " varchar(255) DEFAULT NULL, " + 
				SQLiteInfo.Table_User.PWD + " varchar(255) DEFAULT NULL, " + 
				SQLiteInfo.Table_User.SEX + " integer(11) DEFAULT NULL, " + 
				SQLiteInfo.Table_User.ADDRESS + " varchar(255) DEFAULT NULL, " + 
				SQLiteInfo.Table_User.PHONE + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_User.IMAGE + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_User.CREATEDATE + " datetime DEFAULT NULL, " +
				SQLiteInfo.Table_User.IDCARD + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_User.NAME + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_User.AUTH_STATUS + " integer(11) DEFAULT NULL, " +
				SQLiteInfo.Table_User.AUTH_IMAGE + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_User.STATUS + " integer(11) DEFAULT NULL, " +
				SQLiteInfo.Table_User.REFEREE + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_User.CITY + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_User.SCHOOL + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_User.ABILITY + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_User.MAJOR + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_User.TAGS + " varchar(255) DEFAULT NULL, " +
				SQLiteInfo.Table_User._ID + " integer PRIMARY KEY AUTOINCREMENT" + 
				")";
		db.execSQL(CreateTable_user);
		
	    
	}

	/**
	 * Leaves existing tables untouched when the version rises; SQLiteOpenHelper still records the
	 * new version afterwards, so onCreate does not run again for that file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
