/*
 * Shows a list of help articles and offers a way to contact support. On creation it fetches the
 * help items, parses them with Gson, and builds an adapter with a help header and three footers: a
 * feedback label, a feedback entry row and bottom spacing. Tapping an article opens
 * FeedbackContentActivity with its id, and tapping the feedback row opens FeedbackActivity. The
 * top-right button asks the server for a support contact and opens ChatActivity with that user's
 * uid, nickname and avatar.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.FeedbackAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetFeedback;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FeedBackListActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_list);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled while the request runs, so repeated taps cannot open
                // several chats; both callbacks enable it again.
                view.setEnabled(false);
                // Here "this" is the anonymous click listener, not the activity, so the request is
                // tagged with the listener object.
                OkGo.post("https://mp.shopapp.example/api/Index/Custom.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                s= StringUtil.decode(s);
                                LogUtil.e("TAG",s);
                                view.setEnabled(true);
                                try {
                                    // The contact fields come from the data object. A reply
                                    // without it, or without uid, nickname or avatar, is caught
                                    // below and no chat opens.
                                    JSONObject jsonObject=new JSONObject(s).getJSONObject("data");
                                    Intent intent=new Intent(FeedBackListActivity.this,ChatActivity.class);
                                    intent.putExtra(ChatActivity.TOUID,jsonObject.getString("uid"));
                                    intent.putExtra(ChatActivity.NAME,jsonObject.getString("nickname"));
                                    intent.putExtra(ChatActivity.HEAD,jsonObject.getString("avatar"));
                                    startActivity(intent);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                view.setEnabled(true);

                                ToastUtil.showErrorToast(FeedBackListActivity.this);
                            }
                        });



            }
        });

        // The help list is requested once, in onCreate; nothing in this class reloads it.
        OkGo.post("https://mp.shopapp.example/api/Article/help.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s= StringUtil.decode(s);
                        LogUtil.e("TAG",s);
                        Gson gson=new Gson();
                        try {
                            GetFeedback getFeedback=gson.fromJson(s,GetFeedback.class);
                            // The adapter is built only after the reply arrives, so the list is
                            // empty until then, and it stays empty if parsing fails.
                            FeedbackAdapter adapter = new FeedbackAdapter(R.layout.layout_feedback_item, getFeedback.getData());
                            View help= new TextView(FeedBackListActivity.this);
                            ((TextView)help).setText("帮助");
                            ((TextView)help).setPadding(DeviceUtils.dip2px(15),DeviceUtils.dip2px(15),DeviceUtils.dip2px(15),DeviceUtils.dip2px(15));
                            // Footers appear in the order they are added: the feedback label, the
                            // feedback row, then a blank spacer with 60dp top padding.
                            adapter.addHeaderView(help);
                            View header= new TextView(FeedBackListActivity.this);
                            ((TextView)header).setText("反馈");
                            header.setPadding(DeviceUtils.dip2px(15),DeviceUtils.dip2px(15),DeviceUtils.dip2px(15),DeviceUtils.dip2px(15));
                            adapter.addFooterView(header);
                            // The feedback row reuses the article item layout with its top line
                            // hidden, so it looks like one more list item.
                            View footer=getLayoutInflater().inflate(R.layout.layout_feedback_item,null);
                            adapter.addFooterView(footer);
                            ((TextView)footer.findViewById(R.id.tv_content)).setText("意见反馈");
                            footer.findViewById(R.id.tv_up_line).setVisibility(View.GONE);
                            View header2= new TextView(FeedBackListActivity.this);
                            header2.setPadding(DeviceUtils.dip2px(15),DeviceUtils.dip2px(60),DeviceUtils.dip2px(15),DeviceUtils.dip2px(15));
                            adapter.addFooterView(header2);
                            footer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(FeedBackListActivity.this,FeedbackActivity.class);
                                    startActivity(intent);
                                }
                            });
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent=new Intent(FeedBackListActivity.this,FeedbackContentActivity.class);
                                    // The id is read from the parsed list at the clicked position,
                                    // so the adapter's data and getFeedback.getData() must stay
                                    // the same list.
                                    intent.putExtra("id",getFeedback.getData().get(position).getId());
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        ToastUtil.showErrorToast(FeedBackListActivity.this);
                    }
                });


    }
}
