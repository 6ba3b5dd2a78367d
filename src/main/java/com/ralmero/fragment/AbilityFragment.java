/*
 * Shows a profile's major and skill text, caching it for the logged-in user's own profile. The
 * layout is inflated once and kept. Each onResume runs sendAndSetView, which reads
 * SharedPreferences when the profile is the user's own and already cached; otherwise it posts to
 * the user-info URL. On success the callback fills both fields and, for the own profile only,
 * saves them with the abilityInfor flag set to 1.
 */
package com.ralmero.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class AbilityFragment extends Fragment {
    private TextView skill;
    private TextView major;
    View view;
    SharedPreferences.Editor editor;
    SharedPreferences msharedPreferences;
    UserInfo infor;
    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again on later calls, so its text
        // survives the fragment's view being destroyed and rebuilt.
        if( view==null ) {
            view = inflater.inflate(R.layout.ability_fragment, container, false);
            major = (TextView) view.findViewById(R.id.major);
            skill=(TextView) view.findViewById(R.id.skill);
            // InfoFragment uses this same preferences file but keeps its own keys and flag.
            msharedPreferences = getActivity().getSharedPreferences("TestSharedPreference", getActivity().MODE_PRIVATE);
        }
        return view;
    }
    private void sendAndSetView() {
        if(PersonalCenterActivity.kid.equals(String.valueOf(App.getInstance.getUserid()))){
            if(msharedPreferences.getInt("abilityInfor",0) == 0 ){
                getInforFromNet();
            }else{
                major.setText(msharedPreferences.getString("major", ""));
                // Strips square brackets, so "[java, sql]" becomes "java, sql"; a missing key
                // shows as empty text.
                skill.setText(msharedPreferences.getString("skill", "").replace("[", "").replace("]", ""));
            }
        }else {
           // Another user's profile is never cached, so it is fetched on every resume.
           getInforFromNet();
        }
    }

    /**
     * 从服务器加载个人信息
     */
    private void getInforFromNet(){
        Log.e("userId",""+ PersonalCenterActivity.kid);
        RequestParams params=new RequestParams();
        // uid is the logged-in user's id, and userid is the profile id taken from
        // PersonalCenterActivity.kid.
        params.addBodyParameter("uid", String.valueOf(App.getInstance.getUserid()));
        params.addBodyParameter("userid", PersonalCenterActivity.kid);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.getUserInfor(),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        infor= JsonTools.getT(responseInfo.result,UserInfo.class);
                        if(infor.getUser().getMajor()==null) major.setText("");
                        else                  major.setText(infor.getUser().getMajor());
                        if(infor.getUser().getAbility()==null) skill.setText("");
                        else                  skill.setText(infor.getUser().getAbility());
                        // Only the own profile is saved, so viewing someone else never overwrites
                        // the cache.
                        if(String.valueOf(App.getInstance.getUserid()).equals(PersonalCenterActivity.kid)) {
                            editor = msharedPreferences.edit();
                            editor.putString("major", infor.getUser().getMajor());
                            String ability = infor.getUser().getAbility();
                            // A null ability is written as null, which removes the key, so later
                            // reads fall back to the empty-string default.
                            editor.putString("skill", ability == null ? null : ability.replace("[", "").replace("]", ""));
                            // With the flag at 1, sendAndSetView reads from preferences instead of
                            // the network; nothing in this file resets the flag.
                            editor.putInt("abilityInfor", 1);
                            editor.commit();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure only a toast appears; the fields keep their previous text.
                        Toast.makeText(view.getContext(), "网络错误请重试", Toast.LENGTH_SHORT).show();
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
        // Detaching the kept view from its old parent lets the next onCreateView return it without
        // it already having a parent.
        super.onDestroyView();
        ((ViewGroup)view.getParent()).removeView(view);
    }
}
