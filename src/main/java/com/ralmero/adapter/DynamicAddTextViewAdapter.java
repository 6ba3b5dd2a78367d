/*
 * Builds one list row per Message. Each row shows its mission's status icon and description, a
 * badge reading new while the mission is unread, and one extra line per Notice with its content on
 * the left and its creation date on the right. getView inflates a fresh row on every call and
 * ignores convertView, which is why the lint ViewHolder check is suppressed. Because every row is
 * new, the notice lines appended to text_layout start from the inflated layout and never stack on
 * lines from an earlier bind. The list passed to the constructor replaces the default empty list,
 * and both fields are public.
 */
package com.ralmero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.eneity.Message;
import com.ralmero.eneity.MissionDao;
import com.ralmero.view.BadgeView;
import com.ralmero.vo.Notice;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DynamicAddTextViewAdapter extends BaseAdapter {
	 public List<Message> messageList = new ArrayList<Message>();
	 public Context context;
	
	 public DynamicAddTextViewAdapter(Context context,List<Message> thisList){
		 this.context=context;
		 this.messageList=thisList;
	 }
	

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The holder is created fresh for each row and records the position in flag; it is stored
		// as the tag but is never read back here.
		ViewHolder holder=new ViewHolder();
		holder.flag=position;
		// A new row is inflated on every call, so nothing from a previous bind can linger in it.
		convertView=LayoutInflater.from(context).inflate(R.layout.order_info_listitem, parent, false);
		holder.layout=(LinearLayout)convertView.findViewById(R.id.text_layout);
		holder.img = (ImageView) convertView.findViewById(R.id.order_status_img);
		holder.text=(TextView)convertView.findViewById(R.id.task_desc);
		holder.new_msg_remind = (TextView) convertView.findViewById(R.id.new_msg_remind);
		convertView.setTag(holder);
		// With a null list the row is returned as inflated, with no data, after an error log.
		if (messageList==null) {
			Log.e("----", "list is null");
		}else {
			// Both the mission and its notices come from the same Message at this position.
			MissionDao mission = messageList.get(position).getMissionDao();
			List<Notice> noticeList = messageList.get(position).getList();

			// 判断订单状态,设置显示
			int currentStatus = mission.getStatus();
			// Status 0 to 7 each pick a drawable loaded through Picasso; any other value leaves
			// the image as the layout defines it.
			switch (currentStatus) {
			case 0:
				Picasso.with(context).load(R.drawable.order_delegate_waitting).into(holder.img);
				break;
			case 1:
				Picasso.with(context).load(R.drawable.order_doing).into(holder.img);
				break;
			case 2:
				Picasso.with(context).load(R.drawable.cancel).into(holder.img);
				break;
			case 3:
				Picasso.with(context).load(R.drawable.order_confirm_waitting).into(holder.img);
				break;
			case 4:
				Picasso.with(context).load(R.drawable.order_completed).into(holder.img);
				break;
			case 5:
				Picasso.with(context).load(R.drawable.order_refuse_waitting).into(holder.img);
				break;
			case 6:
				Picasso.with(context).load(R.drawable.order_refused).into(holder.img);
				break;
			case 7:
				Picasso.with(context).load(R.drawable.order_overtime).into(holder.img);;
				break;
			default:
				break;
			}
			// 订单描述
			holder.text.setText(mission.getDesc());
			// Stores the position on the text layout, where code that reads the tag can map the
			// view back to its index.
			holder.layout.setTag(position);
			// A new BadgeView is attached to new_msg_remind on each bind; an isread value of 0
			// shows it at the top right, and any other value hides it.
			BadgeView badge = new BadgeView(context, holder.new_msg_remind);
			if (mission.getIsread() == 0) {
				badge.setText("new");
				badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				badge.show();
				badge.setTextSize(8);
			} else {
				badge.hide();
			}
			int size =noticeList.size();

			// 循环添加consequentText
			for (int j = 0; j < size; j++) {
				// Each notice becomes a RelativeLayout holding the content text and the date text,
				// and it is appended to text_layout in list order.
				RelativeLayout llt = new RelativeLayout(context);

				// LinearLayout params are used because the container that receives this layout is
				// the LinearLayout holder.layout.
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				llt.setLayoutParams(llParams);

				// 文字内容 text
				TextView consequentText=new TextView(context);
				consequentText.setText(noticeList.get(j).getContent());
				consequentText.setTextSize(14);
				LinearLayout.LayoutParams couParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				consequentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				couParams.setMargins(0,0,0,0);
				// The height is set in pixels, and both the content and the date use 60, so they
				// share one line height.
				couParams.height = 60;
				consequentText.setLayoutParams(couParams);


				// 日期 time
				TextView timeText=new TextView(context);
				timeText.setText(noticeList.get(j).getCreatedate());
				timeText.setTextSize(12);
				// RelativeLayout params are used because the date is placed in the RelativeLayout,
				// where ALIGN_PARENT_RIGHT pushes it to the right edge with a 20 pixel margin.
				RelativeLayout.LayoutParams cou2Params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				cou2Params.setMargins(0,0,20,0);
				cou2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				cou2Params.height = 60;
				timeText.setLayoutParams(cou2Params);

				// The content is added first and the date second, so the date is drawn above the
				// content where the two overlap.
				llt.addView(consequentText);
				llt.addView(timeText);
				holder.layout.addView(llt);
			}
		}
		
		return convertView;
	}
	public class ViewHolder {
		LinearLayout layout;
		ImageView img;
		TextView text,new_msg_remind;
		int flag;
	}
	
	
}
