/*
 * Renders one order as a single list row and turns taps on its three buttons into server requests.
 * The constructor fixes the order's status, reward, description, counterpart name and image, mid,
 * property and viewer role (tag). getView reads status and tag to pick captions, visibility and
 * which progress icon to fill, and onClick reads the same two fields to pick the endpoint to post
 * to. Each request goes through SingleXUtil with the current user's id from App plus mid, and each
 * callback reports back only through a Toast. The raise-reward path first fetches account
 * information and only then opens PayActivity.
 */
package com.ralmero.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.activity.PayActivity;
import com.ralmero.eneity.AccountInfo;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

/**
 * Acts as both the adapter and the click listener for its own buttons, so a single onClick serves
 * the add, button1 and button2 views and tells them apart by view id.
 */
public class OrderDetialAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	/**
	 * Order state code; getView and onClick handle 0 to 7, and any other value leaves the row with
	 * the inflated layout's defaults and makes every button tap send nothing.
	 */
	private int status;
	private int mid;
	/**
	 * Shown through coins + "", so a reward of 5 is displayed as "5.0".
	 */
	private double coins;
	private String desc,name,image;
	private int property;
	private int tag = 1;// 1表示提交订单者（k主使用） ；2表示任务受赏者（K使用）
	/**
	 * Reassigned each time the raise dialog is built; the positive-button listener reads it later,
	 * so it refers to the most recently shown dialog's field.
	 */
	private EditText edit;

	public OrderDetialAdapter(Context context, int status, double coins,
			String desc, String name, String image, int mid, int tag,
			int property) {
		this.context = context;
		this.status = status;
		this.coins = coins;
		this.desc = desc;
		this.name = name;
		this.image = image;
		this.mid = mid;
		this.tag = tag;
		this.property = property;
	}

	@Override
	public int getCount() {
		// The adapter presents exactly one order, so the list always has one row.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// The row's data lives in this adapter's own fields, so there is no item object to return.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only on the first call; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.all_order_status_listitem, parent, false);
			holder.portrait = (CircleImageView) convertView
					.findViewById(R.id.portrait);
			holder.smsImg = (ImageView) convertView.findViewById(R.id.sms_img);
			holder.callImg = (ImageView) convertView.findViewById(R.id.call_img);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.order_name = (TextView) convertView
					.findViewById(R.id.order_name);
			holder.money = (TextView) convertView.findViewById(R.id.order_money);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.img4);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
			holder.text4 = (TextView) convertView.findViewById(R.id.text4);
			holder.add = (Button) convertView.findViewById(R.id.add_money);
			// All three buttons share this adapter as listener, which is why onClick switches on
			// the view id.
			holder.add.setOnClickListener(this);
			holder.button1 = (Button) convertView.findViewById(R.id.button1);
			holder.button1.setOnClickListener(this);
			holder.button2 = (Button) convertView.findViewById(R.id.button2);
			holder.button2.setOnClickListener(this);
			holder.layout1 = (RelativeLayout) convertView
					.findViewById(R.id.layout1);
			holder.left = (RelativeLayout) convertView
					.findViewById(R.id.left_layout);
			holder.right = (RelativeLayout) convertView
					.findViewById(R.id.right_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Status picks the row's layout, and inside some cases tag (1 publisher, 2 taker) adjusts
		// the captions. For example, status 1 with tag 2 shows the counterpart's portrait, hides
		// the right layout and labels button1 as submitting completion, which onClick maps to
		// Url.Complete().
		switch (status) {
		case 0://order not received 未接单
			holder.order_name.setText(desc);
			holder.money.setText(coins + "");
			// With no taker yet, the publisher sees no status strip and no right button, and
			// button1 becomes the cancel action that onClick sends to Url.Cancelpublish().
			if (tag == 1) {
				holder.layout1.setVisibility(View.GONE);
				holder.name.setText("k使者正在抢单中");
				holder.right.setVisibility(View.GONE);
				holder.button1.setText("取消");
			} else if (tag == 2) {
				holder.name.setText(name);
				Picasso.with(context).load(image).fit().centerCrop()
						.into(holder.portrait);
				holder.left.setVisibility(View.GONE);
				holder.right.setVisibility(View.GONE);
			}
			// Only the second progress icon is loaded here; the others keep their layout images.
			Picasso.with(context).load(R.drawable.status2).into(holder.img2);
			break;
		case 1://order not completed 未完成
			holder.order_name.setText(desc);
			holder.name.setText(name);
			holder.money.setText(coins + "");
			Picasso.with(context).load(image).fit().centerCrop()
					.into(holder.portrait);
			holder.right.setVisibility(View.GONE);
			if (tag == 1) {
				holder.button1.setText("申请退单");
			} else if (tag == 2) {
				holder.button1.setText("提交完成");
			}
			Picasso.with(context).load(R.drawable.status3).into(holder.img3);
			break;
		case 2://task was cancelled 任务已取消
			// The status strip and every button side are hidden, and onClick has no case for
			// status 2.
			holder.layout1.setVisibility(View.GONE);
			holder.add.setVisibility(View.GONE);
			holder.name.setText("任务已取消");
			holder.order_name.setText(desc);
			holder.money.setText(coins + "");
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.GONE);
			Picasso.with(context).load(R.drawable.status4).into(holder.img4);
			holder.text2.setText("已委托");
			holder.text3.setText("未接单");
			holder.text4.setText("已取消");
			break;
		case 3://order was completed and not evaluated 已完成但未评价
			holder.order_name.setText(desc);
			holder.name.setText(name);
			holder.money.setText(coins + "");
			Picasso.with(context).load(image).fit().centerCrop()
					.into(holder.portrait);
			// The publisher gets a refund request on button1 (Url.Refuse()) and a confirm on
			// button2 (Url.CompleteConfirm()).
			if (tag == 1) {
				holder.button1.setText("申请退单");
				holder.button2.setText("确认完成");
			} else if (tag == 2) {
				holder.left.setVisibility(View.GONE);
				holder.right.setVisibility(View.GONE);
			}
			Picasso.with(context).load(R.drawable.status4).into(holder.img4);
			holder.text3.setText("已完成");
			holder.text4.setText("确认完成");
			break;
		case 4://commented 已评价
			holder.add.setVisibility(View.GONE);
			holder.order_name.setText(desc);
			holder.name.setText(name);
			holder.money.setText(coins + "");
			Picasso.with(context).load(image).fit().centerCrop()
					.into(holder.portrait);
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.GONE);
			Picasso.with(context).load(R.drawable.status4).into(holder.img4);
			break;
		case 5://refunding 退款中
			holder.add.setVisibility(View.GONE);
			holder.order_name.setText(desc);
			holder.name.setText(name);
			holder.money.setText(coins + "");
			Picasso.with(context).load(image).fit().centerCrop()
					.into(holder.portrait);
			// During a refund, only the taker gets buttons: button1 posts flag 1 and button2 posts
			// flag 0 to Url.RefuseConfirm().
			if (tag == 1) {
				holder.left.setVisibility(View.GONE);
				holder.right.setVisibility(View.GONE);
			} else if (tag == 2) {
				holder.button1.setText("拒绝退单");
				holder.button2.setText("同意退单");
			}
			holder.text3.setText("已完成");
			holder.text4.setText("退单中");
			Picasso.with(context).load(R.drawable.status4).into(holder.img4);
			break;
		case 6://refunded 已退款
			holder.add.setVisibility(View.GONE);
			holder.order_name.setText(desc);
			holder.name.setText(name);
			holder.money.setText(coins + "");
			Picasso.with(context).load(image).fit().centerCrop()
					.into(holder.portrait);
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.GONE);
			holder.text2.setText("已接单");
			holder.text3.setText("已完成");
			holder.text4.setText("已退单");
			Picasso.with(context).load(R.drawable.status4).into(holder.img4);
			break;
		case 7://order is time up 过期
			// Expired tasks offer cancel on button1 and republish on button2 for either role.
			holder.layout1.setVisibility(View.GONE);
			holder.add.setVisibility(View.GONE);
			holder.name.setText("任务已超时");
			holder.order_name.setText(desc);
			holder.money.setText(coins + "");
			holder.button1.setText("取消");
			holder.button2.setText("重新发布");
			holder.text2.setText("未接单");
			holder.text3.setText("未完成");
			holder.text4.setText("已过期");
			Picasso.with(context).load(R.drawable.status4).into(holder.img4);
			break;
		}
		return convertView;
	}

	public class ViewHolder {
		CircleImageView portrait;// 用户头像
		ImageView smsImg;// 短信图标
		ImageView callImg;// 电话图标
		TextView name;// 发送者姓名
		TextView order_name;// 任务名
		TextView money;// 赏金
		ImageView img1;// 状态图标（已发布）
		ImageView img2;// 状态图标（已接单）
		ImageView img3;// 状态图标（已完成）
		ImageView img4;// 状态图标（已评价）
		TextView text1;// 状态文字（已委托）
		TextView text2;// 状态文字（已接单）
		TextView text3;// 状态文字（已完成）
		TextView text4;// 状态文字（已评价）
		Button add;// 加价
		Button button1;// 按钮1
		Button button2;// 按钮2
		RelativeLayout layout1;// 包含状态图标、文字布局
		RelativeLayout left;// 线左侧布局
		RelativeLayout right;// 线右侧布局
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		AlertDialog.Builder dialog;
		RequestParams params;
		// The three ids below are the only views wired to this listener in getView.
		switch (v.getId()) {
		case R.id.add_money:// 加价
			dialog = new AlertDialog.Builder(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent because the dialog hosts the view, which is what the
			// InflateParams suppression covers.
			EditText layout = (EditText) inflater.inflate(
					R.layout.dialog_with_edittext, null);
			dialog.setView(layout);
			// Kept in the field so that the positive-button listener can read the amount typed
			// into this dialog.
			edit = (EditText) layout.findViewById(R.id.edit_money);
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The text is not parsed; any non-empty string is passed on unchanged
							// as the coins value for PayActivity.
							final String extra_money = edit.getText()
									.toString();
							// An empty amount only shows a toast, and no request is sent.
							if (TextUtils.isEmpty(extra_money)) {
								Toast.makeText(context, "金额不能为空",
										Toast.LENGTH_SHORT).show();
							} else {
								dialog.dismiss();
								RequestParams accountParams =new RequestParams();
								accountParams.addBodyParameter("uid", App.getInstance.getUserid()+"");
								// Account information is fetched before paying so that PayActivity
								// receives it as the serialized "account" extra.
								SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST,Url.getAccountInformation(), accountParams, new RequestCallBack<String>() {
									
									@Override
									public void onLoading(long total, long current,
											boolean isUploading) {
										super.onLoading(total, current, isUploading);										
									}
									@Override
									public void onStart() {
										super.onStart();
									}
									
									@Override
									public void onFailure(HttpException error, String msg) {
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									}
									
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										Gson gson=new Gson();
										AccountInfo info=gson.fromJson(responseInfo.result, AccountInfo.class);
										// PayActivity opens only when ok is 1; any other value
										// ends the flow with no message to the user.
										if(info.getOk()==1){
											Intent it = new Intent(context, PayActivity.class);
											Bundle bundle1 = new Bundle();
											bundle1.putString("uid", App
													.getInstance.getUserid()+"");
											bundle1.putString("desc", desc);
											// Carries only the extra amount typed in the dialog,
											// not the order's current reward.
											bundle1.putString("coins", extra_money);
											bundle1.putString("property", property+"");
											bundle1.putString("fromId", 2+"");
											bundle1.putString("mid", mid + "");
											bundle1.putSerializable("account", info);
											// Every value except the account is passed as a
											// string, so PayActivity must parse numbers back.
											it.putExtras(bundle1);
											context.startActivity(it);
										}
									}
								});
								
							}
						}
					});
			dialog.setNegativeButton("取消", null);
			dialog.create().show();
			break;
		// Button1's request depends on status; statuses 2, 4 and 6 have no case, so a tap does
		// nothing.
		case R.id.button1:
			switch (status) {
			// Posts to the same cancel endpoint as status 7, with uid and mid as the body.
			case 0:
				params = new RequestParams();
				params.addBodyParameter("uid", App.getInstance.getUserid()
						+ "");
				params.addBodyParameter("mid", mid + "");
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Cancelpublish(), params, new RequestCallBack<String>(){
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The status field is not updated here, so the row keeps its current look
						// until a new adapter is built.
						Toast.makeText(context,"取消成功",Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case 1:
				params = new RequestParams();
				params.addBodyParameter("uid", App.getInstance.getUserid()
						+ "");
				params.addBodyParameter("mid", mid + "");
				// The request matches the caption set in getView: Url.Refuse() for the publisher
				// and Url.Complete() for the taker. Any other tag sends nothing.
				if (tag == 1) {
					SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Refuse(),params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Toast.makeText(context, "apply refuse success",
									Toast.LENGTH_SHORT).show();
							Log.e("---", responseInfo.result);
						}
					});
				} else if (tag == 2) {
					SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Complete(),params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Toast.makeText(context, "refuse success",
									Toast.LENGTH_SHORT).show();
							Log.e("---", responseInfo.result);
						}
					});
				}
				break;
			case 3:
				params = new RequestParams();
				params.addBodyParameter("uid", App.getInstance.getUserid()
						+ "");
				params.addBodyParameter("mid", mid + "");
				// Status 3 sends Url.Refuse() whatever the tag, even though getView hides both
				// button sides for tag 2.
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Refuse(),params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(context, "refuse success",
								Toast.LENGTH_SHORT).show();
						Log.e("---", responseInfo.result);
					}
				});
				break;
			case 5:
				RequestParams p = new RequestParams();
				p.addBodyParameter("uid", App.getInstance.getUserid() + "");
				p.addBodyParameter("mid", mid + "");
				// The same endpoint as button2 in status 5, told apart only by flag: 1 here, 0
				// there.
				p.addBodyParameter("flag", 1 + "");
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.RefuseConfirm(),p, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(context, "refuse success",
								Toast.LENGTH_SHORT).show();
					}
					
				});
				break;
			case 7:
				RequestParams cancelParams = new RequestParams();
				cancelParams.addBodyParameter("uid", App.getInstance
						.getUserid() + "");
				cancelParams.addBodyParameter("mid", mid + "");
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Cancelpublish(), cancelParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Unlike the other failure handlers, this one shows a fixed text instead
						// of the library's message.
						Toast.makeText(context, "cancel fail",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(context, "cancel success", Toast.LENGTH_SHORT).show();
						Log.e("---", responseInfo.result);
					}
				});
				break;
			}
			break;
		// Button2 acts only for statuses 3, 5 and 7; every other status does nothing.
		case R.id.button2:
			switch (status) {
			case 3:
				RequestParams params1 = new RequestParams();
				params1.addBodyParameter("uid", App.getInstance.getUserid()
						+ "");
				params1.addBodyParameter("mid", mid + "");
				// Confirming from the row always submits a fixed rating of "5" with an empty
				// review text.
				params1.addBodyParameter("eval", "5");
				params1.addBodyParameter("eval_txt", "");
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.CompleteConfirm(),params1, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(context, "complete success",
								Toast.LENGTH_SHORT).show();
						Log.e("---", responseInfo.result);
					}
				});
				break;
			case 5:
				RequestParams p = new RequestParams();
				p.addBodyParameter("uid", App.getInstance.getUserid() + "");
				p.addBodyParameter("mid", mid + "");
				p.addBodyParameter("flag", 0 + "");
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.RefuseConfirm(),p, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(context, "argee success",
								Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case 7:
				RequestParams params2 = new RequestParams();
				params2.addBodyParameter("uid", App.getInstance.getUserid()
						+ "");
				params2.addBodyParameter("mid", mid + "");
				// Republish sends the same uid and mid pair as cancel; the server decides the
				// outcome from the endpoint alone.
				SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST, Url.Republish(),params2, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(context, "republish success",
								Toast.LENGTH_SHORT).show();
					}
				});
				break;
			}
			break;
		}
	}
}
