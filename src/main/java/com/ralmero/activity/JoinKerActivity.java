/*
 * Collects a name, an ID number and an ID-card photo, then passes them as extras to ApplyActivity.
 * Picking a photo writes a downscaled copy to external storage and keeps its path in newPath,
 * which the next button requires. onActivityResult tells the gallery pick and the application step
 * apart by request code.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.util.AppManager;
import com.ralmero.util.PictureUtil;

import java.io.InputStream;

/**
 * 加入K使者第一步：真实姓名、身份证号和身份证照片(从相册选取)，下一步交给 ApplyActivity。
 * 申请提交后(结果码 2)保存认证状态 1(审核中)并关闭。
 */
public class JoinKerActivity extends Activity implements View.OnClickListener {
	/**
	 * These request codes keep the gallery pick and the application step apart in
	 * onActivityResult.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 1;
	private static final int APPLY = 2;
	/**
	 * Appended to the external storage root, so each pick overwrites the same file.
	 */
	protected static final String IDCARD_FILE_NAME = "/idcard.jpg";
	private EditText name_edit, idcard_edit;
	private ImageView idcard_img;
	private String newPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_ker);
		AppManager.getAppManager().addActivity(this);
		((TextView) findViewById(R.id.topbar_title)).setText("加入K使者");
		findViewById(R.id.topbar_back).setOnClickListener(this);
		name_edit = (EditText) findViewById(R.id.join_name);
		idcard_edit = (EditText) findViewById(R.id.join_idcard);
		idcard_img = (ImageView) findViewById(R.id.join_idcard_img);
		idcard_img.setOnClickListener(this);
		findViewById(R.id.join_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			finish();
			break;
		case R.id.join_idcard_img:
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
			intentFromGallery.setType("image/*");
			startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.join_next:
			String name = name_edit.getText().toString().trim();
			String idcard = idcard_edit.getText().toString().trim();
			// Checked in order, so only the first missing item is reported.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(idcard)) {
				Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
			} else if (newPath == null) {
				Toast.makeText(this, "请选择身份证照片", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, ApplyActivity.class);
				intent.putExtra("newPath", newPath);
				intent.putExtra("idcard", idcard);
				intent.putExtra("name", name);
				// Started for a result so that a submitted application can be caught in
				// onActivityResult.
				startActivityForResult(intent, APPLY);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null && data.getData() != null) {
				try {
					// 缩小后另存一份，上传的是这份
					InputStream in = getContentResolver().openInputStream(data.getData());
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes at a quarter of the width and height, about 1/16 of the pixels; a
					// 4000x3000 photo becomes 1000x750.
					opts.inSampleSize = 4;
					Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
					in.close();
					// If decoding returns null, newPath and the preview keep their previous state.
					if (bm != null) {
						String path = Environment.getExternalStorageDirectory().getPath() + IDCARD_FILE_NAME;
						// newPath is set only after saveImage returns, so an exception from it
						// leaves the previous path in place.
						PictureUtil.saveImage(bm, path, 90);
						newPath = path;
						idcard_img.setImageBitmap(bm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == APPLY && resultCode == 2) {
			// 已提交申请，等待审核
			App.getInstance.saveAuthStatue(1);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
