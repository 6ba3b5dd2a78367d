/*
 * Binds nearby missions to list rows, each showing the owner's avatar, name and sex icon, the
 * creation time, description, reward, location, a status label and a grid of the mission's images.
 * getView inflates a row once and caches its child views in a ViewHolder stored as the view's tag,
 * then rebinds every field from the mission at that position on each call. Image paths become
 * download URLs by appending them to Url.downImage() with a fixed uid of 0, and Picasso loads
 * them. Tapping a grid image opens ShowListItemBigImageActivity with the row's URL list and the
 * tapped index.
 */
package com.ralmero.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.activity.ShowListItemBigImageActivity;
import com.ralmero.eneity.NearByMission;
import com.ralmero.util.Url;
import com.ralmero.view.NoScrollGridView;
import com.ralmero.view.RoundedImageView;
import com.ralmero.vo.Mission;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NearByTaskAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, as Picasso's context, and to start the full-size image activity.
	 */
	private Context context;

	/**
	 * The caller's list is held as given; a null list shows as empty through getCount.
	 */
	private List<NearByMission> list;

	public NearByTaskAdapter(Context context, List<NearByMission> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the NearByMission wrapper, not the inner Mission that getView binds, and has no
		// null check, unlike getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the mission when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children looked up once; recycled rows take the cached holder from the tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.nearby_listitem, parent, false);
			holder.img = (RoundedImageView) convertView.findViewById(R.id.mission_userphoto);
			holder.name = (TextView) convertView.findViewById(R.id.mission_username);
			holder.time = (TextView) convertView.findViewById(R.id.mission_time);
			holder.desc = (TextView) convertView.findViewById(R.id.mission_desc);
			holder.coins = (TextView) convertView.findViewById(R.id.mission_money);
			holder.distance = (TextView) convertView.findViewById(R.id.distance_string);
			holder.statusDesc = (TextView) convertView.findViewById(R.id.mission_statue);
			holder.mission_usersex = (ImageView) convertView.findViewById(R.id.mission_usersex);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.img_layout = (RelativeLayout) convertView.findViewById(R.id.img_layout);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, not only at inflation, so each avatar is drawn as a circle with a
		// 2-pixel inset.
		holder.img.setType(RoundedImageView.TYPE_CIRCLE);
		holder.img.setPadding(2, 2, 2, 2);
		
		final Mission mission = list.get(position).getMission();
		// The owner's image path goes after "&path=" as it stands, so a path "p.jpg" yields
		// Url.downImage() + "?uid=0&path=p.jpg".
		String photoUrl = Url.downImage() + "?uid=0" + "&path=" + mission.getOwner().getImage();
		Picasso.with(context).load(photoUrl).fit().centerCrop().into(holder.img);
		holder.name.setText(mission.getOwner().getUsername());
		// Every "T" in the timestamp is replaced by "--" for display.
		holder.time.setText(mission.getCreatedate().replace("T", "--"));
		holder.desc.setText(mission.getDesc());
		holder.coins.setText("RMB:" + mission.getCoins());
		int gender = mission.getOwner().getSex();
		// Only codes 1 and 0 are mapped to a sex icon.
		if (gender==1) {
			Picasso.with(context).load(R.drawable.men).into(holder.mission_usersex);
		} else if(gender==0){
			Picasso.with(context).load(R.drawable.women).into(holder.mission_usersex);
		}
		
		String mission_image = mission.getImage();
		// A null image string hides both image containers and fixes the row's content layout at a
		// height of 100 pixels.
		if(mission_image==null){
			holder.img_layout.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.height = 100; 
		    holder.layout.setLayoutParams(params);
		}else{
			// Rows are recycled, so both containers are made visible again here, and the layout's
			// fixed height undone, after a previous row may have hidden or fixed them.
			holder.img_layout.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.VISIBLE);
			holder.layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			final ArrayList<String> imageUrls = new ArrayList<String>();
			// Each ';'-separated path becomes one URL, so "a.jpg;b.jpg" gives the grid two cells;
			// String.split drops trailing empty pieces, so a trailing ';' adds no cell.
			if(mission_image.contains(";")){
				String[] paths = mission_image.split(";");
				for(String image_pash:paths){
					String image_path = Url.downImage() + "?uid=0" + "&path=" + image_pash;
					imageUrls.add(image_path);
				}
				holder.gridView.setAdapter(new NoScrollGridAdapter(context, imageUrls));
			}else{
				String image_path = Url.downImage() + "?uid=0" + "&path=" + mission_image;
				imageUrls.add(image_path);
				holder.gridView.setAdapter(new NoScrollGridAdapter(context, imageUrls));
			}
		
			// Set again on each bind so the listener's captured imageUrls belongs to the row now
			// shown, not to the row this view last held.
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Intent intent = new Intent(context,ShowListItemBigImageActivity.class);
					intent.putStringArrayListExtra("imageUrls", imageUrls);
					intent.putExtra("position", position);
					context.startActivity(intent);
					
				}
				
			});
		}
		
		holder.location.setText(mission.getLocation());
		
		// Status codes 0 through 7 each map to one fixed label.
		int status = mission.getStatus();
		if(status==0){
			holder.statusDesc.setText("抢单中");
		}else if(status==1){
			holder.statusDesc.setText("进行中");
		}else if(status==2){
			holder.statusDesc.setText("已取消");
		}else if(status==3){
			holder.statusDesc.setText("待确认");
		}else if(status==4){
			holder.statusDesc.setText("已完成");
		}else if(status==5){
			holder.statusDesc.setText("退单中");
		}else if(status==6){
			holder.statusDesc.setText("已拒绝");
		}else if(status==7){
			holder.statusDesc.setText("已超时");
		}
		
		return convertView;
	}

	/**
	 * Holds one row's child views, looked up once at inflation and reused through the view's tag.
	 */
	public class ViewHolder {
		RoundedImageView img;
		TextView desc;
		TextView coins;
		TextView distance;
		TextView name;
		TextView time;
		TextView location;
		TextView statusDesc;
		ImageView mission_usersex;//性别
		LinearLayout layout;
		RelativeLayout img_layout;
		NoScrollGridView gridView;
	}
}
