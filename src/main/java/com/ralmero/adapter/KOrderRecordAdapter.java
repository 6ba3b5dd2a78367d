/*
 * Adapter for the ker's order records. Each row shows a Mission's description, the owner's
 * username, the creation time, a coin total and a status label. The labels are read once from the
 * k_order_status string array and indexed by the mission's status code. Rows are recycled through
 * a ViewHolder kept in the view tag.
 */
package com.ralmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.vo.Mission;

import java.util.List;

/**
 * Ker端-接单记录适配器
 */
public class KOrderRecordAdapter extends BaseAdapter {
	private List<Mission> list;
	private Context context;
	/**
	 * Status labels in the order of their status codes; they are read in the constructor, so
	 * getView does not touch resources for every row.
	 */
	private String[] labels;

	public KOrderRecordAdapter(Context context, List<Mission> list) {
		this.context = context;
		this.list = list;
		this.labels = context.getResources().getStringArray(R.array.k_order_status);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.k_order_record_item, parent, false);
			holder = new ViewHolder();
			holder.desc = (TextView) convertView.findViewById(R.id.record_desc);
			holder.name = (TextView) convertView.findViewById(R.id.record_owner);
			holder.time = (TextView) convertView.findViewById(R.id.record_time);
			holder.money = (TextView) convertView.findViewById(R.id.record_money);
			holder.status = (TextView) convertView.findViewById(R.id.record_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Mission mission = list.get(position);
		holder.desc.setText(mission.getDesc());
		holder.name.setText(mission.getOwner().getUsername());
		holder.time.setText(mission.getCreatedate());
		// The amount shown is the mission's coins plus its added coins, so a mission with extra
		// coins shows the total, not the base amount.
		holder.money.setText((mission.getCoins() + mission.getCoins_add()) + "");
		int status = mission.getStatus();
		// A status outside the label array, such as -1 or a code past its last label, shows empty
		// text instead of throwing.
		holder.status.setText(status >= 0 && status < labels.length ? labels[status] : "");
		return convertView;
	}

	public class ViewHolder {
		TextView desc, name, time, money, status;
	}
}
