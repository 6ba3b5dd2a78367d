/*
 * Lists mission notifications stored in local SQLite. The "fromID" extra picks the user table
 * notice_user (1) or notice_ker (2), and the screen title. Tapping a row opens TaskListActivity
 * unless the mission's last notice has type 104, then marks its unread notices and the mission as
 * read, both in the database and in memory. A long press asks to delete the mission with all its
 * notices and lowers the app-wide unread counters. If TaskListActivity returns result code 1, the
 * list is reloaded.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.adapter.DynamicAddTextViewAdapter;
import com.ralmero.eneity.Message;
import com.ralmero.eneity.MissionDao;
import com.ralmero.sqlite.SQLiteTools;
import com.ralmero.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private TextView title;
	private ImageView back;
	private ListView listview;
	
	/**
	 * 1 means the user side and 2 the K-envoy side. With any other value, including the default 0,
	 * the list stays empty and the title is not set.
	 */
	private int tag;
	
	private List<Message> messageList=new ArrayList<Message>();
	private DynamicAddTextViewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.order_info);
		AppManager.getAppManager().addActivity(this);
		
		// Read before initView because initView chooses the title from it.
		tag=getIntent().getIntExtra("fromID", 0);
		
		initView();		
		if (tag==1) {
			// Both branches pass the same SQLiteTools.select result; only the notice table name
			// differs.
			messageList=SQLiteTools.getLists("notice_user", OrderInfoActivity.this,SQLiteTools.select(OrderInfoActivity.this));	
		}else if (tag==2) {
			messageList=SQLiteTools.getLists("notice_ker", OrderInfoActivity.this,SQLiteTools.select(OrderInfoActivity.this));
		}

		adapter = new DynamicAddTextViewAdapter(OrderInfoActivity.this, messageList);
		listview.setAdapter(adapter);

	}
	
	private void initView() {
		title=(TextView) findViewById(R.id.topbar_title);
		if (tag==1) {
			title.setText("用户订单");
		}else if(tag==2){
			title.setText("K使者订单");
		}
		back=(ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		
		listview=(ListView)findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {		
		// The mission id is used both for the screen that is opened and for the read flag.
		MissionDao missionDao=messageList.get(position).getMissionDao();
		int mid=missionDao.getId();
		
		//判断该任务为待委派
		Message message=messageList.get(position);
		// The last notice in the mission's list decides the action; type 104 only shows a toast.
		// An empty notice list would make get(-1) throw.
		if (message.getList().get(message.getList().size()-1).getType()==104) {
			Toast.makeText(OrderInfoActivity.this, "您未被委托", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent=new Intent(OrderInfoActivity.this, TaskListActivity.class);			
			intent.putExtra("mid", mid);
			intent.putExtra("tag", tag);
			// Request code 1 is matched in onActivityResult.
			startActivityForResult(intent, 1);
		}
		
		// Read marking runs whether or not a screen was opened above.
		if (tag==1) {
			//如果该消息未读，并且当前是在用户端
			if (messageList.get(position).getMissionDao().getIsread()==0) {
				System.out.println("这条为未读用户任务");			
				int size = messageList.get(position).getList().size();
				//先更新notice页面的未读消息
				for (int i = 0; i < size; i++) {
					if (messageList.get(position).getList().get(i).getIsread() == 0) {
						SQLiteTools.updateNoticeIsRead("notice_user", messageList.get(position).getList().get(i).getId(), this);
						messageList.get(position).getList().get(i).setIsread(1);
					}
				}
				
				//更新mission表的状态为1---isread
				messageList.get(position).getMissionDao().setIsread(1);
				// After its notices are marked, the mission row is flagged read as well.
				SQLiteTools.updateRead(mid, this);
			}
		}
		
		if (tag==2 ) {
			// Same steps as the user branch, but on the notice_ker table.
			int size=messageList.get(position).getList().size();
			
			if (messageList.get(position).getMissionDao().getIsread()==0) {
				System.out.println("这条为未读K使者任务");
				for(int i=0;i<size;i++){
					if (messageList.get(position).getList().get(i).getIsread()==0) {
						SQLiteTools.updateNoticeIsRead("notice_ker", messageList.get(position).getList().get(i).getId(), this);
						messageList.get(position).getList().get(i).setIsread(1);
					}
				}
				messageList.get(position).getMissionDao().setIsread(1);
				SQLiteTools.updateRead(mid, this);
			}			
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the list so changes made in memory before leaving, such as read flags, are
		// shown.
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the request above reloads the list. The returned "tag" extra
		// chooses the table, and the adapter is rebuilt over the new list.
		if (requestCode==1&&resultCode==1) {
			int t=data.getIntExtra("tag", 0);
			
			if(t==1){
				messageList=SQLiteTools.getLists("notice_user", OrderInfoActivity.this, SQLiteTools.select(OrderInfoActivity.this));				
			}else if  (t==2) {
				messageList=SQLiteTools.getLists("notice_ker", OrderInfoActivity.this, SQLiteTools.select(OrderInfoActivity.this));
			}

			adapter = new DynamicAddTextViewAdapter(this, messageList);
			adapter.notifyDataSetChanged();
			listview.setAdapter(adapter);
		}
	}
	
	/**
	 * On confirmation, the mission row is deleted first and then each of its notices. Each unread
	 * notice lowers the matching App counter, so 3 notices with 2 unread lower it by 2.
	 */
	private void  dialog(final Message message){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("是否确认删除?");
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				SQLiteTools.deleteMission(OrderInfoActivity.this, message.getMissionDao().getId());		
				if (tag==1) {					
					for(int i=0;i<message.getList().size();i++){
						if (message.getList().get(i).getIsread()==0) {
							App.getInstance.user_info_count--;
						}
						SQLiteTools.deleteNotice(OrderInfoActivity.this, "notice_user", message.getList().get(i).getId());
					}
				}else if (tag==2) {
					for(int i=0;i<message.getList().size();i++){
						if (message.getList().get(i).getIsread()==0) {
							App.getInstance.ker_info_count--;
						}
						SQLiteTools.deleteNotice(OrderInfoActivity.this, "notice_ker", message.getList().get(i).getId());
					}
				}
				// Removes the item from the in-memory list and refreshes, without reloading from
				// the database.
				messageList.remove(message);		
				adapter.notifyDataSetChanged();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		dialog(messageList.get(position));
		// Returning true consumes the long press, so onItemClick does not also run for the same
		// touch.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
