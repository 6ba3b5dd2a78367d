/*
 * Collects school, major and hobby text plus a set of skill tags, then posts them as a multipart
 * request. The request also carries the image path, ID number and name passed in by the starting
 * intent, and the current user id. Checkbox listeners keep the tag set in step with the six boxes,
 * and tapping the skill row shows or hides the box panel. A successful upload returns result code
 * 2 to the caller and finishes. The activity registers with AppManager on create and unregisters
 * on destroy.
 */
package com.ralmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.util.AppManager;
import com.ralmero.util.Url;
import com.ralmero.view.FlowLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashSet;

public class ApplyActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private ImageView back;
    private TextView title;
    private Button commit_btn;
    private RelativeLayout skill_rl;
    private ImageView down_arrow_img;
    private FlowLayout flowLayout;
    /**
     * Tracks whether the skill panel is expanded. It starts collapsed and flips on each tap of the
     * skill row.
     */
    private boolean isShow=false;
    private EditText hobby,major,school;
    private String imagePath;
    /**
     * Holds the labels of the checked boxes. Being a set, a repeated check event cannot duplicate
     * a label, and its iteration order is not defined.
     */
    private HashSet<String> tag=new HashSet<String>();
    private CheckBox box1,box2,box3,box4,box5,box6;
    private String idcard,name;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply);
		AppManager.getAppManager().addActivity(this);
		initView();
		// The extras are read after initView because they are only used at submit time, so this
		// order does not affect the views.
		imagePath=getIntent().getExtras().getString("newPath");
		idcard=getIntent().getExtras().getString("idcard");
		name=getIntent().getExtras().getString("name");
	}
	private void initView() {
		title=(TextView) findViewById(R.id.topbar_title);
		title.setText("K使者申请");
		back=(ImageView) findViewById(R.id.topbar_back);
		back.setOnClickListener(this);
		commit_btn=(Button) findViewById(R.id.commit_btn);
		commit_btn.setOnClickListener(this);
		skill_rl = (RelativeLayout) findViewById(R.id.skill_rl);
		skill_rl.setOnClickListener(this);
		down_arrow_img = (ImageView) findViewById(R.id.down_arrow_img);
		flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		box1=(CheckBox) findViewById(R.id.box1);
		box2=(CheckBox) findViewById(R.id.box2);
		box3=(CheckBox) findViewById(R.id.box3);
		box4=(CheckBox) findViewById(R.id.box4);
		box5=(CheckBox) findViewById(R.id.box5);
		box6=(CheckBox) findViewById(R.id.box6);
		box1.setOnCheckedChangeListener(this);
		box2.setOnCheckedChangeListener(this);
		box3.setOnCheckedChangeListener(this);
		box4.setOnCheckedChangeListener(this);
		box5.setOnCheckedChangeListener(this);
		box6.setOnCheckedChangeListener(this);
		school=(EditText) findViewById(R.id.school_edit);
		major=(EditText) findViewById(R.id.major_edit);
		hobby=(EditText) findViewById(R.id.hobby_edit);
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skill_rl:
			// The first tap sets true and shows the panel with the up arrow. The next tap hides it
			// with GONE, so it takes no space, and restores the down arrow.
			isShow = !isShow;
			if (isShow) {
				down_arrow_img.setImageResource(R.drawable.up_arrow);
				flowLayout.setVisibility(View.VISIBLE);
			} else {
				down_arrow_img.setImageResource(R.drawable.down_arrow);
				flowLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.commit_btn:
			String schoolStr=school.getText().toString().trim();
			String majorStr=major.getText().toString().trim();
			String hobbyStr=hobby.getText().toString().trim();
			// Fields are checked in the order school, major, hobby, and only the first empty one
			// is reported. Because the text is trimmed first, input that is only whitespace counts
			// as empty.
			if(TextUtils.isEmpty(schoolStr)){
				Toast.makeText(this, "学校不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(majorStr)){
				Toast.makeText(this,"专业不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(hobbyStr)){
				Toast.makeText(this,"爱好不能为空", Toast.LENGTH_SHORT).show();
			}else{
				  RequestParams params=new RequestParams();
				  // The image goes as a file part named uploadFile, read from the path given in
				  // the "newPath" extra.
				  params.addBodyParameter("uploadFile", new File(imagePath));
				  params.addBodyParameter("school", schoolStr);
				  params.addBodyParameter("major", majorStr);
				  params.addBodyParameter("ability", hobbyStr);
				  // Uses the collection's toString format. With box1 and box2 checked it sends
				  // something like "[跑腿, 代驾]" in set order, and with nothing checked it sends
				  // "[]".
				  params.addBodyParameter("tag", tag.toString());
				  params.addBodyParameter("idcard", idcard);
				  params.addBodyParameter("name", name);
				  params.addBodyParameter("uid", String.valueOf(App.getInstance.getUserid()));
				  HttpUtils utils=new HttpUtils();
				  utils.send(HttpRequest.HttpMethod.POST, Url.registerKer(),params,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure only a toast is shown, so the screen stays open and the user
						// can submit again.
						Toast.makeText(ApplyActivity.this,"注册失败", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> respone) {
						Toast.makeText(ApplyActivity.this,"感谢您申请K使者,我们会尽快审核", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(ApplyActivity.this, JoinKerActivity.class);
						// Result code 2 tells the calling screen the application was accepted. The
						// intent carries no extras, and its target class plays no part in
						// delivering the result.
						setResult(2, intent);
						finish();
					}
				});
			}
			break;

		case R.id.topbar_back:
			finish();
			break;
		default:
			break;
		}

	}
	/* (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box maps to a fixed label. Checking a box adds its label and unchecking removes it,
		// so the set follows the boxes' check events.
		switch (buttonView.getId()) {
		case R.id.box1:
			if(isChecked){
				tag.add("跑腿");
			}else{
				tag.remove("跑腿");
			}
			break;
        case R.id.box2:
        	if(isChecked){
        		tag.add("代驾");
			}else{
				tag.remove("代驾");
			}
			break;
        case R.id.box3:
        	if(isChecked){
        		tag.add("城市向导");
			}else{
				tag.remove("城市向导");
			}
        	break;
        case R.id.box4:
        	if(isChecked){
        		tag.add("洗车保养");
			}else{
				tag.remove("洗车保养");
			}
        	break;
        case R.id.box5:
        	if(isChecked){
        		tag.add("家政");
			}else{
				tag.remove("家政");
			}
        	break;
        case R.id.box6:
        	if(isChecked){
        		tag.add("专业知识");
			}else{
				tag.remove("专业知识");
			}
        	break;
		default:
			break;
		}
		
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	

	
}
