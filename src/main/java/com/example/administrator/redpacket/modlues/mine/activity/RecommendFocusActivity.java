/*
 * Shows a list of recommended users and lets the viewer follow them one at a time or all at once.
 * loadData posts the user token, decodes the reply and parses it into getRecommendFocus, then
 * builds a new adapter on that data with a listener for the row buttons. Both follow paths change
 * the isFocus flags inside getRecommendFocus and refresh the adapter, so the rows and the
 * follow-all button read the same model. Each follow button is disabled while its request runs and
 * is enabled again on either success or error.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.RecommendFocusAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetRecommendFocus;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RecommendFocusActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView mRecyclerView;
    /**
     * Parsed reply of the last successful load; it stays null until the first parse succeeds,
     * which is why the follow-all click checks it before reading any rows.
     */
    GetRecommendFocus getRecommendFocus;
    /**
     * Rebuilt on every successful load, so a reload replaces both the adapter and its row
     * listener.
     */
    RecommendFocusAdapter adapter;

    @Override
    protected void findViews() {
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_focus).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        // The divider comes from the app's own decoration widget, tinted with the line colour; the
        // layout manager lists the rows vertically.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.line_color)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        // Also called from the top-right button, so each call fetches the whole list again instead
        // of appending to it.
        OkGo.post("https://api.app.example/api/Member/recommend.html").tag(this).params("token", NewUserInfo.getInstance().getToken()).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The reply body goes through StringUtil.decode before it is logged or parsed as
                // JSON.
                String decode = StringUtil.decode(s);
                LogUtil.e("TAG", decode);
                Gson gson = new Gson();
                try {
                    // If parsing throws, the catch below only prints the trace, so the previous
                    // model and adapter stay in place.
                    getRecommendFocus = gson.fromJson(decode, GetRecommendFocus.class);
                    adapter = new RecommendFocusAdapter(R.layout.laytout_recommend_focus, getRecommendFocus.getData());
                    mRecyclerView.setAdapter(adapter);
                    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                            // position indexes the same list the adapter was built on, so it
                            // selects the row whose uid is sent in the request below.
                            switch (view.getId()) {
                                case R.id.tv_focus://关注
                                    // The view and the current model are copied into finals so the
                                    // response callback can reach them. The button stays disabled
                                    // until a reply or an error arrives, so the same row cannot be
                                    // tapped twice during one request.
                                    final View view1 = view;
                                    final GetRecommendFocus focus = getRecommendFocus;
                                    view.setEnabled(false);
                                    OkGo.post("https://api.app.example/Api/Member/addFollow.html").tag(this).params("token", NewUserInfo.getInstance().getToken()).params("fuid", getRecommendFocus.getData().get(position).getUid()).execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String decode1 = StringUtil.decode(s);
                                            LogUtil.e("TAG", decode1);
                                            Gson gson1 = new Gson();
                                            // The button is enabled again before parsing, so a
                                            // malformed reply still frees it.
                                            view1.setEnabled(true);
                                            try {
                                                JSONObject jsonObject = new JSONObject(decode1);
                                                // The server follows or unfollows, so the flag of the
                                                // row of the list the request was sent from is
                                                // inverted only when code is "0"; any other code
                                                // leaves the flag alone.
                                                if ("0".equals(jsonObject.getString("code"))) {
                                                    focus.getData().get(position).setFocus(true ^ focus.getData().get(position).isFocus());
                                                }
                                                // This adapter is the one that raised the click. It
                                                // is refreshed whatever the code, and the server's
                                                // msg is shown as a toast.
                                                adapter.notifyDataSetChanged();
                                                String msg = jsonObject.getString("msg");
                                                ToastUtil.showToast(RecommendFocusActivity.this, msg);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            // On a network error the flag is left unchanged and
                                            // only the button is freed.
                                            view1.setEnabled(true);
                                            ToastUtil.showErrorToast(RecommendFocusActivity.this);
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(RecommendFocusActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_right:
                loadData();
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_focus:
                // Before the first load succeeds the model is null, so the click only shows a
                // toast asking the user to wait.
                if (getRecommendFocus==null){
                    ToastUtil.showToast(this,"等待数据加载完毕");
                    return;
                }
                // count works as a first-item flag: the first unfollowed uid is appended bare, and
                // each later one after a comma. For rows with uids 5 (already followed), 7 and 9,
                // the result is "7,9".
                int count=1;
                StringBuilder builder=new StringBuilder();
                for (int i = 0; i < getRecommendFocus.getData().size(); i++) {
                    if (!getRecommendFocus.getData().get(i).isFocus()){
                        if (count==1){
                            count=0;
                            builder.append(getRecommendFocus.getData().get(i).getUid());
                        }else {
                            builder.append(",");
                            builder.append(getRecommendFocus.getData().get(i).getUid());
                        }
                    }
                }
                String ids = builder.toString();
                // An empty string means every row is already followed or the list is empty, so no
                // request is sent.
                if (TextUtils.isEmpty(ids)){
                    ToastUtil.showToast(this,"暂无可关注的人");
                    return;
                }
                final View view1 = view;
                // Disabled for the length of the request and enabled again in both callbacks.
                view1.setEnabled(false);
                OkGo.post("https://api.app.example/api/Member/allFollow.html").tag(this).params("token",NewUserInfo.getInstance().getToken()).params("ids",ids).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG",decode);
                        Gson gson = new Gson();
                        view1.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            String msg = jsonObject.getString("msg");
                            String code = jsonObject.getString("code");
                            // On code "0" every row, including the rows already followed, is
                            // marked as followed; any other code leaves the flags alone.
                            if ("0".equals(code)){
                                for (int i = 0; i <getRecommendFocus.getData().size(); i++) {
                                    getRecommendFocus.getData().get(i).setFocus(true);
                                }
                            }
                            // Uses the adapter field from the last load. It is refreshed whatever
                            // the code, and msg is shown as a toast.
                            adapter.notifyDataSetChanged();
                            ToastUtil.showToast(RecommendFocusActivity.this,msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        view1.setEnabled(true);
                        ToastUtil.showErrorToast(RecommendFocusActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_recommend_focus;
    }
}
