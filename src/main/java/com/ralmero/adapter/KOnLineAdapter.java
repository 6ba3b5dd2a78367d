/*
 * Fills rows of nearby missions with the owner's avatar in a circular RoundedImageView, name and
 * sex icon, plus the mission's time, description, amount, location and a status label. When the
 * mission has images, they appear in a NoScrollGridView. Each image path is turned into a download
 * address by appending uid=0 and the path to Url.downImage(). Rows are recycled through a
 * ViewHolder tag, so the image and no-image branches of getView each set the visibility and layout
 * params that the other branch changes. getCount treats a null list as zero rows.
 */
package com.ralmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.util.Url;
import com.ralmero.view.NoScrollGridView;
import com.ralmero.view.RoundedImageView;
import com.ralmero.vo.Mission;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线调度适配器
 */
public class KOnLineAdapter extends BaseAdapter {
	private List<Mission> list;
	private Context context;

	public KOnLineAdapter(Context context, List<Mission> list){
		this.context = context;
		this.list = list;
	}
	
	public int getCount() {
		// A null list reports zero rows, so the ListView draws nothing rather than calling
		// getView.
		return list == null ? 0 : list.size();
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.nearby_listitem, parent, false);
			holder.img=(RoundedImageView)convertView.findViewById(R.id.mission_userphoto);
			holder.name=(TextView)convertView.findViewById(R.id.mission_username);
			holder.time=(TextView)convertView.findViewById(R.id.mission_time);
			holder.desc=(TextView)convertView.findViewById(R.id.mission_desc);
			holder.coins=(TextView)convertView.findViewById(R.id.mission_money);
			holder.distance =(TextView)convertView.findViewById(R.id.distance_string);
			holder.statusDesc=(TextView)convertView.findViewById(R.id.mission_statue);
			holder.mission_usersex = (ImageView) convertView.findViewById(R.id.mission_usersex);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.img_layout = (RelativeLayout) convertView.findViewById(R.id.img_layout);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		// 圆形头像
		holder.img.setType(RoundedImageView.TYPE_CIRCLE);
		holder.img.setPadding(2, 2, 2, 2);
		Mission mission = list.get(position);
		// 设置用户头像
		String user_image_path = Url.downImage()+"?uid=0"+"&path="+mission.getOwner().getImage();

		// Picasso's fit waits until the avatar view has been measured, then centerCrop scales the
		// image to fill it.
		Picasso.with(context).load(user_image_path).fit().centerCrop().into(holder.img);
		holder.name.setText(mission.getOwner().getUsername());
		// Every T in the creation timestamp becomes --, the same display rule used for account
		// records.
		holder.time.setText(mission.getCreatedate().replace("T", "--"));
		holder.desc.setText(mission.getDesc());
		// The amount is prefixed with RMB: and shows only the base coins.
		holder.coins.setText("RMB:"+mission.getCoins());
			
		// 用户性别
		int sex = mission.getOwner().getSex();
		// Sex 1 loads the men icon and 0 the women icon; any other value loads nothing into the
		// sex view.
		if (sex==1) {
			Picasso.with(context).load(R.drawable.men).into(holder.mission_usersex);
		}else if(sex==0){

			Picasso.with(context).load(R.drawable.women).into(holder.mission_usersex);;
		}
		
		// 设置任务图片
		String mission_image = mission.getImage();
		// 无图片的情况
		if (mission_image == null) {
			// With no mission image, the image area and the grid are hidden and the text block is
			// fixed at 100 pixels high.
			holder.img_layout.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout_param.height = 100;
			holder.layout.setLayoutParams(layout_param);
		} else {
			// 有图片的情况
			holder.img_layout.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.VISIBLE);
			// A recycled row may carry the fixed height set above, so the text block wraps again.
			holder.layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// Holds the full download address for each image path of this mission.
			ArrayList<String> mission_image_list = new ArrayList<String>();
			
			// 含有';',说明图片不止一张
			if (mission_image.contains(";")) {
				// Paths are separated by ';', so a value a;b yields two addresses ending path=a
				// and path=b, and a new NoScrollGridAdapter is set on the grid each bind.
				String[] images = mission_image.split(";");
				for (String string : images) {
					String complete_url = Url.downImage()+"?uid=0"+ "&path="+ string;
					mission_image_list.add(complete_url);
				}
				// 设置Gridview显示图片 
				NoScrollGridAdapter adapter = new NoScrollGridAdapter(context,mission_image_list);
				holder.gridView.setAdapter(adapter);
			} else {
				// A value without ';' is a single path and gives a one-entry grid.
				String complete_url = Url.downImage()+"?uid=0"+"&path="+ mission_image;
				mission_image_list.add(complete_url);
				NoScrollGridAdapter adapter = new NoScrollGridAdapter(context,mission_image_list);
				holder.gridView.setAdapter(adapter);
			}
		}
		holder.location.setText(mission.getLocation());
		int mission_status  = mission.getStatus();
		// Only status 0 writes a label, namely the grab-order text.
		if (mission_status==0) {
			holder.statusDesc.setText("抢单");
		}
			return convertView;
	}
	public class ViewHolder {
		RoundedImageView img;
		TextView name;
		TextView desc,time,coins,distance,statusDesc,location;
		ImageView mission_usersex;
		LinearLayout layout;
		RelativeLayout img_layout;
		NoScrollGridView gridView;
	}

}
