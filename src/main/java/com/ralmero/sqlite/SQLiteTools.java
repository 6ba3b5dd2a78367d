/*
 * Stores and reads pushed notices, their missions and cached user profiles in the local SQLite
 * file kuber.db. Every method opens its own DataBaseHelper, does one job and closes it again.
 * Exceptions are caught and printed rather than passed on, so on failure callers get empty or
 * default results. insert files each notice in one of three notice tables by type and writes a
 * mission row linking mission, notice and receiver. select groups those rows for the current user,
 * and getLists turns the groups into sorted Message lists, taking each mission's state from
 * findLatestMission.
 */
package com.ralmero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ralmero.App;
import com.ralmero.eneity.Message;
import com.ralmero.eneity.MissionDao;
import com.ralmero.vo.Mission;
import com.ralmero.vo.Notice;
import com.ralmero.vo.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SQLiteTools {

	
	/**
	 * Opens the database for writing only so that it exists before other calls; the returned
	 * handle is not kept.
	 */
	public static void create(Context context){
		System.out.println("建立数据库");
		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
		dataBaseHelper.getWritableDatabase();
	}

	
	/**
	 * Types below 100 go to notice_system, 100-199 to notice_ker and 200 and above to notice_user,
	 * each bumping its own counter. A mission row is written for every notice
	 * whatever its type. Always returns true.
	 */
	public static boolean insert(Context context,List<Notice> info) {
		
		System.out.println("存入数据库");
		for(int i=0;i<info.size();i++){
			
			
			Notice notice = info.get(i);
			
			if(notice.getType()>=100){
				if(notice.getType()>=100 && notice.getType()<200){
					saveNotice(context, "notice_ker", notice);
					App.getInstance.ker_info_count++;
				}else{
					saveNotice(context, "notice_user", notice);
					App.getInstance.user_info_count++;
				}
			}else{
				saveNotice(context, "notice_system", notice);
				App.getInstance.sys_info_count++;
			}
			
			// A notice with no receiver keeps recverid 0.
			saveMission(context, "mission", notice.getId(), notice.getRecver() == null ? 0 : notice.getRecver().getId(), notice.getMission());
			
			
		}
		// Failures inside saveNotice or saveMission are only printed, so true comes back even when
		// rows were not written, and the counters are bumped regardless.
		return true;
	
	}

    /**
     * Each new notice is stored unread (isread 0). The mission, sender and receiver ids are put
     * only when those objects are present, so otherwise their columns are left unset. A null
     * createdate throws before the insert, so the notice is skipped and only its stack trace is
     * printed.
     */
    private static void saveNotice(Context context,String table,Notice mNotice){
    	
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
    		ContentValues values = new ContentValues();
    		values.put("content", mNotice.getContent());
    		values.put("createdate", mNotice.getCreatedate().toString());
    		values.put("id", mNotice.getId());
    		values.put("isread", 0);
    		if(mNotice.getMission()!=null){
    		   values.put("mission_id", mNotice.getMission().getId());
    		}
    		values.put("type", mNotice.getType());
    		if(mNotice.getSender()!=null){
        	   values.put("userfrom_id", mNotice.getSender().getId());
    		}
        	if(mNotice.getRecver()!=null){
        		values.put("userto_id", mNotice.getRecver().getId());
        	}
        	
    		// SQLiteDatabase.insert returns -1 when the row could not be written; here that value
    		// is only printed.
    		long row = db.insert(table, null, values);
    		System.out.println("插入表格:"+table);
    		System.out.println("添加notice行号:"+row);
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Writes one mission row per notice, tying the mission to notice_id and the receiver id, so
     * one mission id can occur in several rows; select and findLatestMission depend on that. A
     * null mission or createdate throws inside the try, so no row is written.
     */
    private static void saveMission(Context context, String table,int notice_id,int rec_id,Mission mission){
    	
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
    		ContentValues values = new ContentValues();

    		values.put("coins", mission.getCoins());
    		values.put("coins_add", mission.getCoins_add());
    		values.put("createdate", mission.getCreatedate().toString());
    		values.put("desc", mission.getDesc());
    		values.put("eval", mission.getEval());
    		values.put("evaltxt", mission.getEvaltxt());
    		values.put("id", mission.getId());
    		values.put("image", mission.getImage());
    		values.put("notice_id",notice_id);
    		values.put("isread", 0);
    		values.put("recverid", rec_id);
    		
    		if(mission.getOwner()!=null){
    		   values.put("owner_id", mission.getOwner().getId());
    		}
    		values.put("property", mission.getProperty());
    		if(mission.getReceper()!=null){
    			values.put("receper_id", mission.getReceper().getId());
    		}
    		
    		values.put("remarks", mission.getRemarks());
    		values.put("status", mission.getStatus());
    		values.put("voice", mission.getVoice());
    		values.put("distance", mission.getDistance());
    		values.put("ttl", mission.getTtl());
    		// createdateMS is the value findLatestMission compares to pick the newest row of a
    		// mission.
    		values.put("createdateMS", mission.getCreatedateMS());
    		
    		long row = db.insert(table, "",values);
    		System.out.println("添加mission行号:"+row);
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}	
    }

    /**
     * Caches the user's id, plus name and image when they are non-null, as a new row in the user
     * table.
     */
    public static void saveUser(Context context,User user){
    	
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
    		ContentValues values = new ContentValues();
    		values.put("id", user.getId());
    		if(user.getUsername()!=null){
    		   values.put("name", user.getUsername());
    		}
    		if(user.getImage()!=null){
    		   values.put("image", user.getImage());
    		}
    		db.insert("user", "", values);
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}	
    }
    
    /**
     * Returns 0 when no user row has this id. Returns 1 when the stored name and image both equal
     * the given user's; TextUtils.equals counts two nulls as equal. Returns -1 when either
     * differs. If several rows share the id, the last row read decides the result.
     */
    public static int isExit(Context context,User user){
    	
    	SQLiteDatabase db = null;
		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
		Cursor c = null;
		int result = 0;
		try{
			db = dataBaseHelper.getReadableDatabase();
			c = db.rawQuery("select * from user where id =?", new String[]{user.getId()+""});
			while(c.moveToNext()){
				String nickname = c.getString(c.getColumnIndex("name"));
				String image = c.getString(c.getColumnIndex("image"));
				
				if(TextUtils.equals(nickname, user.getUsername())&&TextUtils.equals(image, user.getImage())){
					result = 1 ;
				}else{
					result = -1;
				}
			}
			c.close();
			db.close();
			dataBaseHelper.close();
		}catch(Exception e){
			c.close();
			db.close();
			dataBaseHelper.close();
			e.printStackTrace();
		}
		return result;
    }
    
    
    /**
     * Only non-null fields are put, so a null name or image leaves the stored value as it is; rows
     * are matched by id.
     */
    public static void updateUser(Context context,User user){
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
    		ContentValues values = new ContentValues();
    		if(user.getUsername()!=null){
    		   values.put("name", user.getUsername());
    		}
    		if(user.getImage()!=null){
    		   values.put("image", user.getImage());
    		}
    		db.update("user", values,"id=?" ,new String[]{user.getId()+""});
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    }
    
    
    /**
     * Overwrites only the image column of the user row whose id equals the given string; nothing
     * changes when no such row exists.
     */
    public static void updateUsetPotril(Context context, String id,String path){
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
    		ContentValues values = new ContentValues();
    		values.put("image", path) ;
    		db.update("user", values,"id=?" ,new String[]{id});
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Works like updateUsetPotril, but on the name column.
     */
    public static void updateUsetNick(Context context, String id,String name){
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
    		ContentValues values = new ContentValues();
    		values.put("name", name) ;
    		db.update("user", values,"id=?" ,new String[]{id});
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * The returned User always carries the requested id, while name and image are set only from
     * non-null stored values. An unknown id or a failed query therefore yields a User holding only
     * the id. When several rows match, later rows overwrite earlier ones.
     */
    public static User getUser(Context context , int id){
    	User user = new User();
    	user.setId(id);
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
    		Cursor c = db.rawQuery("select * from user where id =?", new String[]{id+""});
    		
    		while(c.moveToNext()){
    			String nickname = c.getString(c.getColumnIndex("name"));
    			String image = c.getString(c.getColumnIndex("image"));
    			if(nickname!=null){
    				user.setName(nickname);
    			}
    			
    			if(image != null){
    				user.setImage(image);
    			}	
    		}
    		c.close();
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return user;
    }
    
    
    
    /**
     * Maps mission id to notice ids for mission rows whose recverid equals the current user id
     * from App.getInstance. Example: rows (mission 7, notice 30), (7, 31), (9, 40) give {7=[30,
     * 31], 9=[40]}, with notice ids in cursor order. Notices stored without a receiver have
     * recverid 0, so they match only when the current user id is 0.
     */
    public static HashMap<Integer, List<Integer>> select(Context context){
    	
    	HashMap<Integer, List<Integer>> map = new HashMap<Integer,List<Integer>>();
    	
    	try{	
    	
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
    		Cursor c = db.rawQuery("select * from mission where recverid = ?", new String[]{App.getInstance.getUserid()+""});
    	
    	
    		while(c.moveToNext()){
    			int mission_id=c.getInt(c.getColumnIndex("id"));
    			int myid = c.getInt(c.getColumnIndex("recverid"));
    			System.out.println("接收者ID-->"+myid);
    			System.out.println("mission_id:"+mission_id);
    			if(!map.containsKey(mission_id)){
    			   List<Integer> l = new ArrayList<Integer>();
    			   l.add(c.getInt(c.getColumnIndex("notice_id")));
    			   map.put(mission_id, l);
    			}else{
    			   int id =	c.getInt(c.getColumnIndex("notice_id"));
    			   map.get(mission_id).add(id);
    			}
    			System.out.println("notice id--->"+c.getInt(c.getColumnIndex("notice_id")));
    		}
    	
    		c.close();
    		db.close();
    	    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return map;
    }

    /**
     * For each mission id in map, loads that mission's latest state and the notices with the
     * listed ids from table_name. The table name is placed into the SQL text, while ids are bound
     * as arguments. If an exception occurs, the groups built so far are returned.
     */
    public static List<Message> getLists(String table_name,Context context,HashMap<Integer,List<Integer>> map){
    	
    	List<Message> list = new ArrayList<Message>();

    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
    	
    		for(int key:map.keySet()){
    			Message msg = new Message();
    			List<Notice> l = new ArrayList<Notice>();
    			msg.setList(l);
    			int size = map.get(key).size();
    			
    			
    			// Costs one extra query per mission id. When the mission has no rows, the
    			// MissionDao keeps createdateMS "0" and default field values.
    			MissionDao missionDao = findLatestMission(key, context);
    			
    			msg.setMissionDao(missionDao);
    			
    			for(int i=0;i<size;i++){
    				Cursor c = db.rawQuery("select * from "+table_name+" where id =?", new String[]{map.get(key).get(i)+""});
    				while(c.moveToNext()){
    					Notice notice = new Notice();
    					notice.setContent(c.getString(c.getColumnIndex("content")));
    					notice.setCreatedate(c.getString(c.getColumnIndex("createdate")));
    					notice.setIsread(c.getInt(c.getColumnIndex("isread")));
    					notice.setId(c.getInt(c.getColumnIndex("id")));
    					msg.getList().add(notice);
    				}
    				c.close();
    			}	
    			list.add(msg);
    		}
    		
    		// Walks backwards so that removing index i does not shift items still to be visited.
    		// Empty groups must go before the group sort, because MsgDaoDateComparator reads
    		// element 0 of each notice list. Sorting each list first makes that element its
    		// largest notice id.
    		for(int i=list.size()-1;i>=0;i--){
	    		System.out.println("任务内容--->"+list.get(i).getMissionDao().getDesc());
	    		System.out.println("任务状态--->"+list.get(i).getMissionDao().getStatus());
    			int size = list.get(i).getList().size();
    			System.out.println("size--->"+size);
    			if(size==0){
    				list.remove(i);
    			}else{
    				Collections.sort(list.get(i).getList(), new NoticeDateComparator());
    			}
    		}
    		
    		if(list.size()>0){
    			Collections.sort(list, new MsgDaoDateComparator());
    		}
    		
    		// move unread missions to the front, keeping their order
    		int position = 0; 
    		// Removing the unread item at i and inserting it at position, which is never past i,
    		// shifts items position to i-1 one place right. The next index therefore still holds
    		// an unvisited item. Example: [A read, B unread, C unread] becomes [B, A, C], then [B,
    		// C, A].
    		for(int i=0;i<list.size();i++){
    			if(list.get(i).getMissionDao().getIsread()==0){
    				Message msg = list.get(i);
    				list.remove(list.get(i));
    				list.add(position, msg);
    				position++;
    			}
    		}

    		dataBaseHelper.close();
    		db.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	
    	
    	System.out.println("任务的mission数量--->"+list.size());
    	return list;
    }

  //根据mission id查询该mission最后的一条记录 
    public static MissionDao findLatestMission(int id,Context context){
    	
    	// Starting from createdateMS "0", any row whose createdateMS string compares greater than
    	// or equal to the best so far replaces desc, status, id, createdateMS and isread, so on
    	// ties the later row wins. The comparison is String.compareTo, character by character, so
    	// "1500" beats "1499". A null createdateMS throws and ends the scan, keeping the values
    	// found so far.
    	MissionDao missionDao = new MissionDao();
    	missionDao.setCreatedateMS("0");
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
    		Cursor c = db.rawQuery("select * from mission where id =?", new String[]{id+""});
    		while(c.moveToNext()){
    			  String createdateMS = c.getString(c.getColumnIndex("createdateMS"));
    			  int compare = createdateMS.compareTo(missionDao.getCreatedateMS());
    			  if(compare>=0){
    				  System.out.println("发现更加新的mission");
    				  missionDao.setDesc(c.getString(c.getColumnIndex("desc")));
    				  missionDao.setStatus(c.getInt(c.getColumnIndex("status")));
    				  System.out.println("跟新后的status--->"+missionDao.getStatus());
    				  missionDao.setId(c.getInt(c.getColumnIndex("id")));
    				  missionDao.setCreatedateMS(createdateMS);
    				  missionDao.setIsread(c.getInt(c.getColumnIndex("isread")));
    			  }
    		}
    		c.close();
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	System.out.println("missionDao总结:"+missionDao.getStatus());
    	
    	return missionDao;
    }
    
    /**
     * Marks every mission row with this id as read. findLatestMission then reports isread 1
     * whichever row is newest, and getLists no longer moves this mission to the front.
     */
    public static void updateRead(int mid,Context context){
    	try{
    	  DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    	  SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
    	  ContentValues values = new ContentValues();
    	  values.put("isread", "1");
    	  db.update("mission", values,"id=?",new String[]{mid+""});
    	  db.close();
    	  dataBaseHelper.close();	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * Orders Message groups by the id of their first notice, larger first; getLists sorts each
     * notice list and drops empty ones before using it. Example: first ids 12 and 20 give 20 - 12
     * = 8, so the group with 12 goes after the one with 20.
     */
    static class MsgDaoDateComparator implements Comparator{
    	public int compare(Object object1, Object object2) {
    		
    		Message p1 = (Message) object1;
    		Message p2 = (Message) object2;
    		Log.e("------", "p2"+p2.getMissionDao().getCreatedate());
    		Log.e("------", "p1"+p1.getMissionDao().getCreatedate());
    		return p2.getList().get(0).getId()-p1.getList().get(0).getId();
    		
    	}
    }
    
    /**
     * Orders notices by id, larger first: compare(id 5, id 9) returns 9 - 5 = 4, which places 5
     * after 9.
     */
    static class NoticeDateComparator implements Comparator{
    	public int compare(Object object1, Object object2) {
    		Notice p1 = (Notice) object1;
    		Notice p2 = (Notice) object2;
    		return p2.getId()-p1.getId();
    	}
	}
    
    
    /**
     * Reads every notice_system row, loading only content, createdate and id, so isread keeps its
     * default. Returns them sorted by id, larger first. On failure, the rows read so far are still
     * sorted and returned.
     */
    public static List<Notice> getSysNoticeList(Context context){
    	List<Notice> list = new ArrayList<Notice>();
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
    		Cursor c = db.rawQuery("select * from notice_system", new String[]{});
    		while(c.moveToNext()){
    			Notice mNotice = new Notice();
    			mNotice.setContent(c.getString(c.getColumnIndex("content")));
    			mNotice.setCreatedate(c.getString(c.getColumnIndex("createdate")));
    			mNotice.setId(c.getInt(c.getColumnIndex("id")));
    			list.add(mNotice);
    		}
    		c.close();
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	if(list.size()>0){
    		Collections.sort(list, new NoticeDateComparator());
    	}
    	
    	return list;
    }
    
    /**
     * table names the notice table to change, such as one of the three that insert writes to; only
     * the id is bound as an argument.
     */
    public static void updateNoticeIsRead(String table,int nid,Context context){
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
    		ContentValues values = new ContentValues();
    		values.put("isread", "1");
    		db.update(table, values, "id=?", new String[]{nid+""});
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Changes status on every mission row with this id, and that status is what findLatestMission
     * later reports.
     */
    public static void updateMissionStatus(int mid,int status,Context context){
    	try{
    	 DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    	 SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 values.put("status", status);
    	 db.update("mission", values, "id=?", new String[]{mid+""});
    	 db.close();
    	 dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Removes all rows for this mission id, one per stored notice; the notices themselves remain
     * in their tables.
     */
    public static void deleteMission(Context context,int mid){
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
    		db.delete("mission", "id=?", new String[]{mid+""});
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * Deletes the notice with this id from the given table only; mission rows that point to it
     * through notice_id stay.
     */
    public static void deleteNotice(Context context, String table,int nid){
    	try{
    		DataBaseHelper dataBaseHelper = new DataBaseHelper(context, "kuber.db");
    		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
    		db.delete(table, "id=?", new String[]{nid+""});
    		db.close();
    		dataBaseHelper.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
