/*
 * Looks up a user's nickname and avatar in the local user table by its id column and returns them
 * as an EaseUser, through a shared instance that is created on first use.
 */
package com.easemob.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.easeui.domain.EaseUser;

public class SQLiteTools {

	
	public static SQLiteTools tool;
	
	public static SQLiteTools getinstance(){
		
		if(tool == null){
			tool =new SQLiteTools();
		}
		
		return tool;
	}
	
	
	/**
	 * Returns null when no row matches or an exception is caught; when several rows share the id,
	 * later rows overwrite earlier non-null name and image values. Each call opens and closes its
	 * own helper.
	 */
	public EaseUser getUser(Context ctt, String id){
		EaseUser user = null;
		
		try {
			
			DataBaseHelper helper = new DataBaseHelper(ctt, SQLiteInfo.DB.DB_NAME);
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = null;
			
			String SELECT_USER_ALL = "select * from "+ SQLiteInfo.Table_User.TABLE_USER+" where "+SQLiteInfo.Table_User.ID+" =?";
			
			c = db.rawQuery(SELECT_USER_ALL,new String[]{id});
			
			while (c.moveToNext()){
				System.out.println("第一次");
				
				if(user == null){
					user = new EaseUser(id);
				}
				
				String nickname = c.getString(c.getColumnIndex(SQLiteInfo.Table_User.NAME));
				String image = c.getString(c.getColumnIndex(SQLiteInfo.Table_User.IMAGE));

				
				if (nickname != null) {
					user.setNick(nickname);
				}
				
				if (image != null) {
					user.setAvatar(image);
				}
			}
			
			if(c != null){
				c.close();
			}
			
			if(db != null){
				db.close();
			}
			
			if(helper != null){
				helper.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return user;
	}
	

	
}
