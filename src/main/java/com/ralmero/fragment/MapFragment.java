/*
 * Runs the home map screen: an AMap 2D map that finds the user, shows the address and nearby ker
 * count for the camera target, pages through the user's open missions, and runs a timed search
 * during which ker markers can be tapped and chosen. Enabling the my-location layer makes the map
 * call activate. The first good fix is passed to the map and uploaded when logged in, and
 * deactivate then drops the proxy, which lets onCameraChangeFinish start reverse geocoding. Search
 * state is kept in statics shared with MainActivity (isrun, ids, kersList) and in the static
 * hashmap, search and flipper fields, so the static stopSearching and outside callers work on the
 * same views. setSearch starts a count timer whose expiry, while isBeyond holds, resets that state
 * and asks whether to republish or cancel mid; Cancel, republish and delegate reset or restart it
 * once the server answers with ok equal to 1.
 */
package com.ralmero.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.MainActivity;
import com.ralmero.R;
import com.ralmero.activity.ChatActivity;
import com.ralmero.activity.PayActivity;
import com.ralmero.activity.PersonalCenterActivity;
import com.ralmero.eneity.AccountInfo;
import com.ralmero.eneity.EventMsg;
import com.ralmero.eneity.KersList;
import com.ralmero.eneity.ListMission;
import com.ralmero.util.JsonTools;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.view.HKImageview;
import com.ralmero.vo.KerStat;
import com.ralmero.vo.Mission;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home map Fragment
 */
