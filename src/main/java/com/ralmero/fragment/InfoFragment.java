/*
 * Shows a profile's job, birthday and city text, caching it for the logged-in user's own profile.
 * The layout is inflated once and kept. Each onResume runs sendAndSetView, which reads
 * SharedPreferences when the profile is the user's own and the userInfor flag is set; otherwise it
 * posts to the user-info URL. On success the fields are filled and, for the own profile only,
 * stored with the flag set to 1.
 */
package com.ralmero.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.activity.PersonalCenterActivity;
import com.ralmero.eneity.UserInfo;
import com.ralmero.util.JsonTools;
import com.ralmero.util.Url;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class InfoFragment extends Fragment {

    private TextView job;
    private TextView birth;
    private TextView live;
    View view;
    SharedPreferences.Editor editor;
    SharedPreferences msharedPreferences;
    UserInfo infor;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the kept view on later calls preserves its text when the view is destroyed and
        // recreated.
        if( view==null ) {
            view = inflater.inflate(R.layout.info_fragment,container, false);
            job = (TextView) view.findViewById(R.id.job);
            birth = (TextView) view.findViewById(R.id.birth);
            live = (TextView) view.findViewById(R.id.live);
            // AbilityFragment uses this same preferences file, but with separate keys and its own
            // abilityInfor flag, so the two caches fill independently.
            msharedPreferences = getActivity().getSharedPreferences("TestSharedPreference", getActivity().MODE_PRIVATE);
        }
        return view;
    }

    private void sendAndSetView() {
        // equals is called on the user-id string, so a null kid counts as someone else's profile
        // and goes to the network.
        if(String.valueOf(App.getInstance.getUserid()).equals(PersonalCenterActivity.kid)){
            if(msharedPreferences.getInt("userInfor",0) == 0 ){
                getInforFromNet();
            }else{
                job.setText(msharedPreferences.getString("job", ""));
                birth.setText(msharedPreferences.getString("birth", ""));
                live.setText(msharedPreferences.getString("live", ""));
            }
        }else {
            getInforFromNet();
        }
    }

    /**
     * 从服务器加载个人信息
     */
    private void getInforFromNet(){

        RequestParams params=new RequestParams();
        params.addBodyParameter("uid", String.valueOf(App.getInstance.getUserid()));
        params.addBodyParameter("userid", PersonalCenterActivity.kid);

        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.getUserInfor(),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        infor= JsonTools.getT(responseInfo.result,UserInfo.class);
                        // Null fields become empty text, so an earlier value never stays on
                        // screen.
                        if(infor.getUser().getCareer()==null) job.setText("");
                        else                  job.setText(infor.getUser().getCareer());
                        if(infor.getUser().getBirthday()==null) birth.setText("");
                        else                  birth.setText(infor.getUser().getBirthday());
                        if(infor.getUser().getCity()==null) live.setText("");
                        else                  live.setText(infor.getUser().getCity());

                        // Only the own profile is written, so another user's data never replaces
                        // the cache.
                        if(String.valueOf(App.getInstance.getUserid()).equals(PersonalCenterActivity.kid)) {
                            editor = msharedPreferences.edit();
                            // Null values passed to putString remove the key, and later getString
                            // calls then return the empty default.
                            editor.putString("job", infor.getUser().getCareer());
                            editor.putString("birth", infor.getUser().getBirthday());
                            editor.putString("live", infor.getUser().getCity());
                            // Once the flag is 1, later resumes read preferences instead of the
                            // network; nothing in this file clears it.
                            editor.putInt("userInfor", 1);
                            editor.commit();
                        }
                    }

                    // Failures are silent: the fields keep their previous text and no cache is
                    // written.
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    @Override
    public void onResume() {
        sendAndSetView();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Detaching the kept view from its parent lets the next onCreateView return it again.
        super.onDestroyView();
        ((ViewGroup)view.getParent()).removeView(view);
    }


}
