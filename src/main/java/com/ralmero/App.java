/*
 * Sets up app-wide libraries when the process starts and keeps the signed-in user's details in a
 * private SharedPreferences file. onCreate configures the image loader, crash reporting and the
 * speech engine, stores itself in the static getInstance, then loads the user_info_count,
 * ker_info_count and sys_info_count fields from preferences. Every preference accessor goes
 * through getInstance, so none may run before onCreate. Callers change a count field and then call
 * the matching save method to persist it.
 */
package com.ralmero;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;

import com.ralmero.main.MainService;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {

	/**
	 * Set in onCreate and read by every preference method; null until then.
	 */
	public static App getInstance;

	/**
	 * In-memory counts loaded from preferences in onCreate; each is written back only by its own
	 * save method.
	 */
	public int user_info_count = 0;

	public int ker_info_count = 0;

	public int sys_info_count = 0;

	/**
	 * When true, onCreate installs StrictMode policies; it is declared false, so that block is
	 * skipped.
	 */
	private boolean DEBUG_MODE = false;

	@Override
	public void onCreate() {
		super.onCreate();

		// Images with an empty URI and failed loads both fall back to the launcher icon, and
		// images are cached in memory and on disk; the disk cache below is capped at 50 * 1024 *
		// 1024 = 52,428,800 bytes and 100 files.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片Uri为空的时候显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher)
				// 设置图片加载失败的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.build();

		// start 设置图片加载工具参数
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options).discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.writeDebugLogs() // Remove for release app
				.build();
		// end 设置图片加载工具参数

		ImageLoader.getInstance().init(config);

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		//集成讯飞语音
		SpeechUtility.createUtility(App.this, "appid=" + getString(R.string.app_id));


		// Must be assigned before the count getters below, since they read preferences through
		// getInstance and would otherwise hit a null reference.
		getInstance = this;

		user_info_count = getUserCount();
		ker_info_count = getKerCount();
		sys_info_count = getSysCount();

		if (DEBUG_MODE) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectCustomSlowCalls() // API等级11，使用StrictMode.noteSlowCode
					.detectDiskReads().detectNetwork() // or .detectAll() for all
														// detectable problems
					.detectDiskWrites().penaltyLog() // 打印logcat
					.penaltyDialog() // 弹出警告框
					.penaltyFlashScreen() // API等级11
					.build());

			try {
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectLeakedClosableObjects()
						.detectLeakedSqlLiteObjects().penaltyLog()
						.setClassInstanceLimit(Class.forName("com.ralmero"),
								100).build());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Name of the private preferences file used by every accessor here except
	 * getVersionCodeFromHistory.
	 */
	private static final String USER_INFO = "user_info";

	public void saveUser(int uid) {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("uid", uid);
		// commit writes synchronously on the calling thread; its success flag is ignored here and
		// in every other save method.
		editor.commit();
	}

	public void saveName(String name) {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("name", name);
		editor.commit();
	}


	public void saveAuthStatue(int auth_statue) {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("auth_statue", auth_statue);
		editor.commit();
	}

	public void savePortrait(String portrait_uri) {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("portrait_uri", portrait_uri);
		editor.commit();
	}
	
	public void saveKerStatue(int statue) {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Kerstatue", statue);
		editor.commit();
	}

	/**
	 * Stored as an int and widened to long; returns 0 when no uid has been saved.
	 */
	public long getUserid() {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		int value = settings.getInt("uid", 0);
		return value;
	}
	
	public String getUserPortrait() {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		String portrait_uri = settings.getString("portrait_uri", null);
		return portrait_uri;
	}

	/**
	 * Falls back to the literal 用户 when no name has been saved.
	 */
	public String getUserNickName() {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		String name = settings.getString("name", "用户");
		return name;
	}

	/**
	 * A saved uid of 0 or below, including the default when nothing was saved, counts as logged
	 * out.
	 */
	public boolean hasLogin() {
		return getUserid() > 0;
	}


	public int getAuth_statue() {
		SharedPreferences settings = getInstance.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		int value = settings.getInt("auth_statue", 0);
		return value;
	}

	public int getKerstatue() {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		int statue = settings.getInt("Kerstatue", 0);
		return statue;
	}

	/**
	 * Writes the current value of user_info_count, so update the field first; the key matches the
	 * one getUserCount reads.
	 */
	public void saveUserCount() {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("user_info_count", user_info_count);
		editor.commit();
	}

	public void saveKerCount() {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("ker_info_count", ker_info_count);
		editor.commit();
	}

	public void saveSysCount() {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("sys_info_count", sys_info_count);
		editor.commit();
	}

	public int getUserCount() {
		SharedPreferences settings = getInstance.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		int value = settings.getInt("user_info_count", 0);
		return value;
	}

	public int getKerCount() {
		SharedPreferences settings = getInstance.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		int value = settings.getInt("ker_info_count", 0);
		return value;
	}

	public int getSysCount() {
		SharedPreferences settings = getInstance.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		int value = settings.getInt("sys_info_count", 0);
		return value;
	}

	/**
	 * startService only queues the start request, so isrun becomes true before MainService is
	 * actually running.
	 */
	public void startService() {
		Intent service = new Intent();
		service.setClass(App.this, MainService.class);           
		startService(service);
		MainService.isrun = true;
	}
	
	public void saveInviteCode(String code) {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("inviteCode", code);
		editor.commit();
	}

	/**
	 * The chat password that the server gives this user at login; MainActivity logs in to chat
	 * with it.
	 */
	public void saveChatPassword(String password) {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("chatPassword", password);
		editor.commit();
	}

	/**
	 * Returns null until saveChatPassword has stored a value.
	 */
	public String getChatPassword() {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		return settings.getString("chatPassword", null);
	}

	/**
	 * Returns 000 when no invite code has been saved.
	 */
	public String getInviteCode() {
		SharedPreferences settings = getInstance.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		String name = settings.getString("inviteCode", "000");
		return name;
	}
	
	/**
	 * Reads a separate version_code preferences file; nothing in this class writes it, and 0 is
	 * returned when the key is absent.
	 */
	public int getVersionCodeFromHistory() {
		SharedPreferences settings = getInstance.getSharedPreferences("version_code", Context.MODE_PRIVATE);
		return settings.getInt("version_code", 0);
	}
}
