/*
 * Shows missions as order rows in which the status icon is chosen once for the whole adapter, by
 * the tag passed to the constructor, rather than from each mission. getView reuses rows through a
 * ViewHolder tag and fills in the amount, time, description and money icon. A receiver name line
 * appears only when the mission has a receiver.
 */
package com.ralmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.vo.Mission;

import java.util.List;

/** 
 * @Description: 订单列表适配器
 */
public class MyOrderCommonAdapter extends BaseAdapter {
	private List<Mission> list;
	private int tag;
	private Context context;
	public MyOrderCommonAdapter(Context context,List<Mission> list,int tag){
		this.list = list;
		this.context = context;
		this.tag = tag;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The mission is fetched before the row is resolved; both paths below bind to it.
		Mission mission = list.get(position);
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.mission_list_item, parent, false);
			holder = new ViewHolder();

			holder.coins = (TextView)convertView.findViewById(R.id.order_mission_money);
			holder.time = (TextView)convertView.findViewById(R.id.order_mission_time);
			holder.desc = (TextView)convertView.findViewById(R.id.order_mission_desc);
			holder.name = (TextView)convertView.findViewById(R.id.order_ker);
			holder.img = (ImageView)convertView.findViewById(R.id.order_mission_statue);
			holder.icon_img = (ImageView) convertView.findViewById(R.id.order_mission_moneyIcon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The amount is the base coins plus the added coins, written as text.
		holder.coins.setText((mission.getCoins() + mission.getCoins_add())+"");
		holder.time.setText(mission.getCreatedate());
		// Visibility is set in both branches, so a recycled row that showed a receiver hides the
		// line again when the new mission has none.
		if (mission.getReceper()!=null) {
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText("K使者:"+mission.getReceper().getUsername());
		}else {
			holder.name.setVisibility(View.GONE);
		}
		holder.desc.setText(mission.getDesc());
		holder.icon_img.setImageResource(R.drawable.money_icon);
		// Tag 1 shows the completed icon and tag 2 the refused icon; any other tag leaves the
		// status image as the layout or an earlier bind set it.
		switch (tag){
		case 1: holder.img.setImageResource(R.drawable.order_completed);
				break;
		case 2: holder.img.setImageResource(R.drawable.order_refused);
				break;
		}
		return convertView;
	}

	public class ViewHolder{
		ImageView img,icon_img;
		TextView coins,time,desc,name;
	}
}
