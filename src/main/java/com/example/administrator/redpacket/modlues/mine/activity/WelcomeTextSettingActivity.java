/*
 * Lets the user edit the welcome text of their business card, either by typing or by picking one
 * of the server's type "2" templates. loadData sends two independent requests. One fills et_title
 * with the current welcome text. The other builds list1 and the four-column template grid, with
 * the first template pre-selected and shown in tv_content. The preview buttons copy text into
 * et_title. The right toolbar button sends et_title's text through submit.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.adapter.TradeTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.CardManagementToolResult;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhotoActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeTextSettingActivity extends TakePhotoActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This class extends TakePhotoActivity rather than BaseActivity, so it calls the lifecycle
        // hooks itself. findViews must come first, because init and loadData use recycler_view,
        // et_title and tv_content.
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    protected int setLayoutId() {
        return R.layout.activity_welcome_text_setting;
    }

    protected void init() {
        recycler_view.setLayoutManager(new GridLayoutManager(this, 4));
    }

    TextView et_title;

    RecyclerView recycler_view;

    protected void findViews() {
        et_title = findViewById(R.id.et_title);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        recycler_view = findViewById(R.id.recycler_view);
        tv_content = findViewById(R.id.tv_content);
        findViewById(R.id.tv_use).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        // Tapping the title opens BannerSettingActivity and keeps this screen on the back stack.
        findViewById(R.id.m_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeTextSettingActivity.this, BannerSettingActivity.class));
            }
        });
    }

    protected void loadData() {
        // The two requests in loadData run concurrently, and their responses may arrive in either
        // order, because each touches different views.
        OkGo.<String>post("https://api.redpacket.example/v_1_0_1/Business_Card/cardTool.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        String s1 = StringUtil.decode(s);
                        LogUtil.e("tag", "rpid onSuccess: " + s1);
                        Gson gson = new Gson();
                        try {
                            CardManagementToolResult result = gson.fromJson(s1, CardManagementToolResult.class);
                            // A response without data, or one that is not valid JSON, ends in the
                            // catch, and et_title keeps its current text.
                            String welcome = result.getData().getWelcome();
                            et_title.setText(welcome);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(WelcomeTextSettingActivity.this);
                    }
                });
        OkGo.<String>post("https://api.redpacket.example/api/Business_card/templet.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type", "2")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String s1 = StringUtil.decode(s);
                        LogUtil.e("tag", "rpid onSuccess: " + s1);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(s1);
                            JSONArray array = jsonObject.getJSONArray("data");
                            // Element 0 is pre-selected and its descript is shown in the preview.
                            // The rest start unselected. On an empty array, list1 stays empty and
                            // the preview is left unchanged.
                            for (int i = 0; i < array.length(); i++) {
                                if (i == 0) {
                                    // Each template's descript is the first constructor argument,
                                    // and getKey later reads it back for the preview and for
                                    // reset.
                                    list1.add(new GetKeyValue.KeyValue(array.getJSONObject(i).getString("descript"), array.getJSONObject(i).getString("title"), true));
                                    tv_content.setText(array.getJSONObject(i).getString("descript"));
                                } else {
                                    list1.add(new GetKeyValue.KeyValue(array.getJSONObject(i).getString("descript"), array.getJSONObject(i).getString("title"), false));
                                }
                            }
                            TradeTypeAdapter tradeTypeAdapter = new TradeTypeAdapter(R.layout.layout_trade_type, list1);
                            recycler_view.setAdapter(tradeTypeAdapter);
                            tradeTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Clearing every flag before marking the tapped item keeps
                                    // exactly one template selected. notifyDataSetChanged redraws
                                    // all cells so the old highlight disappears.
                                    for (GetKeyValue.KeyValue keyValue : list1) {
                                        keyValue.setSelect(false);
                                    }
                                    list1.get(position).setSelect(true);
                                    adapter.notifyDataSetChanged();
                                    tv_content.setText(list1.get(position).getKey());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(WelcomeTextSettingActivity.this);
                    }
                });
    }

    protected void initEvent() {
    }

    TextView tv_content;
    /**
     * Holds the text being submitted. It is copied from et_title at tap time, so later edits don't
     * affect a request already sent.
     */
    String title = "";
    /**
     * Shared by the template callback, the item-click handler and reset. Because it is final, the
     * item-click handler can capture it.
     */
    final List<GetKeyValue.KeyValue> list1 = new ArrayList<>();

    public void submit() {
        OkGo.<String>post("https://api.redpacket.example/api/Business_card/editWelcome.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("welcome", title)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        String s1 = StringUtil.decode(s);
                        LogUtil.e("tag", "rpid onSuccess: " + s1);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(s1);
                            // The server's msg is shown whatever the result code, so success and
                            // failure both show only that message.
                            ToastUtil.showToast(WelcomeTextSettingActivity.this, jsonObject.getString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(WelcomeTextSettingActivity.this);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_right:
                title = et_title.getText().toString();
                // An empty title is refused with a toast, so submit never sends an empty welcome
                // text.
                if (!TextUtils.isEmpty(title)) {
                    submit();
                } else {
                    ToastUtil.showToast(this, "分享语不能为空");
                }
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_use:
                // Copies the previewed template text into the editable field. Nothing is sent
                // until the right toolbar button is tapped.
                et_title.setText(tv_content.getText().toString());
                break;
            case R.id.tv_reset:
                // Until the template request succeeds list1 is empty, and reset does nothing.
                // After that it restores the first template's text.
                if (list1.size() > 0) {
                    et_title.setText(list1.get(0).getKey());
                }
                break;
        }
    }
}
