/*
 * Feeds a list of account records into a ListView. getCount and getItem read straight from the
 * list given to the constructor, which is kept as given rather than copied, so each call sees its
 * current contents. getView inflates a row or reuses one, then fills in the time, a description
 * and a signed amount. Row widgets are looked up once per inflated view and cached in a ViewHolder
 * stored as the view's tag, so recycled rows skip findViewById.
 */
package com.ralmero.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmero.R;
import com.ralmero.vo.AccountRecord;

import java.util.List;

public class AccountRecordAdapter extends BaseAdapter {
	
	Context context;
	List<AccountRecord> list;
	public AccountRecordAdapter(Context context, List<AccountRecord> list){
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
		// The row id is simply the position, so ids follow the index and not the record.
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so a new row is inflated and
		// its holder built; otherwise the holder is taken back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with false applies the parent's layout params without attaching the
			// row, since the ListView adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.account_record_listitem, parent, false);
			holder.coins = (TextView) convertView.findViewById(R.id.coins);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		AccountRecord ar = list.get(positon);
		// Every T in the creation timestamp becomes --, so a value written as aTb shows as a--b.
		holder.time.setText(ar.getCreatedate().replace("T", "--"));
		int type = ar.getType();
		// The amount is the sum of getPay_balance, getPay_ali and getPay_hongbao, shown unsigned
		// here; each case below adds the sign.
		String coins = (ar.getPay_balance() + ar.getPay_ali() + ar.getPay_hongbao()) + "";
		// Types 0, 5 and 6 get a minus sign and the first colour, while types 1 to 4, 7 and 8 get
		// a plus sign and the second colour.
		switch (type){
			case 0: 
				holder.desc.setText("发布任务");
				holder.coins.setText("-" + coins);
				holder.coins.setTextColor(Color.parseColor("#4cd964"));
				break;
			case 1: 
				holder.desc.setText("任务完成");
				holder.coins.setText("+" + coins);
				holder.coins.setTextColor(Color.parseColor("#fe6d47"));
				break;
			case 2: 
				holder.desc.setText("任务退单");
				holder.coins.setText("+" + coins);
				holder.coins.setTextColor(Color.parseColor("#fe6d47"));
				break;
			case 3: 
				holder.desc.setText("任务取消");
				holder.coins.setText("+" + coins);
				holder.coins.setTextColor(Color.parseColor("#fe6d47"));
				break;
			case 4: 
				holder.desc.setText("充值");
				holder.coins.setText("+" + coins);
				holder.coins.setTextColor(Color.parseColor("#fe6d47"));
				break;
			case 5: 
				holder.desc.setText("提现");
				holder.coins.setText("-" + coins);
				holder.coins.setTextColor(Color.parseColor("#4cd964"));
				break;	
			case 6: 
				holder.desc.setText("任务追加金额");
				holder.coins.setText("-" + coins);
				holder.coins.setTextColor(Color.parseColor("#4cd964"));
				break;	
			case 7: 
				holder.desc.setText("邀请得红包");
				holder.coins.setText("+" + coins);
				holder.coins.setTextColor(Color.parseColor("#fe6d47"));
				break;	
			case 8: 
				holder.desc.setText("注册得红包");
				holder.coins.setText("+" + coins);
				holder.coins.setTextColor(Color.parseColor("#fe6d47"));
				break;	
		}
		return convertView;
	}
	
	/**
	 * Caches the three text views of one row so getView can fill a recycled row without searching
	 * it again.
	 */
	public class ViewHolder {
		TextView time,desc,coins;
	}

}
