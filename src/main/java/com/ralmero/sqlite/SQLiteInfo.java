/*
 * Holds the database file name, the schema version, and the table and column names for the schema
 * created in DataBaseHelper, grouped into one nested class per table. The strings must match the
 * CREATE TABLE text in DataBaseHelper character for character, because that SQL writes the names
 * as literals rather than reading these constants. Table_Notice serves three tables at once
 * because notice_ker, notice_system and notice_user are created with identical columns.
 */
package com.ralmero.sqlite;

/*
 * 数据库信息
 * **/
public class SQLiteInfo {
	
	/*******************************数据库信息********************************/
    //数据库信息
    public static class DB {
        /**
         * Used as an SQLiteOpenHelper name, this is the file name, so changing it points the
         * helper at a separate, initially empty database rather than renaming the existing one.
         */
        public static final String DB_NAME = "kuber.db";
        /**
         * Matches the default version in DataBaseHelper's two-argument constructor.
         * SQLiteOpenHelper compares this value with the version stored in the file, and a higher
         * value sends an existing database through onUpgrade instead of onCreate.
         */
        public static final int VERSION = 1;
    }
    
	/******************************任务表********************************/
	//表任务MISSION的信息
    public static class Table_Mission {
		public static final String TABLE_MISSION = "mission";
		/**
		 * Autoincrement primary key assigned by SQLite, distinct from ID, which is an ordinary
		 * nullable column.
		 */
		public static final String _ID = "_id";
		//任务ID
		public static final String ID = "id";
		//用户ID
		public static final String OWNER_ID = "owner_id";
		//描述
		public static final String DESC = "desc";
		//语音
		public static final String VOICE = "voice";
		//报酬
		public static final String COINS = "coins";
		//报酬增加
		public static final String COINS_ADD = "coins_add";
		//状态
		public static final String STATUS = "status";
		//图片
		public static final String IMAGE = "image";
		//创建时间
		public static final String CREATEDATE = "createdate";
		//属性
		public static final String PROPERTY = "property";
		//接收者
		public static final String RECEPER_ID = "receper_id";
		//评论
		public static final String REMARKS = "remarks";
		//评价
		public static final String EVAL = "eval";
		//评价描述
		public static final String EVALTEXT = "evaltxt";
		//通知ID
		public static final String NOTICE_ID = "notice_id";
		/**
		 * Maps to the recverid column, which is separate from receper_id.
		 */
		public static final String RECVERID = "recverid";
		//距离
		public static final String DISTANCE = "distance";
		//有效期
		public static final String TTl = "ttl";
		//创建时间毫秒数
		public static final String CREATEDATEMS = "createdateMS";
		//是否阅读
		public static final String ISREAD = "isread";

	 }
		/******************************任务通知用户表********************************/
		//表通知NOTICE的信息
	    public static class Table_Notice {
			//任务相关联消息(ker)
			public static final String TABLE_NOTICE_KER = "notice_ker";
			//系统消息
			public static final String TABLE_NOTICE_SYS = "notice_system";
			//用户通知
			public static final String TABLE_NOTICE_USER = "notice_user";
			/**
			 * Shared by all three notice tables, each of which declares _id as its autoincrement
			 * primary key.
			 */
			public static final String _ID = "_id";
			//通知ID
			public static final String ID = "id";
			//类型
			public static final String TYPE = "type";
			//发通知者
			public static final String USERFROM_ID = "userfrom_id";
			//收通知者
			public static final String USERTO_ID = "userto_id";
			//任务ID
			public static final String MISSION_ID = "mission_id";
			//描述
			public static final String CONTENT = "content";
			//日期
			public static final String CREATEDATE = "createdate";
			//是否阅读
			public static final String ISREAD = "isread";

		 }
		/******************************用户表********************************/
		 //表用户USER的信息
		public static class Table_User {
			public static final String TABLE_USER = "user";
			/**
			 * Autoincrement row key; ID below is a separate nullable column with no uniqueness
			 * constraint.
			 */
			public static final String _ID = "_id";
			//用户ID
			public static final String ID = "id";
			//用户名
			public static final String USERNAME = "username";
			//密码
			public static final String PWD = "pwd";
			//性别
			public static final String SEX = "sex";
			//地址
			public static final String ADDRESS = "address";
			//电话号码
			public static final String PHONE = "phone";
			//头像
			public static final String IMAGE = "image";
			//注册时间
			public static final String CREATEDATE = "createdate";
			//身份证号
			public static final String IDCARD = "idCard";
			//真实姓名
			public static final String NAME = "name";
			//用户认证状态
			public static final String AUTH_STATUS = "auth_status";
			//用户认证图片
			public static final String AUTH_IMAGE = "auth_image";
			//用户状态
			public static final String STATUS = "status";
			//推荐人
			public static final String REFEREE = "referee";
			//城市
			public static final String CITY = "city";
			//大学院校
			public static final String SCHOOL = "school";
			//能力
			public static final String ABILITY = "ability";
			//专业
			public static final String MAJOR = "major";
			//标签
			public static final String TAGS = "tags";

		 }
	}
