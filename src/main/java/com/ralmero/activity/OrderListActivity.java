/*
 * Lists missions fetched for the current user and lets the user take one. onCreate wires the back
 * button and the list, then getData posts the user id to Url.listAround and fills the list with a
 * KOnLineAdapter built from the parsed ListMission. Tapping a row asks for confirmation, then
 * posts the user id and that row's mission id to Url.LetMeIn. A reply with ok equal to 1 opens a
 * success dialog, and any other reply shows the server's errorMsg. dataList and mission hold the
 * latest response and are shared by the fetch and tap handlers.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.adapter.KOnLineAdapter;
import com.ralmero.eneity.ListMission;
import com.ralmero.util.AppManager;
import com.ralmero.util.JsonTools;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.vo.Mission;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView back;
	private ListView listview;
	
	/**
	 * Latest rows from dataList, handed to the adapter, so a row position indexes this list.
	 */
	private List<Mission> mission;
	/**
	 * Last parsed response; onItemClick reads the tapped mission from it by position.
	 */
	private ListMission dataList;
	private KOnLineAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		// Registers this screen with AppManager; onDestroy makes the matching finishActivity call.
		AppManager.getAppManager().addActivity(this);
		initView();
		// The views must exist before getData runs, because its success callback sets the adapter
		// on listview.
		getData();
	}

	private void getData() {
		RequestParams param = new RequestParams();
		// Sends the user id as a text form field in the POST body.
		param.addBodyParameter("uid", String.valueOf(App.getInstance.getUserid()));
		SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.listAround(),
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(OrderListActivity.this, "网络错误请重试", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// Converts the response body into a ListMission; the rows come from its
						// getList.
						dataList = JsonTools.getT(result.result,
								ListMission.class);
						mission = dataList.getList();
						adapter = new KOnLineAdapter(
								OrderListActivity.this, mission);
						listview.setAdapter(adapter);

						if (mission != null && !mission.isEmpty()) {
							adapter = new KOnLineAdapter(
									OrderListActivity.this,
									mission);
							listview.setAdapter(adapter);
						}
					}
				});
	}

	private void initView() {
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);

		listview = (ListView) this.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position,
			long id) {
		// Built from the row view's context, which belongs to this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setMessage("您确定要抢单吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RequestParams param = new RequestParams();
				param.addBodyParameter("uid", String.valueOf(App.getInstance.getUserid()));
				// position comes from the tapped row and indexes dataList's list, which is the
				// same list the adapter was given, so it selects that row's mission; it is final
				// so this listener can capture it.
				param.addBodyParameter("mid", String.valueOf(dataList.getList().get(position).getId()));
				new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.LetMeIn(), param, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								Log.e("response", response.result);
								JSONObject JSO;
								try {
									JSO = new JSONObject(response.result);
									// The reply is a JSON object whose ok field is 1 on success;
									// otherwise errorMsg holds the text to show. Malformed JSON
									// only reaches the catch below, which prints the trace and
									// opens no dialog.
									if (JSO.getInt("ok") == 1) {
										showSuccessDialog();
										getData();
									} else {
										showErrorDialog(JSO
												.getString("errorMsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(OrderListActivity.this, "网络错误请重试", Toast.LENGTH_LONG).show();
							}
						});

			}
		});
		// The negative button only closes the dialog; nothing is sent.
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@SuppressWarnings("deprecation")
	private void showSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				OrderListActivity.this);
		builder.setMessage("您已经成功抢单，请耐心等待委托~");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Reloads the list once the user acknowledges the result.
				getData();
			}
		});
		builder.show();
	}

	@SuppressWarnings("deprecation")
	private void showErrorDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				OrderListActivity.this);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getData();
			}
		});
		builder.show();
	}

	@Override
	public void finish() {
		super.finish();
		// Sets the close animation used when this screen goes away; it has to follow finish.
		overridePendingTransition(R.anim.activity_close, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Counterpart of the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
