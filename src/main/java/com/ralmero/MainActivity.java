/*
 * Main screen of the app. It stacks a map fragment and five tab fragments in one container and
 * switches between them with hide and show, and it drives a side drawer whose entries open other
 * activities. It also handles the ker online and offline switch, which is posted to the server,
 * and logs into the chat service. A polling thread (run) asks the server for waiting kers every 10
 * seconds for the current mission id mid and sends each non-empty result to MyHandler, which
 * places markers on the map. That thread can be started from a mission result, an EventBus
 * message, a broadcast or the check of unfinished missions.
 */
package com.ralmero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.google.gson.Gson;
import com.ralmero.activity.ChatActivity;
import com.ralmero.activity.HelpCenterActivity;
import com.ralmero.activity.JoinKerActivity;
import com.ralmero.activity.LoginActivity;
import com.ralmero.activity.MyDiscountActivity;
import com.ralmero.activity.MyWalletActivity;
import com.ralmero.activity.Order;
import com.ralmero.activity.PersonalCenterActivity;
import com.ralmero.activity.PublishMission;
import com.ralmero.activity.SettingActivity;
import com.ralmero.eneity.EventMsg;
import com.ralmero.eneity.KersList;
import com.ralmero.eneity.ListMission;
import com.ralmero.fragment.EaseConversationListFragment;
import com.ralmero.fragment.FindFragment;
import com.ralmero.fragment.KerOfflineFragment;
import com.ralmero.fragment.KerOnlineFragment;
import com.ralmero.fragment.MapFragment;
import com.ralmero.fragment.NearByFragment;
import com.ralmero.main.ActivityFrame;
import com.ralmero.main.MainService;
import com.ralmero.util.AppManager;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.view.BadgeView;
import com.ralmero.view.CircleImageView;
import com.ralmero.vo.KerStat;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so that run() can be handed to new Threads as the waiting-ker polling loop.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, Runnable,ActivityFrame {

	private EaseConversationListFragment conversationListFragment;
	private DrawerLayout drawerLayout;
	private LinearLayout left_drawer;
	private boolean is_closed = false;

	/**
	 * Set to true by MyReceiver when a broadcast brings a nonzero mission id.
	 */
	public static boolean isPublish = false;
	/**
	 * Loop condition of run(). It is volatile so a write from another thread is seen by the
	 * sleeping poller. run() and check() both set it to true, and because it is static, clearing
	 * it ends every polling loop.
	 */
	public static volatile boolean isrun = true;

	private static final int photo_uri = 5;
	private Intent intent;

	protected static final String PHOTO_FILE_NAME = "/portrait.png";

	/**
	 * Root of external storage; startPhotoZoom writes the cropped portrait under it.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath();

	private CircleImageView portraitImg;

	protected static final String CUT_FILE_NAME = "/portrait_cut.png";

	/**
	 * Request code for the crop activity started by startPhotoZoom.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * Request code for PublishMission. onActivityResult branches on a result code of 4, not on
	 * this request code.
	 */
	private static final int Confirm = 4;

	/**
	 * Request code for PersonalCenterActivity. onActivityResult matches it only when the result
	 * code is neither 4 nor 5.
	 */
	private static final int PERSONAL_CENTER = 5;
	/**
	 * Result code that makes onActivityResult finish this activity.
	 */
	private static final int setting_back = 6;

	/**
	 * Static so that the static MyHandler and the receiver can reach the map fragment without
	 * holding an activity reference.
	 */
	public static MapFragment map;

	public static TextView nickName;
	private KerOnlineFragment online;
	private KerOfflineFragment off;
	/**
	 * Decides which ker panel changeFragment(off) shows: the online fragment when true, the
	 * offline one when false.
	 */
	private boolean isOnline = false;
	/**
	 * Counts logged-in resumes. Only while it is 0 does onResume run check, the chat login and the
	 * badge refresh, so these happen once per activity instance.
	 */
	private int tag = 0;

	/**
	 * Red "new" marker attached to the button bt. It is shown when unread counters are positive or
	 * a chat message arrives.
	 */
	private BadgeView badge;

	private Button bt;

	private FindFragment find;

	private NearByFragment nearBy;

	/**
	 * One-hot record of the checked bottom tab: index 0 is radio_button0, 1 is radio_button1, 2 is
	 * radio_button3 and 3 is radio_button4. KeepRaduiButtonCheckStatus re-checks whichever button
	 * is flagged.
	 */
	private int[] status;
	
	/**
	 * Time of the last back press that showed the exit hint; 0 until the first press.
	 */
	private long  mExitTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in both activity lists; onDestroy removes it from both.
		MainService.allActivity.add(this);
		AppManager.getAppManager().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.drawer);
		UmengUpdateAgent.setUpdateOnlyWifi(false); //以4g网络是否更新
		UmengUpdateAgent.update(MainActivity.this);//更新
		// Subscribes onEventMainThread; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Created before any polling thread can start, because run() posts its results through it.
		myHandler = new MyHandler(this);
		
		// Map tab starts as the checked tab.
		status = new int[4];
		status[0] =1;
		
		//初始化广播接收器
		IntentFilter intentFilter = new IntentFilter();
		// MyReceiver listens for this action and restarts polling with the mission id it carries.
		intentFilter.addAction("android.intent.action.MY_BROADCAST");
		registerReceiver(receiver, intentFilter);

		// Each start resets the stored ker state to offline.
		App.getInstance.saveKerStatue(0);

		// Must exist before MyHandler handles its first message, since it records the ker ids
		// already placed on the map.
		ids = new ArrayList<Integer>();

		// Looked up before init(), which attaches a click listener to it.
		portraitImg = (CircleImageView) findViewById(R.id.photo);

		// 创建Fragment
		conversationListFragment = new EaseConversationListFragment();
		find = new FindFragment();
		nearBy = new NearByFragment();
		off = new KerOfflineFragment();
		online = new KerOnlineFragment();
		map = new MapFragment();

		// 添加到Fragment管理器
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.tabcontent, map).commit();
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.tabcontent, conversationListFragment)
				.commit();
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.tabcontent, find).commit();
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.tabcontent, nearBy).commit();
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.tabcontent, off).commit();
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.tabcontent, online).commit();
		// All six fragments share the same container. Everything except the map is hidden now, and
		// later switches only change visibility, so each fragment keeps its state.
		getSupportFragmentManager().beginTransaction()
				.hide(conversationListFragment).hide(find).hide(nearBy)
				.hide(off).hide(online).show(map).commit();

		this.init();

		// Auth status 0 or 2 opens the join screen, status 3 asks the server to mark the ker
		// online, and any other status (such as 1) does nothing.
		off.setOnButtonClickListener(new KerOfflineFragment.OnButtonClickListener() {

			@Override
			public void OnClick(View v) {
				switch (v.getId()) {
				case R.id.ker_shangxian:
					switch (App.getInstance.getAuth_statue()) {
					case 0:
					case 2:
						Intent intent = new Intent(MainActivity.this,
								JoinKerActivity.class);
						MainActivity.this.startActivity(intent);
						break;
					case 3:
						// The drawer stays locked closed while the ker is online; the failure
						// callback unlocks it again.
						drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
						RequestParams params = new RequestParams();
						// Writes carry isUp "1" plus a status value, here "1" for online. onResume
						// sends isUp "0" with no status and reads the reply.
						params.addBodyParameter("uid", "" + App.getInstance.getUserid());
						params.addBodyParameter("isUp", "1");
						params.addBodyParameter("status", "1");
						HttpUtils http = SingleXUtil.getInstance();
						http.send(HttpRequest.HttpMethod.POST, Url.synKerStatus(), params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										// 保存K使者上线的状态
										isOnline = true;
										// The state only flips after the server accepts it, so a
										// network failure leaves the offline panel in place.
										changeFragment(online);
										App.getInstance.saveKerStatue(1);
									}

									@Override
									public void onFailure(
											HttpException arg0, String arg1) {
										drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
										Toast.makeText(MainActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
									}
								});
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		});

		// Going offline unlocks the drawer before the request is sent; the failure callback locks
		// it again because the ker is still online.
		online.setOnTextClickListener(new KerOnlineFragment.onTextClickListener() {

			@Override
			public void OnClick(View v) {
				switch (v.getId()) {
				case R.id.ker_offline:

					// Made visible at once, whatever the outcome of the request.
					findViewById(R.id.center).setVisibility(View.VISIBLE);
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
					RequestParams params = new RequestParams();
					params.addBodyParameter("uid", "" + App.getInstance.getUserid());
					params.addBodyParameter("isUp", "1");
					params.addBodyParameter("status", "0");
					HttpUtils http = SingleXUtil.getInstance();
					http.send(HttpRequest.HttpMethod.POST, Url.synKerStatus(), params,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									isOnline = false;
									App.getInstance.saveKerStatue(0);
									// isOnline is already false here, so changeFragment(off) shows
									// the offline panel.
									changeFragment(off);
									((TextView) findViewById(R.id.ker_offline))
											.setVisibility(View.GONE);
								}

								@Override
								public void onFailure(
										HttpException arg0, String arg1) {
									drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
									Toast.makeText(MainActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
								}
							});
					break;
				default:
					break;
				}
			}
		});

		// A tapped conversation opens ChatActivity with the conversation's user name as the chat
		// partner id.
		conversationListFragment
				.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {

					@Override
					public void onListItemClicked(EMConversation conversation) {
						System.out.println("onListItemClicked");
						System.out
								.println("name--->" + conversation.getUserName());
						startActivity(new Intent(MainActivity.this, ChatActivity.class).putExtra("userId",
								conversation.getUserName()));
					}
				});

		// setArguments has to run before the map fragment becomes active. The add transactions
		// committed above are only scheduled at this point, not yet executed.
		this.setUpIntent();

		// Cached login state that onClick, toggleMenu and the avatar listener read. onClick and
		// onResume refresh it.
		isLogin = App.getInstance.hasLogin();

		// Every creation writes false for isKuber into the user_status preferences.
		getSharedPreferences("user_status", MODE_PRIVATE).edit()
				.putBoolean("isKuber", false).commit();
		
		if (App.getInstance.hasLogin()) {
			App.getInstance.startService();
		}
	}
	
	/**
	 * Static with a weak reference, so a queued message does not keep a destroyed activity alive.
	 * It works only on static fields (kersList, ids, map, mid) and does nothing once the activity
	 * is gone.
	 */
	private static class MyHandler extends Handler{
		WeakReference<MainActivity> mActivity;
		public MyHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = mActivity.get();
			if(activity!=null){
				switch (msg.what) {
				case 1:
					// The object comes from the success callback in run(), which sends only lists
					// whose ok value is 1 and that are not empty.
					kersList = (KersList) msg.obj;
					HashMap<String, KerStat> hashmap = new HashMap<String, KerStat>();
					// Users whose id is already in ids are skipped, so repeated polls never add a
					// marker twice. For example, if a poll returns users 7 and 9 after 7 was
					// placed earlier, only 9 is added and passed on.
					for (int j = 0; j < kersList.getList().size(); j++) {
						// 已经标注过的K使者跳过
						if (ids.size() > 0 && ids.contains(kersList.getList().get(j)
								.getUser().getId())) {
							continue;
						}
						ids.add(kersList.getList().get(j).getUser().getId());
						LatLng lan = new LatLng(kersList.getList().get(j)
								.getLat(), kersList.getList().get(j).getLon());
						map.addker(lan);
						map.setCanelButton();
						// The key is the hash code of the LatLng as a string, so two entries with
						// equal coordinates share a key and the later one replaces the earlier.
						hashmap.put(lan.hashCode() + "",
								kersList.getList().get(j));
						Log.e("lan_code", lan.hashCode() + "");
					}
					// Receives only the kers that are new in this poll, together with the current
					// mission id.
					map.handlerData(hashmap, mid);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	}
	private MyHandler myHandler;
	

	/**
	 * Asks for the user's unfinished missions. The first one with status 0 becomes mid, turns the
	 * map search on with 180 and its ttl, and starts a polling thread. An empty list, or one
	 * without status 0, changes nothing, and failures are ignored.
	 */
	private void check() {

		RequestParams rp = new RequestParams();
		rp.addBodyParameter("uid", "" + App.getInstance.getUserid());
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.fetchMyUndoMission() , rp,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Gson gson = new Gson();
						ListMission listMission = gson.fromJson(arg0.result,
								ListMission.class);
						// The loop returns at the first match, so at most one thread is started
						// per call.
						int i = listMission.getList().size();
						int j = 0;
						while (j < i ) {
							if (listMission.getList().get(j).getStatus() == 0) {
								MainActivity.isrun = true;
								mid = listMission.getList().get(j).getId()+"";
								map.getmid(mid);
								map.setSearch(true, 180);
								map.setBeyond(listMission.getList().get(j).getTtl());
								t = new Thread(MainActivity.this);
								t.start();
								return;
							}
							j++;
						}
					}
				});

	}

	public static boolean isLogin;
	public static KersList kersList;
	public static List<Integer> ids;

	/**
	 * Copies four string extras from the launching intent into the map's arguments and adds
	 * isSearching = true. A missing key is stored as null, and nothing is copied when there are no
	 * extras.
	 */
	private void setUpIntent() {

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				Bundle b = new Bundle();
				b.putString("uid", getIntent().getExtras().getString("uid"));
				b.putString("coins", getIntent().getExtras().getString("coins"));
				b.putString("desc", getIntent().getExtras().getString("desc"));
				b.putString("property",
						getIntent().getExtras().getString("property"));
				b.putBoolean("isSearching", true);
				map.setArguments(b);
			}
		}
	}

	/**
	 * Three cases. The map hides everything else. off shows the online or the offline panel
	 * depending on isOnline, so callers can pass off for "the ker panel". Any other fragment is
	 * shown alone.
	 */
	private void changeFragment(Fragment fragment) {
		if (fragment == map) {
			getSupportFragmentManager().beginTransaction()
					.hide(conversationListFragment).hide(find).hide(nearBy)
					.hide(off).hide(online).show(map).commit();
		} else {
			if (fragment == off) {
				if (isOnline) {
					getSupportFragmentManager().beginTransaction()
							.hide(conversationListFragment).hide(find)
							.hide(nearBy).hide(off).hide(map).show(online)
							.commit();
				} else {
					getSupportFragmentManager().beginTransaction()
							.hide(conversationListFragment).hide(find)
							.hide(nearBy).hide(map).hide(online).show(off)
							.commit();
				}
			} else {
				getSupportFragmentManager().beginTransaction().hide(map)
						.hide(find).hide(nearBy).hide(off)
						.hide(conversationListFragment).hide(online)
						.show(fragment).commit();
			}

		}
	}

	/**
	 * Looks up the drawer and wires every tab, drawer entry and the avatar to this activity. It
	 * depends on the layout set in onCreate.
	 */
	public void init() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		left_drawer = (LinearLayout) findViewById(R.id.left_drawer);

		this.bt = (Button) findViewById(R.id.bt);
		badge = new BadgeView(this,bt);
		badge.setTextSize(8);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		// Sum of the three unread counters. The badge is shown when it is positive but is never
		// hidden here; refresh() hides it.
		int count = App.getInstance.ker_info_count+App.getInstance.sys_info_count+App.getInstance.user_info_count;
		if(count>0){
			badge.setText("new");
			badge.show();
		}
		((RadioButton) findViewById(R.id.radio_button0))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button1))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button3))
		.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button4))
		.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button2))
				.setOnClickListener(this);
		// Drawer entries layout1 to layout7, plus the map and help views, are all dispatched in
		// onClick by view id.
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		findViewById(R.id.layout3).setOnClickListener(this);
		findViewById(R.id.layout4).setOnClickListener(this);
		findViewById(R.id.layout5).setOnClickListener(this);
		findViewById(R.id.layout6).setOnClickListener(this);
		findViewById(R.id.layout7).setOnClickListener(this);
		findViewById(R.id.map).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);

		ker = (TextView) findViewById(R.id.help);
		nickName = (TextView) findViewById(R.id.nick_name);

		// 设置头像
		portraitImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the cached flag at click time; onResume keeps it current.
				if (isLogin) {
					startActivity(new Intent(MainActivity.this,
							PersonalCenterActivity.class));
				} else {
					startActivity(new Intent(MainActivity.this,
							LoginActivity.class));
				}
			}
		});

		// 获取存储的个人昵称
		nickName.setText(App.getInstance.getUserNickName());
	}

	// 判断是否有Sdcard
	public boolean hasSdcard() {
		// True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives
		// false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// Re-read on every click because login can change in other activities.
		isLogin = App.getInstance.hasLogin();
		switch (v.getId()) {
		case R.id.radio_button2:

			if (isLogin) {
				this.intent = new Intent(this, PublishMission.class);
				// The location label holds this placeholder while locating. Publishing waits until
				// it has changed and passes the label text as the location extra.
				if(!MapFragment.curLocation.getText().toString().equals("正在定位....")){
					this.intent.putExtra("location", MapFragment.curLocation.getText().toString());
					startActivityForResult(this.intent, Confirm);
				}else{
					Toast.makeText(this, "请耐心等待定位完成哦", Toast.LENGTH_SHORT).show();
				}
			} else {

				Toast.makeText(this, "需要先注册成为用户才可以发布请求哦~", Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.layout1:
			if (isLogin) {
				this.intent = new Intent(this, PersonalCenterActivity.class);
				startActivityForResult(this.intent, PERSONAL_CENTER);
			} else {
				this.intent = new Intent(this, LoginActivity.class);
				startActivity(this.intent);
			}

			break;

		// 加入K使者逻辑
		case R.id.layout4:
			if (isLogin) {
			    // Auth status 3 means already a ker and 1 means an application is pending; any
			    // other value opens the application screen.
			    if(App.getInstance.getAuth_statue()==3){
			    	Toast.makeText(this, "您已经是K使者,请勿重复申请", Toast.LENGTH_SHORT).show();
			    }else if(App.getInstance.getAuth_statue()==1){
			    	Toast.makeText(this, "您已经提交申请，请耐心等待", Toast.LENGTH_SHORT).show();
			    }else{
			    	this.intent = new Intent(this, JoinKerActivity.class);
			    	startActivity(this.intent);
			    }
			}else{
				this.intent = new Intent(this, LoginActivity.class);
				startActivity(this.intent);
			}
			break;
		case R.id.layout3:
			if (isLogin) {
				this.intent = new Intent(this, MyWalletActivity.class);
				startActivity(this.intent);
			} else {
				this.intent = new Intent(this, LoginActivity.class);
				startActivity(this.intent);
			}

			break;
		case R.id.layout5:
			if (isLogin) {
				this.intent = new Intent(this, MyDiscountActivity.class);
				startActivity(this.intent);
			} else {
				this.intent = new Intent(this, LoginActivity.class);
				startActivity(this.intent);
			}

			break;
		case R.id.layout7:
			this.intent = new Intent(this, SettingActivity.class);
			// The settings screen can answer with setting_back (6), which closes this activity in
			// onActivityResult.
			startActivityForResult(this.intent,1);
			break;
		case R.id.layout6:
			if (isLogin) {
				this.intent = new Intent(this, HelpCenterActivity.class);
				startActivity(this.intent);
			} else {
				this.intent = new Intent(this, LoginActivity.class);
				startActivity(this.intent);
			}

			break;
		case R.id.layout2:
			if (isLogin) {
				this.intent = new Intent(this, Order.class);
				startActivity(this.intent);
			} else {
				this.intent = new Intent(this, LoginActivity.class);
				startActivity(this.intent);
			}
			break;
		case R.id.map:
			changeFragment(map);
			break;
		// Leads to the ker panel; changeFragment(off) picks online or offline.
		case R.id.help:
			if(isLogin){
				changeFragment(off);
			}else{
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. Other keys use the default handling.
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Exit needs two presses within 2000 ms. With presses at t and t+1500 the app exits;
			// at t+2500 the second press shows the hint again and restarts the window. Since
			// mExitTime starts at 0, the first press always shows the hint.
			if(System.currentTimeMillis()-mExitTime>2000){
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			}else{
				AppManager.getAppManager().AppExit(this);
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Every level only falls through to break; the only work is the super call.
		switch (level) {
		case TRIM_MEMORY_COMPLETE:
			break;
		case TRIM_MEMORY_BACKGROUND:
			break;
		case TRIM_MEMORY_MODERATE:

			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking fires this callback too; only the newly checked button is handled.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				changeFragment(map);
				status[0] =1;
				for(int i=1;i<status.length;i++){
					status[i] =0;
				}
				break;
			case R.id.radio_button1:
				// The flag is set even when the user is not logged in and is sent to the login
				// screen instead.
				status[1] =1;
				status[0] =0;
				status[2] =0;
				status[3] =0;
				if (isLogin) {
					changeFragment(nearBy);
				} else {
					Toast.makeText(this, "需要先注册成为用户才可以查看哟~", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.radio_button2:
				KeepRaduiButtonCheckStatus();
				break;
			case R.id.radio_button3:
				status[3] =0;
				status[0] =0;
				status[1] =0;
				status[2] =1;
				if (isLogin) {
					badge.hide();
					changeFragment(conversationListFragment);
				} else {
					Toast.makeText(this, "需要先注册成为用户才可以查看消息哟~", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.radio_button4:
				status[3] =1;
				status[0] =0;
				status[1] =0;
				status[2] =0;
				if (isLogin) {
					changeFragment(find);
				} else {
					Toast.makeText(this, "需要先注册成为用户才可以查看K发现哟~", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	}
	
	
	private MyReceiver receiver = new MyReceiver();
	/**
	 * The current polling thread, shared by every place that starts one so that a live thread can
	 * be detected or interrupted.
	 */
	public static Thread t;
	/**
	 * Mission id as a string, read once by run() when it builds its request.
	 */
	private static String mid;

	/*
	 * 回调请求结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code first. 4 is a published mission, 5 hides the map's flipper,
		// and the rest fall through to the request code and setting_back checks.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 4) {
			changeFragment(map);
			// A result code of 4 requires a data intent carrying mid.
			mid = data.getStringExtra("mid");
			Log.e("MainAct", "mid1=" + mid);
			map.getmid(mid);
			map.setSearch(true, 180);
			// Starts a thread only when none is alive, so only one poller runs for this path. A
			// running poller keeps its old mid.
			if (t == null || !t.isAlive()) {  
				t = new Thread(this);
				t.start();
			}
		}else if(resultCode == 5){// 隐藏view flipper
			System.out.println("调用ADD_money 隐藏view flipper");
			MapFragment.flipper.setVisibility(View.GONE);
		}else{
			if (requestCode == PERSONAL_CENTER) {
				nickName.setText(App.getInstance.getUserNickName());
				String path = App.getInstance.getUserPortrait();
				// 判断两种情况，一种头像进行了 更改，一种则是跳过被点击取消按钮
				if (resultCode == RESULT_OK) {
					if (path != null) {
						String uri = Url.downImage() +"?uid="+App.getInstance.getUserid()+"&path="+path;
						Picasso.with(this).load(uri).fit().centerCrop()
								.into(portraitImg);
					}
				}
			}else if(resultCode == setting_back){
				finish();
			}
		}
	}

	/**
	 * EventBus delivers this on the main thread. Only the "start thread" message acts, starting a
	 * poller when none is alive.
	 */
	public void onEventMainThread(EventMsg event) {
		if (event.getMsg().equals("start thread")) {
			Log.e("MainAct", "start thread");
			if (t == null || !t.isAlive()) {
				t = new Thread(this);
				t.start();
			}
		}
	}

	/**
	 * An int extra mid of 0 (also the default when the extra is missing) is ignored.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int m_id = intent.getIntExtra("mid", 0);
				if(m_id!=0){
					Log.e("--mid--", m_id+"------");
					mid = m_id+"";
					map.setSearch(true, 180);
					isPublish = true;
					// Interrupting the old thread makes its Thread.sleep throw, and the catch in
					// run() ends that loop. An interrupt that arrives during the send stays
					// pending and makes the next sleep throw. The new thread then polls with the
					// new mid.
					if (t != null) {
						t.interrupt();
					}
					t = new Thread(MainActivity.this);
					t.start();
				}
			}
		}
	}

	/**
	 * Starts the system crop activity for a square 320x320 image. The result is written to the cut
	 * file under path and returned under PHOTO_REQUEST_CUT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置文件类型
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 裁剪后的 长宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// The parameter has already been used as the crop input; it is reused here for the output
		// file.
		uri = Uri.fromFile(new File(path, CUT_FILE_NAME));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		Log.e("cc", "uri_path:" + uri.getPath());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Fills in the drawer labels and icons and opens the drawer for logged-in users; other users
	 * are sent to login.
	 */
	public void toggleMenu(View v) {
		if (isLogin) {
			((TextView) findViewById(R.id.user_wallet)).setText("我的订单");
			((ImageView) findViewById(R.id.wallet_img))
					.setImageResource(R.drawable.slidemenu_order);
			((TextView) findViewById(R.id.user_order)).setText("我的钱包");
			((ImageView) findViewById(R.id.order_img))
					.setImageResource(R.drawable.slidemenu_wallet);
			((TextView) findViewById(R.id.join_ker)).setText("加入K使者");
			((ImageView) findViewById(R.id.ker_img))
					.setImageResource(R.drawable.slidemenu_joinker);
			((TextView) findViewById(R.id.user_discount)).setText("我的优惠");
			((ImageView) findViewById(R.id.discount_img))
					.setImageResource(R.drawable.slidemenu_discount);
			((TextView) findViewById(R.id.help_center)).setText("帮助中心");
			drawerLayout.openDrawer(left_drawer);
			// Flipped each time the drawer is opened here.
			is_closed = !is_closed;
		} else {
			Toast.makeText(this, "需要先注册成为用户才可以查看哦~", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// A field is filled only while it is still null and the attached fragment has the matching
		// type, so references created in onCreate are kept.
		if (map == null && fragment instanceof MapFragment) {
			map = (MapFragment) fragment;
		} else if (conversationListFragment == null
				&& fragment instanceof EaseConversationListFragment) {
			conversationListFragment = (EaseConversationListFragment) fragment;
		} else if (find == null && fragment instanceof FindFragment) {
			find = (FindFragment) fragment;
		} else if (nearBy == null && fragment instanceof NearByFragment) {
			nearBy = (NearByFragment) fragment;
		} else if (online == null && fragment instanceof KerOnlineFragment) {
			online = (KerOnlineFragment) fragment;
		} else if (off == null && fragment instanceof KerOfflineFragment) {
			off = (KerOfflineFragment) fragment;
		}
	}

	private TextView ker;

	/**
	 * super is not called and nothing is put into outState, so no fragment or view state is saved
	 * here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-checks the tab recorded in status after returning from other screens.
		KeepRaduiButtonCheckStatus();

		nickName.setText(App.getInstance.getUserNickName());

		// The portrait URL is built from uid and stored path on every resume, logged in or not.
		// The logged-out branch below then replaces it with the default image.
		String path = Url.downImage() +"?uid="+App.getInstance.getUserid()+"&path="+App.getInstance.getUserPortrait();
		Picasso.with(this).load(path).fit().centerCrop().into(portraitImg);

		isLogin = App.getInstance.hasLogin();
		if (isLogin) {
			String portrait_path = App.getInstance.getUserPortrait();
			// Runs only on the first logged-in resume. It resumes any unfinished mission, logs
			// into chat, copies the stored unread counts and updates the badge.
			if (tag == 0) {
				check();
				this.login(App.getInstance.getUserid()+"", App.getInstance.getChatPassword());
				App.getInstance.user_info_count = App.getInstance.getUserCount();
				App.getInstance.ker_info_count = App.getInstance.getKerCount();
				App.getInstance.sys_info_count = App.getInstance.getSysCount();
				this.refresh();
				if(portrait_path==null){
					Picasso.with(MainActivity.this).load(portrait_path).fit().centerCrop()
					.into(portraitImg);
				}else{
					String uid = App.getInstance.getUserid()+"";
					String uri = Url.downImage()+"?uid="+uid+"&path="+portrait_path;
					Picasso.with(MainActivity.this).load(uri).fit().centerCrop()
							.into(portraitImg);
				}
				tag++;
			}
		} else {
			Picasso.with(this).load(R.drawable.default_portrait).fit()
					.centerCrop().into(portraitImg);
		}
		
		RequestParams params = new RequestParams();

		// A positive user id means a user is known. The status read (isUp "0") returns a "ker"
		// object whose auth_status is stored for the ker-related click handlers.
		if (App.getInstance.getUserid() > 0) {
			params.addBodyParameter("uid", String.valueOf(App.getInstance.getUserid()));
			params.addBodyParameter("isUp", "0");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,Url.synKerStatus(), params,
					new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							Gson g = new Gson();
							KerStat kerStat = null;
							try {
								JSONObject obj = new JSONObject(response.result);
								kerStat = g.fromJson(obj.getJSONObject("ker").toString(),KerStat.class);
								App.getInstance.saveAuthStatue(kerStat.getAuth_status());//保存认证状态
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(MainActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	/**
	 * Maps each status index to its button: 0 and 1 go to radio_button0 and radio_button1, while 2
	 * and 3 go to radio_button3 and radio_button4.
	 */
	private void KeepRaduiButtonCheckStatus(){
		if(status[0]==1){
			((RadioButton) findViewById(R.id.radio_button0)).setChecked(true);
		}
		
		if(status[1]==1){
			((RadioButton) findViewById(R.id.radio_button1)).setChecked(true);
		}
		
		if(status[2]==1){
			((RadioButton) findViewById(R.id.radio_button3)).setChecked(true);
		}
		
		if(status[3]==1){
			((RadioButton) findViewById(R.id.radio_button4)).setChecked(true);
		}
		
	}

	/**
	 * Kept so that onDestroy can unregister the exact listener that login registered.
	 */
	private EMEventListener chatListener;

	/**
	 * Logs into the chat server with the user id and chat password. Only after success is the
	 * message listener registered. It forwards each new message to the notifier, refreshes the
	 * conversation list and shows the badge. Errors are only printed.
	 */
	private void login(String uid, String password) {
		// 获取EaseUI实例
		EaseUI.getInstance().init(this);
		// 调用SDK登录方法登录聊天服务器
		EMChatManager.getInstance().login(uid, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				System.out.println("环信后台登入成功");

				EMChatManager.getInstance().registerEventListener(
						chatListener = new EMEventListener() {

							@Override
							public void onEvent(EMNotifierEvent event) {

								if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
									EMMessage message = (EMMessage) event
											.getData();

									// 提示新消息
									EaseUI.getInstance().getNotifier()
											.onNewMsg(message);
									System.out.println("mainactivity on msg 方法!!!");
									conversationListFragment.refresh();
									
									//显示小红点
									MainActivity.this.badge.setText("new");
									MainActivity.this.badge.show();
								}
							}
						});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				System.out.println("环信后台登入失败");
			}
		});
	}

	@Override
	public void run() {
		// Setting it again here lets a new thread run even after an earlier stop cleared the flag.
		isrun = true;
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("uid",
				App.getInstance.getUserid()+"");
		// mid is captured once; a later change needs a new thread, which MyReceiver provides.
		rp.addBodyParameter("mid", mid);
		Log.e("MainAct", "mid2=" + mid);
		try {
			// The send is asynchronous and returns at once, so requests go out about every 10
			// seconds (0 s, 10 s, 20 s, …). isrun is checked again only after each sleep.
			while (isrun) {
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST,
						Url.gainWaitingKers(), rp, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Gson gson = new Gson();
								KersList kersList = gson.fromJson(arg0.result,
										KersList.class);
								// Only answers with ok equal to 1 and a non-empty list reach the
								// handler, as message 1.
								if (kersList.getOk() == 1) {
									if (kersList.getList().size() > 0) {
										Message msg = new Message();
										msg.what = 1;
										msg.obj = kersList;
										// 使用handler发送更新UI消息
										myHandler.sendMessage(msg);
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
							}
						});
				Thread.sleep(10000);
			}
		} catch (Exception e) {
			System.out.println("网络异常");
			e.printStackTrace();
		}
	}

	/**
	 * Shows the badge when the three unread counters add up to more than 0 and hides it otherwise,
	 * then redraws the conversation list if it exists.
	 */
	@Override
	public void refresh() {
		int count = App.getInstance.ker_info_count+App.getInstance.sys_info_count+App.getInstance.user_info_count;
		System.out.println("App.getInstance.ker_info_count--->"+App.getInstance.ker_info_count);
		System.out.println("App.getInstance.sys_info_count--->"+App.getInstance.sys_info_count);
		System.out.println("App.getInstance.user_info_count--->"+App.getInstance.user_info_count);
		if(count>0){
			badge.setText("new");
			badge.show();
		}else{
			badge.hide();
		}
		
		if(conversationListFragment!=null){
			System.out.println("从mainactivity刷新listfragment处UI");
			conversationListFragment.refeshView();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainService.allActivity.remove(this);
		MainService.isrun = false;
		unregisterReceiver(receiver);
		// Drops queued marker updates so none are handled after destruction.
		myHandler.removeCallbacksAndMessages(null);
		//关闭activity
		AppManager.getAppManager().finishActivity(this);
		//取消注册
		EventBus.getDefault().unregister(this);
		// Removes the chat listener that login added.
		EMChatManager.getInstance().unregisterEventListener(chatListener);
	}

}