@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
@SuppressWarnings("deprecation")
public class MapFragment extends Fragment implements LocationSource, AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, GestureDetector.OnGestureListener, AMap.OnInfoWindowClickListener,
AMap.OnMapClickListener{
	// Gets the flipper's touch events in flipperInit and hands them to simpleGestureListener, not
	// to this fragment's own gesture callbacks.
	GestureDetector detector;

	// Loaded from R.anim.tip with a linear interpolator; startSearching runs it on the search icon
	// and stopSearching clears it.
	Animation operatingAnim;
	// Used in pairs on flings: the left pair with showNext, the right pair with showPrevious.
	Animation leftInAnimation, leftOutAnimation, rightInAnimation, rightOutAnimation;

	// Request code passed to startActivityForResult when getAccountInfo opens PayActivity.
	private static int ADD_MONEY = 5;
	// Static so that other classes can reach the map; many paths here call clear on it, which
	// removes every marker including ker markers.
	public static AMap amap; // 地图
	private UiSettings setting;
	// Mission id used by the cancel button, the expiry dialog and delegate; getmid and handlerData
	// overwrite it.
	private String mid;
	private MapView myMapView; // 定义一个地图控件
	/**
	 * 定位控件
	 */
	private LocationSource.OnLocationChangedListener mListener;

	LinearLayout layout;
	HorizontalScrollView scroll;
	List<View> list;
	private View view;
	// Kept from onCreateView so that mission pages, dialogs and info windows built later can
	// inflate layouts.
	private LayoutInflater inflater;
	// One progress dialog shared by every request that shows progress; each caller sets its own
	// message before show and dismisses it in both callbacks.
	ProgressDialog dialog;

	// Non-null only while the map's location source is active; onCameraChangeFinish skips
	// geocoding while it is set.
	private LocationManagerProxy locationManager;

	// map and ker are looked up in the hosting activity's layout and act as tab labels;
	// ker_surround lives in this fragment's view and shows the nearby ker count.
	private TextView map, ker, ker_surround;

	/**
	 * Widget displayed on the current view
	 */
	private HKImageview relocateImage, query_mission;
	// Holds one page per open mission; static so that stopSearching can reach it.
	public static ViewFlipper flipper;
	ImageView icon_locate;

	// Last marker tapped, kept so that a tap on the map can hide its info window.
	private Marker currentMarker;// 当前marker对象

	/**
	 * Camera position after the last finished camera change
	 */
	public static CameraPosition position;
	// These statics let the static stopSearching and other classes reach the same views; they are
	// reassigned each time onCreateView runs.
	public static TextView curLocation;
	public static ImageView search;
	public static LinearLayout lineartop;
	public static RelativeLayout timecount;
	public static count beyondtime;
	// Maps the string form of a marker position's hashCode to the KerStat shown in that marker's
	// info window; null until handlerData fills it, and set back to null whenever a search ends.
	public static HashMap<String, KerStat> hashmap;
	int curIndex = 0;
	boolean isBeyond = true;

	// Views from the activity are looked up with getActivity().findViewById, so the activity's
	// layout must already contain R.id.map and R.id.help when this runs.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.activity_location, container, false);
		dialog = new ProgressDialog(this.getActivity());
		// Detects gestures using the inner simpleGestureListener, which acts only on horizontal
		// flings.
		detector = new GestureDetector(new simpleGestureListener());

		map = (TextView) getActivity().findViewById(R.id.map);
		ker = (TextView) getActivity().findViewById(R.id.help);
		curLocation = (TextView) view.findViewById(R.id.kubang_user_cur_location);
		icon_locate = (ImageView) view.findViewById(R.id.icon_location);
		// Placeholder text until a reverse geocode result replaces it.
		curLocation.setText("正在定位....");
		ker_surround = (TextView) view.findViewById(R.id.ker_surround);

		// 取消需求
		mission_cancel = (Button) view.findViewById(R.id.mission_cancel);
		// Asks for confirmation first; only the positive button calls Cancel, using whatever mid
		// holds at that moment.
		mission_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setMessage("确认要取消发布当前的需求吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Cancel(mid);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();

			}
		});

		// 活动关注更多
		lineartop = (LinearLayout) view.findViewById(R.id.linear_top);
		timecount = (RelativeLayout) view.findViewById(R.id.time_count);

		// 重新定位
		relocateImage = (HKImageview) view.findViewById(R.id.relocate);
		// Padding of four pixels on each side; the touch target stays the same size.
		relocateImage.setPadding(4, 4, 4, 4);
		// Moves the camera to a fresh one-shot fix and refreshes the ker count; it does not use
		// the map's location source.
		relocateImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				locate();
			}
		});

		// 查询
		flipper = (ViewFlipper) view.findViewById(R.id.mission_flipper);
		// Tapping this rebuilds every mission page from the server; the confirm flow for status 3
		// triggers it with performClick.
		query_mission = (HKImageview) view.findViewById(R.id.query_mission_status);
		query_mission.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryMission();

			}
		});

		// 搜索动画,并停止

		search = (ImageView) view.findViewById(R.id.map_search_ker_view);
		// The animation is loaded here but only runs once startSearching is called.
		operatingAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the spinning icon ends the search only when it is visible and
				// MainActivity.kersList is non-null; isrun is then set to false as well, which
				// stopSearching itself leaves unchanged.
				if (search.getVisibility() == View.VISIBLE && MainActivity.kersList != null) {
					stopSearching();
					MainActivity.isrun = false;
				}
			}
		});

		// 动画
		leftInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_out);
		rightInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);

		System.out.println("初始化完成");

		// The MapView is sent its lifecycle events in order: onCreate here with the saved state,
		// then onResume, onPause, onSaveInstanceState and onDestroy from the matching fragment
		// callbacks below.
		myMapView = (MapView) view.findViewById(R.id.gaodemap);
		myMapView.onCreate(savedInstanceState);
		// getMap must run after MapView.onCreate, and setupMap needs amap to be set.
		amap = myMapView.getMap();
		setupMap();
		return view;
	}

	public Button mission_cancel; // 取消需求



	// Posts the uid to fetchMyUndoMission and parses the reply with Gson into ListMission. When ok
	// is 1, every existing page is removed, the flipper is shown and wired for swipes, and one
	// page per mission is added; with an empty list the flipper is shown with no pages. Any other
	// ok value, or a failed request, leaves the pages as they were.
	private void queryMission() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.fetchMyUndoMission(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(view.getContext(), "网络错误请重试", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				ListMission listMission = gson.fromJson(arg0.result, ListMission.class);
				if (listMission.getOk() == 1) {
					flipper.removeAllViews();
					flipperInit();
					// The locate icon is hidden only when at least one mission page will be shown.
					if (listMission.getList().size() > 0) {
						icon_locate.setVisibility(View.INVISIBLE);
					}
					initViews(listMission.getList());

				}
			}
		});
	}

	// Hides only the cancel button; search state and the timer are left as they are.
	public void setCanelButton(){
		mission_cancel.setVisibility(View.GONE);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Stores the given id as the current mission id; nothing is returned.
	public void getmid(String mid) {
		this.mid = mid;
	}

	// This is a one-shot fix: a result without error moves the camera to zoom level 17 and
	// refreshes the ker count, and the proxy destroys itself after the first result. It is
	// independent of the map's location source.
	private void locate() {
		final LocationManagerProxy manager = LocationManagerProxy.getInstance(view.getContext());
		// Uses the same provider, interval and distance arguments as activate, but with its own
		// proxy and listener, so it does not change locationManager.
		manager.requestLocationData("lbs", 4000, 10, new AMapLocationListener() {

			@Override
			public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

			}

			@Override
			public void onProviderEnabled(String arg0) {

			}

			@Override
			public void onProviderDisabled(String arg0) {

			}

			
			// Only the AMapLocation overload below reacts; this plain Location callback is empty.
			@Override
			public void onLocationChanged(Location arg0) {
				
			}

			@Override
			public void onLocationChanged(AMapLocation aLocation) {
				// An error code of 0 means the fix succeeded; on any other code the camera stays
				// put.
				if (aLocation.getAMapException().getErrorCode() == 0) {
					amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()), 17));
					getOnlineKers(aLocation.getLatitude(), aLocation.getLongitude());
				}
				// destroy runs after every result, successful or not, so each call to locate gives
				// at most one fix.
				manager.destroy();
			}
		});
	}

	// Posts the uid and the latitude and longitude as strings to onlineKers. On ok equal to 1 the
	// list size is shown with the suffix 名, for example three entries show 3名; a null list leaves
	// the previous text, and any other ok shows the server's errorMsg in a toast.
	private void getOnlineKers(double aLatitude, double aLongitude) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		params.addBodyParameter("lat", aLatitude + "");
		params.addBodyParameter("lon", aLongitude + "");
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.onlineKers(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(view.getContext(), "网络错误请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				KersList list = gson.fromJson(arg0.result, KersList.class);
				if (list.getOk() == 1) {
					if (list.getList() != null) {
						int kNumber = list.getList().size();
						ker_surround.setText(kNumber + "名");
					}
				} else {
					Toast.makeText(view.getContext(), list.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	// Makes the flipper visible and stops it from flipping by itself; callers add pages
	// afterwards.
	public void flipperInit() {
		flipper.setVisibility(View.VISIBLE);
		flipper.setAutoStart(false);
		flipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				flipper.setAutoStart(false);
				// The detector's result is returned as the touch result; because
				// simpleGestureListener.onDown returns true, the gesture is consumed from its
				// first event, and that lets a fling be recognised.
				return detector.onTouchEvent(arg1);
			}
		});
	}

	// Fetches the account details first, because PayActivity is given the AccountInfo as a
	// serializable extra. On ok equal to 1 it opens PayActivity with the mission's description,
	// property and id, the typed amount as coins, and fromId set to 3; any other ok value leaves
	// the screen unchanged without a message.
	private void getAccountInfo(final String extra_money, final Mission mission) {
		RequestParams accountParams = new RequestParams();
		accountParams.addBodyParameter("uid", App.getInstance.getUserid() + "");

		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.getAccountInformation(), accountParams, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(view.getContext(), "网络错误请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				AccountInfo account = gson.fromJson(arg0.result, AccountInfo.class);
				if (account.getOk() == 1) {
					Intent intent = new Intent(getActivity(), PayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", App.getInstance.getUserid() + "");
					bundle.putString("desc", mission.getDesc());
					bundle.putString("coins", extra_money);
					bundle.putString("property", mission.getProperty() + "");
					bundle.putString("fromId", "3");
					bundle.putString("mid", mission.getId() + "");

					bundle.putSerializable("account", account);

					intent.putExtras(bundle);
					// ADD_MONEY is the request code for the result of that screen.
					startActivityForResult(intent, ADD_MONEY);
				}
			}
		});
	}

	// Builds one flipper page per mission in list order. The page's left, middle and right groups
	// and its add-money button are shown or hidden by status: 0 and 7 share one branch, and 1, 3
	// and 5 each have their own. Any other status reaches the else branch but matches none of its
	// cases, so the page keeps the layout's buttons without click handlers.
	private void initViews(List<Mission> list) {
		for (int i = 0; i < list.size(); i++) {
			final Mission mission = list.get(i);

			System.out.println("状态码:" + mission.getId());
			// Inflated with no parent because the page is only attached later through
			// flipper.addView.
			final View lineLayoutView = inflater.inflate(R.layout.all_order_status_listitem_map, null);
			lineLayoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.linearlayout_press_shape));
			lineLayoutView.setPadding(0, 0, 0, 25);
			// 左中右添加各自的按钮
			RelativeLayout left = (RelativeLayout) lineLayoutView.findViewById(R.id.left_layout);
			RelativeLayout middle = (RelativeLayout) lineLayoutView.findViewById(R.id.middle_layout);
			RelativeLayout right = (RelativeLayout) lineLayoutView.findViewById(R.id.right_layout);

			// 文本
			TextView textview = (TextView) lineLayoutView.findViewById(R.id.order_name);
			TextView name = (TextView) lineLayoutView.findViewById(R.id.name_tv);
			TextView order_money = (TextView) lineLayoutView.findViewById(R.id.order_money);

			// 标题
			textview.setText(mission.getDesc());
			ImageView sexImage = (ImageView) lineLayoutView.findViewById(R.id.sex);
			Button add = (Button) lineLayoutView.findViewById(R.id.add_money);
			// Opens a dialog with a text field for an extra amount; a confirmed value goes to
			// getAccountInfo together with this page's mission.
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					final View layout = inflater.inflate(R.layout.dialog_with_edittext, null);

					dialog.setView(layout);

					final EditText edit = (EditText) layout.findViewById(R.id.edit_money);
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							final String extra_money = edit.getText().toString();

							System.out.println("extra_money:" + extra_money);
							// Only an empty field is rejected; any other text, numeric or not, is
							// passed on unchanged as the coins extra.
							if (TextUtils.isEmpty(extra_money)) {
								Toast.makeText(getActivity(), "金额不能为空", Toast.LENGTH_SHORT).show();
							} else {
								arg0.dismiss();
								getAccountInfo(extra_money, mission);
							}

						}

					});

					dialog.setNegativeButton("取消", null);

					dialog.create().show();

				}
			});
			// Statuses 3 and 5 hide the add-money button; every other status keeps it.
			switch (mission.getStatus()) {
			case 3:
				add.setVisibility(View.GONE);
				break;
			case 5:
				add.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			// 图像/评价
			ImageView portrait = (ImageView) lineLayoutView.findViewById(R.id.portrait);
			int status = mission.getStatus();
			if (mission.getReceper() != null) {
				// The avatar URL takes the receper's id and image path as query parameters on the
				// downImage endpoint.
				String url = Url.downImage() + "?uid=" + mission.getReceper().getId() + "&path=" + mission.getReceper().getImage();
				Picasso.with(getActivity()).load(url).fit().centerCrop().into(portrait);
				// Sex 1 loads the men icon and 0 the women icon; any other value leaves the sex
				// image as the layout set it.
				if (mission.getReceper().getSex() == 1) {
					Picasso.with(getActivity()).load(R.drawable.men).fit().centerCrop().into(sexImage);
				} else if (mission.getReceper().getSex() == 0) {
					Picasso.with(getActivity()).load(R.drawable.women).fit().centerCrop().into(sexImage);
				}
			} else {
				Picasso.with(getActivity()).load(R.drawable.touxiang).fit().centerCrop().into(portrait);
			}
			TextView time = (TextView) lineLayoutView.findViewById(R.id.time);
			// The T separator in the creation time is shown as two dashes, so a value such as
			// dayTtime reads day--time.
			time.setText(mission.getCreatedate().replace("T", "--"));

			order_money.setText("¥" + (mission.getCoins() + mission.getCoins_add()));

			if (mission.getReceper() != null) {
				name.setText(mission.getReceper().getUsername());

				ImageView message_ker = (ImageView) lineLayoutView.findViewById(R.id.sms_img);
				message_ker.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						System.out.println("聊天");
						startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", mission.getReceper().getId() + ""));
					}
				});

				ImageView call_ker = (ImageView) lineLayoutView.findViewById(R.id.call_img);
				call_ker.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						System.out.println("打电话");
						// ACTION_CALL places the call right away instead of opening the dialer,
						// using the receper's phone number with surrounding spaces trimmed.
						Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mission.getReceper().getPhone().toString().trim()));
						startActivity(intent);
					}
				});
			} else {
				name.setText("目前还没有K使者接单哟~");
				portrait.setVisibility(View.GONE);
				sexImage.setVisibility(View.GONE);
				lineLayoutView.findViewById(R.id.call_img).setVisibility(View.GONE);
				lineLayoutView.findViewById(R.id.sms_img).setVisibility(View.GONE);
				lineLayoutView.findViewById(R.id.sms_tv).setVisibility(View.GONE);
				lineLayoutView.findViewById(R.id.call_tv).setVisibility(View.GONE);
			}
			// 中间的3组图片
			ImageView img1 = (ImageView) lineLayoutView.findViewById(R.id.all_order_map_img1);
			ImageView img2 = (ImageView) lineLayoutView.findViewById(R.id.all_order_map_img2);
			ImageView img3 = (ImageView) lineLayoutView.findViewById(R.id.all_order_map_img3);
			// The first progress image is set for every status; statuses 1, 3 and 5 also set the
			// second and third, and every other status leaves those two as the layout has them.
			img1.setImageResource(R.drawable.status1);

			if (mission.getStatus() == 0) {
				img1.setImageResource(R.drawable.status1);

			} else if (mission.getStatus() == 1 || mission.getStatus() == 3 || mission.getStatus() == 5) {
				img2.setImageResource(R.drawable.status2);

				img3.setImageResource(R.drawable.status3);

			}

			// 按钮
			Button cancel = (Button) lineLayoutView.findViewById(R.id.button1);
			Button sure = (Button) lineLayoutView.findViewById(R.id.button2);
			// For status 0 or 7 the left group cancels and the right group republishes, while the
			// middle group is hidden; status 0 also hides the right group.
			Button resend = (Button) lineLayoutView.findViewById(R.id.button3);

			// 已发布 /发布但无人接单
			if (mission.getStatus() == 0 || mission.getStatus() == 7) {
				// 取消订单
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.setMessage("正在取消订单中...");
						dialog.show();
						RequestParams params = new RequestParams();
						params.addBodyParameter("uid", App.getInstance.getUserid() + "");
						params.addBodyParameter("mid", mission.getId() + "");

						SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Cancelpublish(), params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								dialog.dismiss();
								Toast.makeText(view.getContext(), "网络错误请重试", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								dialog.dismiss();
								String ok = JsonTools.getOK(arg0.result);
								if ("1".equals(ok)) {
									Toast.makeText(view.getContext(), "取消成功", Toast.LENGTH_SHORT).show();
									// A successful cancel from a page resets the same shared
									// search state as Cancel, and also removes this page and shows
									// the locate icon again.
									beyondtime.cancel();
									MainActivity.ids.clear();
									MainActivity.kersList = null;
									hashmap = null;
									flipper.removeView(lineLayoutView);
									stopSearching();
									amap.clear();
									icon_locate.setVisibility(View.VISIBLE);
									lineartop.setVisibility(View.VISIBLE);
									timecount.setVisibility(View.GONE);
								} else {
									Toast.makeText(view.getContext(), "取消失败", Toast.LENGTH_SHORT).show();
								}
							}
						});

					}

				});

				// 状态为0时只保留取消键
				if (mission.getStatus() == 0) {
					right.setVisibility(View.GONE);
				}

				// 重新发布
				resend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						republish(mission.getId() + "");
					}

				});
				// Hidden for both status 0 and status 7, after the right button has been given its
				// republish handler.
				middle.setVisibility(View.GONE);

			} else {// 进行中额按钮

				// Status 1 keeps only the middle button, relabelled to request a refund through
				// the Refuse endpoint.
				if (mission.getStatus() == 1) {
					left.setVisibility(View.GONE);
					right.setVisibility(View.GONE);
					sure.setText("申请退单");
					sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.setMessage("正在申请退单中...");
							dialog.show();
							RequestParams params = new RequestParams();
							params.addBodyParameter("uid", App.getInstance.getUserid() + "");
							params.addBodyParameter("mid", mission.getId() + "");
							SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Refuse(), params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									dialog.dismiss();
									Toast.makeText(view.getContext(), "确认失败", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									dialog.dismiss();
									String ok = JsonTools.getOK(arg0.result);
									if ("1".equals(ok)) {
										Toast.makeText(view.getContext(), "您的退单请求已经提交,请耐心等待!!", Toast.LENGTH_SHORT).show();
										// On success the whole flipper is hidden, not only this
										// page, and the locate icon comes back.
										flipper.setVisibility(View.GONE);
										icon_locate.setVisibility(View.VISIBLE);
									} else {
										Toast.makeText(view.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					});
				} else if (mission.getStatus() == 3) {// 已完成的
					// Status 3 hides the left group. The middle button confirms completion and the
					// right button, relabelled, requests a refund.
					left.setVisibility(View.GONE);
					sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.setMessage("正在确认订单中...");
							dialog.show();
							RequestParams params = new RequestParams();
							params.addBodyParameter("uid", App.getInstance.getUserid() + "");
							// The completion confirm always sends a rating of 5 and a fixed review
							// text; the user is not asked for either.
							params.addBodyParameter("eval", "5");
							params.addBodyParameter("eval_txt", "很不错的服务哟！");
							params.addBodyParameter("mid", mission.getId() + "");

							SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.CompleteConfirm(), params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									dialog.dismiss();
									Toast.makeText(view.getContext(), "确认失败", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									dialog.dismiss();
									String ok = JsonTools.getOK(arg0.result);
									if ("1".equals(ok)) {
										Toast.makeText(view.getContext(), "恭喜您！您的任务已确认成功!!", Toast.LENGTH_SHORT).show();
										// Reloads the missions so that the page reflects the
										// confirmed status.
										query_mission.performClick();

									} else {
										Toast.makeText(view.getContext(), "确认失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					});

					resend.setText("申请退单");

					resend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.setMessage("正在申请退单中...");
							dialog.show();
							RequestParams params = new RequestParams();
							params.addBodyParameter("uid", App.getInstance.getUserid() + "");
							params.addBodyParameter("mid", mission.getId() + "");

							SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Refuse(), params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									dialog.dismiss();
									Toast.makeText(view.getContext(), "确认失败", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									dialog.dismiss();
									String ok = JsonTools.getOK(arg0.result);
									if ("1".equals(ok)) {
										Toast.makeText(view.getContext(), "您的退单请求已经提交,请耐心等待!!", Toast.LENGTH_SHORT).show();
										flipper.setVisibility(View.GONE);
										icon_locate.setVisibility(View.VISIBLE);
									} else {
										Toast.makeText(view.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					});

				} else if (mission.getStatus() == 5) {// 已完成的
					// Status 5 hides all three button groups, so the page can only be read.
					left.setVisibility(View.GONE);
					middle.setVisibility(View.GONE);
					right.setVisibility(View.GONE);
				}
			}
			// 将所有view添加到ViewFlipper
			flipper.addView(lineLayoutView);
		}
	}

	// The seconds argument s is turned into milliseconds, so s equal to 300 gives a 300000 ms
	// countdown that ticks every second. Nothing happens when seach is false.
	public void setSearch(boolean seach, int s) {
		if (seach) {
			// A new search's expiry again clears the search and offers republish or cancel.
			isBeyond = true;
			// 上方栏隐藏、计时栏显示
			lineartop.setVisibility(View.INVISIBLE);
			timecount.setVisibility(View.VISIBLE);
			mission_cancel.setVisibility(View.VISIBLE);
			startSearching();
			// The new timer replaces whatever beyondtime referred to before.
			beyondtime = new count(s * 1000, 1000);
			beyondtime.start();
		}
	}

	// Unlike setSearch, this takes the duration already in milliseconds. It also leaves the search
	// bar, the animation and the cancel button as they are, and replaces the countdown that
	// setSearch started.
	public void setBeyond(Long s) {
		beyondtime.cancel();
		beyondtime = new count(s, 1000);
		beyondtime.start();
	}

	// Counts down the time left for a search. Each tick writes minutes and zero-padded seconds
	// into the timer bar, and expiry resets the search when isBeyond holds.
	public class count extends CountDownTimer {
		public count(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// isBeyond is set to false after a successful delegate and back to true when setSearch
			// starts a search. While it is false, expiry no longer resets the map or offers
			// republish or cancel.
			if (isBeyond) {
				beyondtime.cancel();
				// The shared search state is reset before the dialog appears, so whichever button
				// the user picks, the map is already cleared.
				MainActivity.ids.clear();
				MainActivity.kersList = null;
				hashmap = null;
				stopSearching();
				icon_locate.setVisibility(View.VISIBLE);
				amap.clear();
				lineartop.setVisibility(View.VISIBLE);
				timecount.setVisibility(View.GONE);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("您的需求已经超时！是否重新发布?");
				builder.setTitle("提示");
				// The dialog cannot be dismissed with back; the user must choose between
				// republishing and cancelling mid.
				builder.setCancelable(false);
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						republish(mid);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Cancel(mid);
					}
				});
				builder.show();
			}
		}

		@Override
		public void onTick(long arg0) {
			// For 125000 ms left, minute is 2 and second is 5, so the bar shows 2 and 05.
			int minute = (int) (arg0 / (1000 * 60));
			int second = (int) ((arg0 % (1000 * 60)) / 1000);

			// Looked up on each tick from the fragment's root view.
			TextView min = (TextView) view.findViewById(R.id.minute);
			TextView sec = (TextView) view.findViewById(R.id.second);
			min.setText(minute + "");
			if (second < 10) {
				sec.setText("0" + second);
			} else {
				sec.setText(second + "");
			}
		}

	}

	/**
	 * Reset a new http request for repost a mission
	 * 
	 * @param missionId
	 *            the mission repost that need to be
	 */
	public void republish(String missionId) {
		// Posts the uid and mission id to Republish. On failure the server's message is shown and
		// the search animation stops; on ok equal to 1 a new search begins, and the same count
		// object is started again.
		dialog.setMessage("正在重新发布中...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		params.addBodyParameter("mid", missionId);

		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Republish(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				Toast.makeText(view.getContext(), arg1, Toast.LENGTH_SHORT).show();
				stopSearching();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String ok = JsonTools.getOK(arg0.result);
				dialog.dismiss();
				if ("1".equals(ok)) {
					Toast.makeText(view.getContext(), "恭喜您！重新发布成功！！", Toast.LENGTH_SHORT).show();
					lineartop.setVisibility(View.INVISIBLE);
					flipper.setVisibility(View.GONE);
					// startSearching sets MainActivity.isrun to true as well; the next line sets
					// it again.
					startSearching();
					MainActivity.isrun = true;
					MainActivity.ids.clear();
					MainActivity.kersList = null;
					// When MainActivity.t reports that it is not alive, a start thread EventMsg is
					// posted on the default EventBus.
					Log.e("MainActivity.t_statue", MainActivity.t.isAlive() + "");
					if (!MainActivity.t.isAlive()) {

						EventBus.getDefault().post(new EventMsg("start thread"));

					}
					// CountDownTimer.start counts again from the full duration this object was
					// built with: the seconds given to setSearch, or the milliseconds given to
					// setBeyond.
					beyondtime.start();
					timecount.setVisibility(View.VISIBLE);
					// Cleared so that ker data from the earlier search is not reused for new
					// markers.
					hashmap = null;
					mission_cancel.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(view.getContext(), "重新发布失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Cancel mission by mission id
	 * 
	 * @param id
	 *            the mission that need to be canceled
	 */
	public void Cancel(String id) {
		// Posts the uid and the given mission id to Cancelpublish. On ok equal to 1 it stops the
		// timer, clears the shared ker state and the map, and restores the top bar. Unlike the
		// per-page cancel it leaves the flipper and the locate icon alone.
		dialog.setMessage("正在取消订单中...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		params.addBodyParameter("mid", id);

		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Cancelpublish(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				Toast.makeText(view.getContext(), "网络错误请重试!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				String ok = JsonTools.getOK(arg0.result);
				if ("1".equals(ok)) {
					Toast.makeText(view.getContext(), "取消成功", Toast.LENGTH_SHORT).show();
					beyondtime.cancel();
					MainActivity.ids.clear();
					MainActivity.kersList = null;
					hashmap = null;
					stopSearching();
					amap.clear();
					lineartop.setVisibility(View.VISIBLE);
					timecount.setVisibility(View.GONE);
				} else {
					Toast.makeText(view.getContext(), "取消失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Add a ker marker to current map view by some certain location
	 * 
	 * @param lan
	 *            The ker location that need to be show on map view
	 */
	public void addker(LatLng lan) {
		// getInfoWindow finds a marker's KerStat by the hashCode of its position, so the caller
		// must store the entry in handlerData under the string form of lan.hashCode(). The marker
		// is draggable, and a dragged marker has a new position and so a different key.
		MarkerOptions option = new MarkerOptions();
		option.draggable(true);
		option.position(lan);
		option.icon(BitmapDescriptorFactory.fromResource(R.drawable.kubang));
		// Title and snippet are empty; the whole window comes from getInfoWindow.
		option.title("").snippet("");
		amap.addMarker(option);
	}

	/**
	 * Initialize the map basic setting
	 */
	private void setupMap() {

		// The transparent stroke and fill colours hide the accuracy circle around the location
		// dot.
		Log.e("setUpMap", "setUpMap");
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);
		amap.setMyLocationStyle(myLocationStyle);
		// With this fragment as the location source, enabling the my-location layer makes the map
		// call activate, and it calls deactivate when it stops.
		amap.setLocationSource(this);// 设置定位监听
		amap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		setting = amap.getUiSettings();// 实例化UiSettings类对象
		setting.setScaleControlsEnabled(false);
		setting.setMyLocationButtonEnabled(false);

		setting.setScaleControlsEnabled(false);// 设置默认比例尺是否显示,默认开启false
		setting.setZoomControlsEnabled(false);// 设置地图默认的缩放按钮是否显示,默认显示false
		setting.setScrollGesturesEnabled(true);// 设置地图是否可以手势滑动,默认可以滑动true
		// zoomBy changes the zoom relative to the current level rather than setting an absolute
		// one.
		amap.moveCamera(CameraUpdateFactory.zoomBy(7f));
		amap.setOnMarkerClickListener(this);// 设置amap的Marker点击事件回调接口
		amap.setOnCameraChangeListener(this);// 设置PositionChangeListener
		amap.setInfoWindowAdapter(this);// 设置amap的InfowWindow适配器接口
		amap.setOnInfoWindowClickListener(this);
		amap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// Keeps the map's listener and creates a proxy only when none exists, so repeated activation
	// does not stack location requests.
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		Log.e("activate", "activate");
		mListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this.getActivity());
			locationManager.requestLocationData("lbs", 4000, 10, this);
		}
	}

	// Stops updates and destroys the proxy. Setting the field to null lets onCameraChangeFinish
	// geocode again and lets the next activate create a new proxy.
	@Override
	public void deactivate() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
		Log.e("deactivate", "deactivate");
	}
	// These four provider and plain Location callbacks are required by the listener interface and
	// are empty; only the AMapLocation overload acts.
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	// On the first fix with error code 0, and only while a listener is set, the fix is passed to
	// the map and the map is cleared. The location is uploaded when logged in, and updates are
	// then stopped. A null fix, an error or a missing listener does nothing, and updates keep
	// coming.
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.e("locationChange", "LocationChange");
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			if (mListener != null) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				amap.clear();
				// 上传定位
				if (App.getInstance.hasLogin()) {

					RequestParams params = new RequestParams();
					params.addBodyParameter("lat", String.valueOf(amapLocation.getLatitude()));
					params.addBodyParameter("uid", String.valueOf(App.getInstance.getUserid()));
					params.addBodyParameter("lon", String.valueOf(amapLocation.getLongitude()));
					params.addBodyParameter("device", "android");

					// The upload uses its own HttpUtils, and both callbacks are empty, so its
					// outcome is never reported.
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST, Url.upLocate(), params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {

						}
					});
				}

				// Stopping here makes each activation give at most one fix. The resulting camera
				// move is then geocoded, because locationManager is null again.
				deactivate();// 停止定位
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		myMapView.onPause();
	}

	// The first resume only sets the tab labels and colours. Each later resume calls locate, which
	// moves the camera to a fresh fix and refreshes the ker count.
	@Override
	public void onResume() {
		super.onResume();
		myMapView.onResume();
		Log.e("map_OnResume", "MapOnResume");
		if (isFirst) {
			map.setText("需求");
			ker.setText("帮助");
			map.setTextColor(Color.WHITE);
			ker.setTextColor(Color.GRAY);
			myMapView.onResume();
		} else {
			locate();
		}
		isFirst = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		myMapView.onDestroy();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		myMapView.onSaveInstanceState(outState);
	}

	// Only the finished camera change is handled; changes in progress are ignored.
	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	/**
	 * Reverse-geocodes the new camera target and refreshes the nearby kers
	 * count, unless a location request is still running
	 */
	@Override
	public void onCameraChangeFinish(final CameraPosition cameraPosition) {
		Log.e("OnCameraChnageFinish", "OnCameraChnageFinish");
		// Skipped while the location source holds a proxy, so camera moves made while a fix is
		// pending are not geocoded and position keeps its older value.
		if (locationManager == null) {
			position = cameraPosition;
			// Reverse-geocodes the camera target with a 10 m radius and the autonavi coordinate
			// type; the result arrives later on the listener below.
			RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 10,
					"autonavi");
			final GeocodeSearch geocodesearch = new GeocodeSearch(view.getContext());
			geocodesearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// An rCode of 0 with a non-null formatted address is the only case that
					// updates anything.
					if (rCode == 0) {
						if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
							String addressName = result.getRegeocodeAddress().getFormatAddress();
							// The first three characters of the formatted address are dropped
							// before it is shown, and the ker count is then refreshed for the same
							// target.
							curLocation.setText(addressName.substring(3));
							getOnlineKers(cameraPosition.target.latitude, cameraPosition.target.longitude);
							// This acts on a newly inflated copy of the bottom layout, not on a
							// view already on screen.
							View v = inflater.inflate(R.layout.bottom, null);
							View radioButton = v.findViewById(R.id.radio_button2);
							radioButton.setClickable(true);
						}
					}
				}

				@Override
				public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
				}
			});
			geocodesearch.getFromLocationAsyn(query);
		}
	}

	// Holds the most recently built info window; the order-count callback writes into whatever
	// this refers to when the reply arrives.
	View inforview;
	// Lets onResume tell the first resume apart from later ones; it is set to false at the end of
	// each call.
	boolean isFirst = true;

	// Returning null here leaves the whole info window to getInfoWindow.
	@Override
	public View getInfoContents(Marker m) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		// The key is the string form of the marker position's hashCode, the same one handlerData's
		// entries must use.
		final KerStat ker = hashmap.get(arg0.getPosition().hashCode() + "");

		inforview = inflater.inflate(R.layout.ker_infor_window, null);

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", ker.getUser().getId() + "");
		// The ker's completed-order count is fetched in the background and filled in from the num
		// field once it arrives; a failure or bad JSON leaves the layout's text.
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.total4ker(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				int count;
				try {
					count = new JSONObject(arg0.result).getInt("num");
					TextView order_num = (TextView) inforview.findViewById(R.id.ker_order_num);
					order_num.setText("" + count);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		TextView ability = (TextView) inforview.findViewById(R.id.ker_ability);
		// Square brackets are removed from the ability text, so [a,b] is shown as a,b.
		ability.setText(ker.getUser().getAbility().replace("[", "").replace("]", ""));
		String uri = Url.downImage() + "?uid=" + ker.getUser().getId() + "&path=" + ker.getUser().getImage();
		ImageView ker_touxiang = (ImageView) inforview.findViewById(R.id.ker_touxiang);
		Picasso.with(inforview.getContext()).load(uri).fit().centerCrop().into(ker_touxiang);
		ker_touxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(view.getContext(), PersonalCenterActivity.class);
				// Opens the ker's profile with isquering set to true and the ker's id as kid.
				intent.putExtra("isquering", true);
				intent.putExtra("kid", String.valueOf(ker.getUser().getId()));
				startActivity(intent);
			}
		});

		TextView name = (TextView) inforview.findViewById(R.id.ker_name);
		name.setText(ker.getUser().getUsername());
		Button config = (Button) inforview.findViewById(R.id.mission_config);
		config.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Delegates the current mission to this ker and hides the window's view at once,
				// without waiting for the reply.
				delegate(ker);
				inforview.setVisibility(View.GONE);
			}
		});
		return inforview;
	}

	// Posts mid, the uid and the ker id to delegate, and parses the reply as a ListMission. On ok
	// equal to 1 it reloads the missions, ends the search, clears the shared ker state and the
	// map, and stops the timer. Setting isBeyond to false keeps a later expiry from resetting
	// anything until setSearch sets it back.
	public void delegate(KerStat ker) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", mid);
		params.addBodyParameter("uid", App.getInstance.getUserid() + "");
		params.addBodyParameter("kid", ker.getUser().getId() + "");

		new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.delegate(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(view.getContext(), "委派失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				ListMission list = gson.fromJson(arg0.result, ListMission.class);
				if (list.getOk() == 1) {
					Toast.makeText(view.getContext(), "委派成功", Toast.LENGTH_SHORT).show();
					queryMission();
					// queryMission returns before its reply arrives, so this check sees the
					// flipper's visibility from before the reload.
					if (flipper.getVisibility() == View.VISIBLE) {
						icon_locate.setVisibility(View.INVISIBLE);
					}

					MainActivity.isrun = false;
					amap.clear();
					MainActivity.ids.clear();
					MainActivity.kersList = null;

					lineartop.setVisibility(View.VISIBLE);
					timecount.setVisibility(View.GONE);
					isBeyond = false;
					beyondtime.cancel();
					hashmap = null;
				} else {
					Toast.makeText(view.getContext(), "委派失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Decides with isVisible() rather than the hidden argument. When not visible, both tab
		// labels are emptied and their colours swapped; otherwise the labels and colours are
		// restored.
		if (!isVisible()) {
			map.setText("");
			ker.setText("");
			ker.setTextColor(Color.WHITE);
			map.setTextColor(Color.GRAY);
		} else {
			map.setText("需求");
			ker.setText("帮助");
			map.setTextColor(Color.WHITE);
			ker.setTextColor(Color.GRAY);
		}
		super.onHiddenChanged(hidden);
	}

	// The first call keeps the given map object itself as hashmap; later calls copy its entries
	// in, and a duplicate key takes the value from t. mid is replaced on every call.
	public void handlerData(HashMap<String, KerStat> t, String aId) {
		if (hashmap == null) {
			hashmap = t;
		} else {
			hashmap.putAll(t);
		}
		mid = aId;
	}

	// The fragment's own gesture callbacks all return false or do nothing; the detector is built
	// with simpleGestureListener, not with this fragment.
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	// Tapping an open info window closes it.
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		currentMarker = arg0;
		currentMarker.showInfoWindow();// 显示信息窗口

		return true;// 返回true 则表示接口已响应事件，否则返回false
	}

	// A tap on the map hides the last marker's window and any visible mission pages, and always
	// shows the locate icon.
	@Override
	public void onMapClick(LatLng point) {
		if (currentMarker != null)
			currentMarker.hideInfoWindow();

		if (flipper.getVisibility() == View.VISIBLE) {
			flipper.setVisibility(View.GONE);
		}
		icon_locate.setVisibility(View.VISIBLE);
	}

	// Turns horizontal flings on the flipper into page changes.
	private class simpleGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down is what lets the detector go on to report a fling for the
			// gesture.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			// Only horizontal distance counts, and velocity is ignored. Moving from x 400 to 250
			// gives 150, above 120, so the next page slides in from the left animations; moving
			// from 250 to 400 gives -150, so the previous page is shown; a movement of 120 pixels
			// or less changes nothing.
			if ((e1.getX() - e2.getX() > 120)) {
				flipper.setInAnimation(leftInAnimation);
				flipper.setOutAnimation(leftOutAnimation);
				flipper.showNext();
				result = true;
			} else if ((e1.getX() - e2.getX() < -120)) {
				flipper.setInAnimation(rightInAnimation);
				flipper.setOutAnimation(rightOutAnimation);
				flipper.showPrevious();
				result = true;
			}
			return result;
		}
	}

	// Marks the search as running for MainActivity, shows the search icon and spins it, and makes
	// the flipper unclickable while searching.
	public void startSearching() {
		MainActivity.isrun = true;
		search.setVisibility(View.VISIBLE);
		// The null check covers a call made before onCreateView has loaded the animation.
		if (operatingAnim != null) {
			search.startAnimation(operatingAnim);
		}
		flipper.setClickable(false);
	}

	// Static so that code without this fragment instance can end the animation; it does not change
	// MainActivity.isrun, which each caller sets itself.
	public static void stopSearching() {
		search.clearAnimation();
		search.setVisibility(View.GONE);
		flipper.setClickable(true);
	}

}
