/*
 * Binds missions to rows of the mission_detail layout for the in-progress list. Each row shows the
 * owner's name, sex icon and circular avatar, plus the mission's time, total amount, description,
 * location and a status label. Row widgets are looked up once when a row is inflated and cached in
 * a ViewHolder tag, so recycled rows only need their values reset. The avatar address carries the
 * owner's id as uid, together with the owner's image path.
 */
package com.ralmero.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.util.Url;
import com.ralmero.view.RoundedImageView;
import com.ralmero.vo.Mission;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Ker端-我的任务适配器(正在进行)
 */
public class KerMissionDoingAdapter extends BaseAdapter {
	private List<Mission> list;
	private Context context;

	public KerMissionDoingAdapter(Context context, List<Mission> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so it follows the index rather than the mission.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		// A null convertview means a new row must be inflated and its widgets cached; otherwise
		// the cached holder is read back from the tag.
		if (convertview==null) {
			holder=new ViewHolder();
			convertview=LayoutInflater.from(context).inflate(R.layout.mission_detail, parent, false);
			holder.touxiang=(RoundedImageView)convertview.findViewById(R.id.detail_mission_userphoto);
			holder.name=(TextView)convertview.findViewById(R.id.detail_mission_username);
			holder.sex=(ImageView)convertview.findViewById(R.id.detail_mission_usersex);
			holder.time=(TextView)convertview.findViewById(R.id.detail_mission_time);
			holder.desc=(TextView)convertview.findViewById(R.id.detail_mission_desc);
			holder.money=(TextView)convertview.findViewById(R.id.detail_mission_money);
			holder.statue=(TextView)convertview.findViewById(R.id.detail_mission_statue);
			holder.location=(TextView)convertview.findViewById(R.id.detail_mission_location);
			convertview.setTag(holder);
		}else {
			holder=(ViewHolder)convertview.getTag();
		}
		Mission mission = list.get(position);
		mission.getLocation();
		holder.name.setText(mission.getOwner().getUsername());
		// The creation date is shown as stored, without the T replacement used in other lists.
		holder.time.setText(mission.getCreatedate());
		holder.desc.setText(mission.getDesc());
		// The displayed amount is the base coins plus the added coins, converted to text by
		// concatenation with an empty string.
		holder.money.setText((mission.getCoins()+mission.getCoins_add())+"");
		// The status text colour is reset on every bind, so recycled rows always get the same
		// colour.
		holder.statue.setTextColor(Color.parseColor("#ffffff"));
		holder.location.setText(mission.getLocation());

		// Statuses 0, 1, 2, 3, 5, 6 and 7 each map to a label; status 4 and any other value set no
		// text.
		if (mission.getStatus()==0) {
			holder.statue.setText("已抢单");
		}else if(mission.getStatus()==1) {
			holder.statue.setText("进行中");
		}else if(mission.getStatus()==2) {
			holder.statue.setText("已取消");
		}else if(mission.getStatus()==3) {
			holder.statue.setText("待确认");
		}else if(mission.getStatus()==5) {
			holder.statue.setText("待退单");
		}else if(mission.getStatus()==6) {
			holder.statue.setText("已退单");
		}else if(mission.getStatus()==7) {
			holder.statue.setText("已超時");
		}
		// 展示用户性别
		int sex = mission.getOwner().getSex();
		// Sex 1 shows the men icon, and every other value, including unknown ones, shows the women
		// icon.
		if (sex==1) {
			holder.sex.setImageResource(R.drawable.men);
		}else{
		holder.sex.setImageResource(R.drawable.women);
		}
		// 设置用户头像
		String user_image_path = Url.downImage()+"?uid="+mission.getOwner().getId()+"&path="+mission.getOwner().getImage();
		// fit and centerCrop make Picasso wait for the avatar view's size, then scale the image to
		// fill it.
		Picasso.with(context).load(user_image_path).fit().centerCrop().into(holder.touxiang);
		
		// 圆形头像
		holder.touxiang.setType(RoundedImageView.TYPE_CIRCLE);
		holder.touxiang.setPadding(2, 2, 2, 2);
		
		return convertview;
	}
	public class ViewHolder {
		RoundedImageView touxiang;
		ImageView sex;
		TextView name;
		TextView desc,time,money,statue,location;
	}

}
