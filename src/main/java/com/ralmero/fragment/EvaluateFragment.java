/*
 * Shows a user's comment score, comment count and comment list. On first inflation it picks the
 * target id: the "kid" argument if arguments exist, otherwise the logged-in user's id. It posts
 * that id with uid to the comment URL. Gson parses the reply into ListMission, whose numf becomes
 * the score and whose list feeds a CommentAdapter.
 */
package com.ralmero.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralmero.App;
import com.ralmero.R;
import com.ralmero.adapter.CommentAdapter;
import com.ralmero.eneity.ListMission;
import com.ralmero.util.SingleXUtil;
import com.ralmero.util.Url;
import com.ralmero.vo.Mission;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class EvaluateFragment extends Fragment {

    private TextView per_score;
    private TextView comment;
    private ListView listview;
    private CommentAdapter adapter;
    private String kid;
    private int tag;
    private int number;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.evaluate_fragment, container, false);
            per_score = (TextView) view.findViewById(R.id.per_score);
            comment = (TextView) view.findViewById(R.id.comment_number);
            listview = (ListView) view.findViewById(R.id.comment_list);
            // tag records the choice, 1 for an id passed in arguments and 2 for the user's own id,
            // and getCommentList branches on it.
            if (getArguments() != null) {
                kid = getArguments().getString("kid");
                Log.e("-----", "kid=" + kid);
                tag = 1;
            } else {
                tag = 2;
            }
            // The request runs only when the view is first inflated, so returning to the kept view
            // shows the earlier data.
            getCommentList();
        }
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup)view.getParent()).removeView(view);
    }

    private void getCommentList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", App.getInstance.getUserid()+"");
        if (tag == 1) {
            params.addBodyParameter("kid", kid);
        } else if (tag == 2) {
            params.addBodyParameter("kid", App.getInstance.getUserid()+"");
        }

        SingleXUtil.getInstance().send(HttpRequest.HttpMethod.POST
                , Url.Comment(), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        ListMission listMission = gson.fromJson(responseInfo.result, ListMission.class);
                        List<Mission> list = listMission.getList();
                        // numf is appended to an empty string, so 4.5 shows as "4.5" and an absent
                        // value as "0.0".
                        per_score.setText(listMission.getNumf()+"");

                        // A null list shows a count of 0 and sets no adapter; an empty list also
                        // shows 0 but sets an empty adapter.
                        if (list != null) {
                            number = list.size();
                            comment.setText("评论详情" + "(" + number + ")");
                            adapter = new CommentAdapter(getActivity(), list);
                            listview.setAdapter(adapter);
                        } else {
                            comment.setText("评论详情" + "(" + 0 + ")");
                        }

                    }

                    // Failures are ignored, and the views stay as they were.
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }
}
