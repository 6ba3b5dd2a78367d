/*
 * A background service that polls the server for notices every 10 seconds on its own thread. Each
 * reply that holds items is stored through SQLiteTools. It then triggers refresh on a listed
 * activity whose class name contains "MainActivity" and raises a status-bar notification built
 * from the last item. For type 100 it also shows a system-level dialog, whose positive button
 * posts a request for that mission. The static isrun flag is shared by the poll thread and
 * onDestroy: onDestroy clears it, the loop exits after its current sleep, and both places save the
 * three counts through App.
 */
package com.ralmero.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.activity.OrderInfoActivity;
import com.ralmero.activity.SystemMsgActivity;
import com.ralmero.eneity.NoticeInfo;
import com.ralmero.sqlite.SQLiteTools;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.vo.Mission;
import com.ralmero.vo.Notice;
import com.ralmero.vo.Task;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainService extends Service implements Runnable{
	
	public static ArrayList<Task> allTask = new ArrayList<Task>();
	/**
	 * volatile so the poll thread sees the false written by onDestroy on another thread.
	 */
	public static volatile boolean isrun = true;//判断线程是否执行
	Thread t;
	/**
	 * Only activities in this static list can be found by getActivityByName.
	 */
	public static ArrayList<Activity> allActivity=new ArrayList<Activity>();
	private ActivityFrame activityFrame;
	public static final int SUCCESS = 200;
	public static final int FAIL = 500;
	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
	
	/**
	 * Returns the first listed activity whose fully qualified class name contains name anywhere,
	 * or null; "MainActivity" matches com.ralmero.MainActivity.
	 */
	public static Activity getActivityByName(String name){
		Iterator<Activity> iterator = allActivity.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if(activity.getClass().getName().indexOf(name)>=0){
				return activity;
			}
		}
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		/*
		 * 判断线程是否存在
		 * 如果线程为空，那么创建线程并且将线程运行
		 * 如果线程不为空，那么将线程运行
		 */
		isrun = true;
		if(t==null){
			t = new Thread(this);
		}
		// isrun was set back to true just above, since onDestroy leaves it false and the static
		// value outlives the service instance.
		t.start();
	}
	
	/**
	 * 后台线程，周期性的从服务器获取消息
	 */
	public void run() {
		while(isrun){
			RequestParams params = new RequestParams();
			// The stored user id is read on each pass, so every request uses the id saved at that
			// moment; nid is always "0".
			params.addBodyParameter("uid", App.getInstance.getUserid()+"");
			params.addBodyParameter("nid", "0");
			SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.getNotification(), params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					System.out.println(arg1);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					System.out.println("success");
					Gson gson = new Gson();
					NoticeInfo info = null;
					try {
						// Malformed JSON is caught and leaves info null, which the check below
						// treats like a failed reply.
						info = gson.fromJson(arg0.result, NoticeInfo.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					// Only ok equal to 1 with a non-empty list leads to storing, refreshing and
					// notifying.
					if(info!=null&&info.getOk()==1){
						if(info.getList()==null||info.getList().size()==0){
							System.out.println("无消息");
						}else{
							System.out.println("消息:"+arg0.result);
							SQLiteTools.insert(MainService.this, info.getList()) ;
							//如果MainActivity开启那么刷新
							activityFrame = (ActivityFrame) getActivityByName("MainActivity");
							if(activityFrame != null){
								activityFrame.refresh();
							}
							addNotificaction(info);
						}
					}
				}
			});
			try {
				// 10000 ms between requests; an interrupt only prints the trace, and the loop goes
				// on while isrun stays true.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		//保存三个服务器信息的条数
		App.getInstance.saveUserCount();
		App.getInstance.saveKerCount();
		App.getInstance.saveSysCount();
		System.out.println("保存-user-->"+App.getInstance.user_info_count);
		System.out.println("保存-ker-->"+App.getInstance.ker_info_count);
		System.out.println("保存-sys-->"+App.getInstance.sys_info_count);
	}
	
	private void addNotificaction(NoticeInfo info) {
		NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//创建notification对象
		Notification notification=new Notification();
		notification.icon=R.drawable.ic_launcher;								//设置通知图标
		notification.tickerText="您有新的消息了！！";							//设置状态栏显示的通知文本提示
		notification.defaults=Notification.DEFAULT_SOUND;						//设置默认的提示音
		notification.flags|=Notification.FLAG_AUTO_CANCEL;						//设置通知栏自动消除
		notification.audioStreamType=Notification.STREAM_DEFAULT;
		notification.sound=Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
		
		Intent intent=new Intent(MainService.this,OrderInfoActivity.class);			//定义PendingIntent 设置跳转之后到某一界面
		//在这里判断跳转页面
		final int type=info.getList().get(info.getList().size()-1).getType();
		final Mission mission=info.getList().get(info.getList().size()-1).getMission();
		if(type<100){
			intent.setClass(MainService.this, SystemMsgActivity.class);
			intent.putExtra("fromID", 3);
		}else if(type==100){
			//跳出一个新的弹出框页面
			Log.e("-----", "type == 100");
			// Built on the application context, since a service has no activity window; the window
			// type is set to system alert below for the same reason.
			AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext(), android.R.style.Theme_Holo_Light_Dialog);
			builder.setTitle("系统推荐任务");
			// The amount shown is coins plus coins_add, so 10 and 5 display as 15.
			builder.setMessage("任务详情:"+mission.getDesc()+"\n金额:"+(mission.getCoins()+mission.getCoins_add()));
			builder.setNegativeButton("放弃", null);
			builder.setPositiveButton("抢单", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					RequestParams param = new RequestParams();
					param.addBodyParameter("uid", App.getInstance.getUserid()+"");
					param.addBodyParameter("mid", mission.getId()+"");
					HttpUtils HU = new HttpUtils();
					HU.send(HttpRequest.HttpMethod.POST, Url.LetMeIn(), param, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(getApplicationContext(),"网络错误请重试",Toast.LENGTH_LONG).show();
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("response", arg0.result);
							try {
								JSONObject JSO = new JSONObject(arg0.result);
								// The reply must hold an int "ok"; any other value shows errorMsg,
								// and a missing key throws JSONException and shows the network
								// message.
								if(JSO.getInt("ok")==1){
									Toast.makeText(getApplicationContext(), "您已经成功抢单，请耐心等待委托~", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(getApplicationContext(), JSO.getString("errorMsg"), Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(),"网络错误请重试",Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			});
			AlertDialog dialog = builder.create();
			dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));//设置dialog在view的最上层
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setInverseBackgroundForced(true);
			dialog.show();// 对话框显示
		}else if(type>100&&type<200){
			intent.putExtra("fromID", 2);
		}else{
			intent.putExtra("fromID", 1);
		}
		// Request code 0 with FLAG_ONE_SHOT makes the pending intent usable only once.
		PendingIntent pendingIntent=PendingIntent.getActivity(MainService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(MainService.this, "内容提示：", info.getList().get(info.getList().size()-1).getContent(), pendingIntent);
		// Fixed id 1, so each new notice replaces the previous notification instead of adding
		// another.
		notificationManager.notify(1, notification);
	}
	
	@Override
	public void onDestroy() {
		// Stops the poll loop after its current sleep; the thread then saves the counts again on
		// its own.
		isrun = false;
		System.out.println("Mainservice 结束！！！");
		App.getInstance.saveUserCount();
		App.getInstance.saveKerCount();
		App.getInstance.saveSysCount();
		super.onDestroy();
	}
}
