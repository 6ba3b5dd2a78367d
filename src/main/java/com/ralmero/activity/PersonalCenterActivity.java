/*
 * Shows a profile screen for the user whose id is in the static kid: a header with name, sex icon,
 * round portrait and two counts, above a three-tab pager. onCreate reads kid and the query flag
 * from the intent extras, or uses the current user's id when there are no extras. It then builds
 * the shared params and sets up the pager. Each onResume calls sendRequest, which fills the header
 * from SharedPreferences or from the user-info endpoint and fetches both counts. On the viewer's
 * own profile, tapping the portrait runs a chain: gallery or camera, then the system crop
 * activity, then an upload. A successful upload updates preferences, App and SQLite.
 */
package com.ralmero.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.MainActivity;
import com.ralmero.R;
import com.ralmero.eneity.UserInfo;
import com.ralmero.fragment.AbilityFragment;
import com.ralmero.fragment.EvaluateFragment;
import com.ralmero.fragment.InfoFragment;
import com.ralmero.fragment.RemarkFragmentNotKer;
import com.ralmero.fragment.UserPersonalCenter;
import com.ralmero.sqlite.SQLiteTools;
import com.ralmero.util.AppManager;
import com.ralmero.util.JsonTools;
import com.ralmero.util.PictureUtil;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.view.PagerSlidingTabStrip;
import com.ralmero.view.RoundedImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends FragmentActivity implements
		OnClickListener {
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private InfoFragment infoFragment;
	private EvaluateFragment evaluateFragment;
	private RemarkFragmentNotKer remark;
	private AbilityFragment abilityFragment;
	private UserPersonalCenter user_person_center;
	ImageView sex;
	TextView userName;
	RoundedImageView userImage;
	private Button change;
	/**
	 * Both file names begin with a slash; they are joined to path either through File(parent,
	 * child) or by plain concatenation, as at the crop-result step.
	 */
	protected static final String PHOTO_FILE_NAME = "/portrait.png";
	protected static final String CUT_FILE_NAME = "/portrait_cut.png";
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
	/**
	 * Request code for the InforChange screen. onActivityResult has no branch for it, so the
	 * header is refreshed only through onResume when this screen comes back.
	 */
	private static final int requestCode = 4;
	/**
	 * Captured once when the activity is constructed. The camera output, the rotated copy and the
	 * crop output all live directly under this directory.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath();
	private File tempFile;
	private Bitmap bitmap;
	/**
	 * The order matters: the dialog's switch treats index 0 as the gallery and index 1 as the
	 * camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	UserInfo infor;
	/**
	 * Static, so every instance of this activity shares it and the pager adapter reads it. If the
	 * extras exist but carry no kid, the value left by an earlier instance remains.
	 */
	public static String kid;
	RequestParams params;
	int hasdata;
	SharedPreferences msharedPreferences;
	Editor editor;
	TextView need_count;
	TextView help_count;
	/**
	 * True when the caller asked to view a profile rather than edit one. It hides the edit button
	 * and stops writes to the cached profile.
	 */
	boolean isquering = false;
	public static Bitmap bimap;
	String uri;
	/**
	 * Starts true and is set only when a user-info response arrives. Until then, a queried profile
	 * counts as authenticated when the adapter picks fragments.
	 */
	boolean isKer=true;

	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("isquering") != null) {
				isquering = getIntent().getExtras().getBoolean("isquering");
			}
			// Only replaces kid when the extras actually contain it.
			if (getIntent().getExtras().getString("kid") != null) {
				kid = getIntent().getExtras().getString("kid");
			}
		} else {
			kid = String.valueOf(App.getInstance.getUserid());
		}
		// Built once and reused by the user-info and both count requests: uid is always the
		// viewer, while userid is the profile being shown.
		params = new RequestParams();
		params.addBodyParameter("uid",
				String.valueOf(App.getInstance.getUserid()));
		params.addBodyParameter("userid", kid);
		need_count = (TextView) findViewById(R.id.need_count);
		help_count = (TextView) findViewById(R.id.help_count);
		sex = (ImageView) findViewById(R.id.user_sex);
		userName = (TextView) findViewById(R.id.user_msg);// 用户资料
		userImage = (RoundedImageView) findViewById(R.id.user_image);
		userImage.setType(RoundedImageView.TYPE_CIRCLE);
		userImage.setPadding(2, 2, 2, 2);
		change = (Button) findViewById(R.id.change_infor);
		user_person_center = new UserPersonalCenter();
		userImage.setOnClickListener(this);
		msharedPreferences = getSharedPreferences("TestSharedPreference",
				MODE_PRIVATE);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		dm = getResources().getDisplayMetrics();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		FragmentManager fm = getSupportFragmentManager();
		pager.setAdapter(new MyPagerAdapter(fm));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// In query mode the edit button stays hidden on every tab.
				switch (arg0) {
				case 0:
					change.setVisibility(isquering ? View.GONE : View.VISIBLE);
					break;
				case 1:
					change.setVisibility(isquering ? View.GONE : View.VISIBLE);
					break;
				case 2:
					change.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}
		});
		tabs.setViewPager(pager);
		// Must run after dm is set above, because the tab sizes are converted from dp and sp using
		// these display metrics.
		setTabsValue();

	}

	/**
	 * Called from onResume, so the header and counts reload each time the screen reappears,
	 * including after the crop or edit screens return.
	 */
	private void sendRequest() {

		// Query mode uses the cache only when the viewed id is the viewer's own. Otherwise, the
		// cache is used when its stored uid (0 if absent) matches the current user, and the
		// network is used for anything else.
		if (isquering) {
			change.setVisibility(View.GONE);
			if (kid.equals(String.valueOf(App.getInstance.getUserid()))) {
				setInforFromSHaredPreference();
			} else {
				requestNetWork();
			}
		} else {
			// The edit button gets its listener only outside query mode.
			change.setOnClickListener(this);
			if (App.getInstance.getUserid() == msharedPreferences.getLong(
					"uid", 0)) {
				setInforFromSHaredPreference();
			} else {
				requestNetWork();
			}
		}
		// Both counts are fetched on every call, whichever source filled the header.
		get_help_count();
		get_need_count();
	}

	private void setInforFromSHaredPreference() {
		// Nothing is shown unless a network response has stored hasData as 1. An empty cache
		// leaves the header views unchanged.
		if (msharedPreferences.getInt("hasData", 0) != 0) {
			userName.setText(msharedPreferences.getString("username", "用户"));
			if (msharedPreferences.getInt("sex", 0) == 0) {
				sex.setImageResource(R.drawable.women);
			} else {
				sex.setImageResource(R.drawable.men);
			}
			
			// The portrait URL is built from the portrait path held in App, not from the uri value
			// kept in preferences.
			uri = Url.downImage() + "?uid=" + App.getInstance.getUserid()
					+ "&path=" + App.getInstance.getUserPortrait();
			Picasso.with(PersonalCenterActivity.this).load(uri).fit()
					.centerCrop().into(userImage);
		}
	}

	/**
	 * Posts the shared params and writes the response's integer num into need_count. Failures are
	 * ignored, and a malformed body only prints a stack trace, so the previous text stays.
	 */
	private void get_need_count() {

		SingleXUtil
				.getInstance()
				.send(HttpRequest.HttpMethod.POST, Url.total4user(), params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> response) {
								JSONObject jso;
								try {
									jso = new JSONObject(response.result);
									need_count.setText(String.valueOf(jso
											.getInt("num")));
									Log.e("need_num",
											String.valueOf(jso.getInt("num")));
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
	}

	/**
	 * Same pattern as get_need_count against the total4ker endpoint, filling help_count.
	 */
	private void get_help_count() {

		SingleXUtil
				.getInstance()
				.send(HttpRequest.HttpMethod.POST, Url.total4ker(), params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> response) {
								JSONObject jso;
								try {
									jso = new JSONObject(response.result);
									help_count.setText(String.valueOf(jso
											.getInt("num")));
									Log.e("help_num",
											String.valueOf(jso.getInt("num")));
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						});

	}

	/**
	 * Fetches the profile named by userid. A user counts as authenticated (isKer) only when
	 * auth_status equals 3; every other status gives false.
	 */
	private void requestNetWork() {
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST,
				Url.getUserInfor(), params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						infor = JsonTools.getT(response.result, UserInfo.class);
						if (infor.getUser().getAuth_status()!=3) {
							isKer=false;
						}else {
							isKer=true;
						}
						System.out.println("网络获取的头像URL---》"
								+ infor.getUser().getImage());
						initView(infor);
						// Only the viewer's own, non-query profile is cached, together with
						// hasData so that setInforFromSHaredPreference will use it next time.
						if (!isquering) {
							editor = msharedPreferences.edit();
							editor.putString("username", infor.getUser()
									.getUsername());
							editor.putInt("sex", infor.getUser().getSex());
							editor.putLong("uid", App.getInstance.getUserid());
							editor.putInt("hasData", 1);
							editor.commit();
						}
					}
				});
	}

	/**
	 * Reads the infor field rather than its parameter. The URL pairs the viewer's uid from App
	 * with the fetched user's image path.
	 */
	private void initView(UserInfo userinfor) {
		userName.setText(infor.getUser().getUsername());
		if (infor.getUser().getSex() == 0) {
			sex.setImageResource(R.drawable.women);
		} else {
			sex.setImageResource(R.drawable.men);
		}
		uri = Url.downImage() + "?uid=" + App.getInstance.getUserid()
				+ "&path=" + infor.getUser().getImage();
		Log.e("center_img_path", uri);
		Picasso.with(PersonalCenterActivity.this).load(uri).fit().centerCrop()
				.into(userImage);
		if (!isquering) {
			editor = msharedPreferences.edit();
			editor.putString("uri", uri);
			editor.commit();
		}
	}

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED. Any other state, such as
	 * read-only, counts as no card.
	 */
	public boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery branch does not check resultCode. A cancelled pick is filtered only by the
		// null intent check.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			if (hasSdcard()) {
				// The camera wrote its photo here because the capture intent got the same
				// directory and file name as EXTRA_OUTPUT.
				tempFile = new File(path, PHOTO_FILE_NAME);
				int degree = getBitmapDegree(tempFile.getAbsolutePath());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inJustDecodeBounds is cleared again before decoding, so only the one full decode
				// below runs. The sample size of 6 makes the decoded photo much smaller than the
				// camera's full size.
				opts.inJustDecodeBounds = true;
				opts.inSampleSize = 6;
				Log.e("-----", "inSampleSize=" + opts.inSampleSize);
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				opts.inJustDecodeBounds = false;
				Bitmap bm = BitmapFactory
						.decodeFile(tempFile.getAbsolutePath(), opts);
				bm = PictureUtil.rotateBitmapByDegree(bm, degree);
				Log.e("-----", "Width=" + bm.getWidth());
				Log.e("-----", "Height=" + bm.getHeight());
				// Overwrites the original capture with the rotated, smaller image at quality 90.
				// The crop activity therefore receives an upright picture.
				PictureUtil.saveImage(bm, tempFile.getAbsolutePath(), 90);
				startPhotoZoom(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(PersonalCenterActivity.this, "手机没有SD卡", // 提示没有SD卡插入
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (resultCode == RESULT_OK) {
				// 剪切完成,上传图片到服务器,并显示
				try {
					// This is the file startPhotoZoom told the crop activity to write.
					final String newPath = path + CUT_FILE_NAME;
					// 上传服务器
					File temp = new File(newPath);
					// Decoded now but shown only after the server accepts the upload.
					bitmap = BitmapFactory.decodeFile(newPath);
					RequestParams params = new RequestParams();
					params.addBodyParameter("uploadFile", temp);
					params.addBodyParameter("uid",
							App.getInstance.getUserid() + "");
					HttpUtils hts = new HttpUtils();
					hts.send(HttpRequest.HttpMethod.POST, Url.upImage(),
							params, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									Toast.makeText(PersonalCenterActivity.this,
											"网络错误请重试", Toast.LENGTH_SHORT)
											.show();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> response) {
									UserInfo info;
									Gson gson = new Gson();
									info = gson.fromJson(response.result,
											UserInfo.class);
									if (info.getOk() == 1) {
										Toast.makeText(
												PersonalCenterActivity.this,
												"更改头像成功", Toast.LENGTH_SHORT)
												.show();
										String imageUrl = info.getUser()
												.getImage();
										System.out.println("更爱头像URL--》"
												+ imageUrl);
										// Here uri receives the bare image value from the
										// response, while initView stores the full download URL
										// under the same key.
										editor = msharedPreferences.edit();
										editor.putString("uri", imageUrl);
										editor.commit();
										App.getInstance.savePortrait(imageUrl);
										
										// 设置头像图片
										userImage.setImageBitmap(bitmap);
										// 更新本地SQLITE
										SQLiteTools.updateUsetPotril(
												PersonalCenterActivity.this,
												String.valueOf(App.getInstance
														.getUserid()),
												Url.downImage() + "?uid="
														+ App.getInstance.getUserid()
														+ "&path="
														+ info.getUser().getImage());
									} else {
										Toast.makeText(
												PersonalCenterActivity.this,
												info.getErrorMsg(),
												Toast.LENGTH_SHORT).show();
									}
								}
							});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends any image URI to the system crop action for a 320x320 square. The result is written to
	 * path plus CUT_FILE_NAME and comes back under PHOTO_REQUEST_CUT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例,这里设置的是正方形(长宽比为1:1)
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		Uri imageUri = Uri.fromFile(new File(path, CUT_FILE_NAME));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Sizes are converted to pixels with the display metrics: for example, at density 2, 1dp
	 * becomes 2px and the 3dp indicator becomes 6px.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#4BABE8"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#4BABE8"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
		tabs.setTabPaddingLeftRight(0);
	}

	/**
	 * Each fragment is created once and kept in the activity's fields, so repeated getItem calls
	 * for a tab return the same instance.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "资料", "能力", "评论" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions run 0 to 2, matching the three titles and getCount.
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (infoFragment == null) {
					infoFragment = new InfoFragment();
				}
				fragment = infoFragment;
				break;
			case 1:
				// Another user's profile follows that user's isKer; the viewer's own profile
				// follows the viewer's auth status from App.
				if (isquering&&!isKer) {
					if (user_person_center == null) {
						user_person_center = new UserPersonalCenter();
					}
					fragment = user_person_center;
				} else {
					// Worked cases: viewing another user whose auth_status is 3 gives
					// AbilityFragment; the viewer's own profile gives AbilityFragment only when
					// App reports status 3, and UserPersonalCenter otherwise.
					if (isquering || App.getInstance.getAuth_statue() == 3) {
						if (abilityFragment == null) {
							abilityFragment = new AbilityFragment();
						}
						fragment = abilityFragment;
					} else {
						if (user_person_center == null) {
							user_person_center = new UserPersonalCenter();
						}
						fragment = user_person_center;
					}
				}

				break;
			case 2:
				// Tab 2 follows the same decision table as tab 1, choosing between
				// EvaluateFragment and RemarkFragmentNotKer.
				if (isquering&&!isKer) {
					if (remark == null) {
						remark = new RemarkFragmentNotKer();
					}
					fragment = remark;
				} else {
					if (isquering || App.getInstance.getAuth_statue() == 3) {
						if (evaluateFragment == null) {
							evaluateFragment = new EvaluateFragment();
							Bundle b = new Bundle();
							// The kid argument is attached only when the fragment is first created
							// and kid is non-null.
							if (kid != null) {
								b.putString("kid", kid);
								Log.e("---Arguments--", kid);
								evaluateFragment.setArguments(b);
							}
						}
						fragment = evaluateFragment;
					} else {
						if (remark == null) {
							remark = new RemarkFragmentNotKer();
						}
						fragment = remark;
					}
				}
				break;
			}
			return fragment;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Returns RESULT_OK to the caller; the intent carries no extras.
			Intent backintent = new Intent(this, MainActivity.class);
			setResult(RESULT_OK, backintent);
			finish();
			break;
		case R.id.user_image:
			// Only the viewer's own profile allows changing the portrait; for anyone else the tap
			// does nothing.
			if (kid.equals(String.valueOf(App.getInstance.getUserid()))) {
				new AlertDialog.Builder(this)
						.setTitle("设置头像")
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									Intent intentFromGallery = new Intent();
									// 设置文件类型
									intentFromGallery.setType("image/*");
									intentFromGallery
											.setAction(Intent.ACTION_PICK);
									startActivityForResult(intentFromGallery,
											PHOTO_REQUEST_GALLERY);
									break;
								case 1:
									Intent intentFromCapture = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 判断存储卡是否可用，存储照片文件
									if (hasSdcard()) {
										intentFromCapture
												.putExtra(
														MediaStore.EXTRA_OUTPUT,
														Uri.fromFile(new File(
																Environment
																		.getExternalStorageDirectory()
																		.getPath(),
																PHOTO_FILE_NAME)));
									}
									startActivityForResult(intentFromCapture,
											PHOTO_REQUEST_CAMERA);
									break;
								}
							}
						}).setNegativeButton("取消", null).create().show();
			}

			break;
		case R.id.change_infor:
			Intent intent = new Intent(this, InforChange.class);
			startActivityForResult(intent, requestCode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendRequest();
	}

	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's list, which onCreate joined.
		AppManager.getAppManager().finishActivity(this);
	}

}
