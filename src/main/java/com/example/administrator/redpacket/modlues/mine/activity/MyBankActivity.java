/*
 * Shows the user's saved bank cards in a list, fetched by a token-authenticated POST whose reply
 * is decoded with StringUtil.decode and then parsed by Gson. The intent extra "type" sets what
 * tapping a card does. With "0", the card's name, picture, number and id go back to the caller and
 * the screen closes. Otherwise a confirmation dialog leads to a delete request, and a reply code
 * of "0" removes the row locally. The top-right button opens AddBankActivity for a result, and a
 * RESULT_OK reply reloads the list; every request is tagged with this activity so onDestroy can
 * cancel any still pending.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.MyBackAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetBankBean;
import com.example.administrator.redpacket.modlues.mine.been.MyBankBean;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBankActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    /**
     * Request code for AddBankActivity; onActivityResult compares against it to know the reply
     * came from adding a card.
     */
    public static final int requestAddBank = 1;

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_right://添加银行卡
                // Started for a result rather than with plain startActivity, so that a successful
                // add triggers a reload in onActivityResult.
                startActivityForResult(new Intent(this, AddBankActivity.class), requestAddBank);
                break;
            case R.id.m_back:
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        // Top bar and status bar are tinted with the same colour string from App.getMainColor();
        // Color.parseColor throws IllegalArgumentException if that string can't be parsed.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity, including delete requests tagged
        // with MyBankActivity.this, so their callbacks don't run against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed add (RESULT_OK) refetches; a cancelled AddBankActivity leaves the
        // current list as it is.
        if (requestCode == requestAddBank && resultCode == RESULT_OK) {
            loadData();
        }
    }

    @Override
    protected void loadData() {
        // Each call builds a fresh list, adapter and click listeners, so reloading after an add
        // replaces the whole list rather than appending to it.
        OkGo.post("https://api.redpacket.example/api/Userbank/lists.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        //先解密
                        String decode = StringUtil.decode(json);
                        LogUtil.e("TAG", decode);
                        GetBankBean getBankBean;
                        try {
                            // A body that doesn't parse as GetBankBean ends here with an error
                            // toast, and the list on screen is left unchanged.
                            getBankBean = new Gson().fromJson(decode, GetBankBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(MyBankActivity.this);
                            return;
                        }
                        // The adapter and both click listeners share this one list, so a removal
                        // in the delete callback changes what the adapter shows.
                        List<MyBankBean> list = new ArrayList<>();
                        list.addAll(getBankBean.getData());
                        //填充数据
                        //设置adapter

                        MyBackAdapter adapter = new MyBackAdapter(R.layout.layout_my_bank, list);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(MyBankActivity.this));
                        mRecyclerView.setAdapter(adapter);
                        // "type" is read from the intent that started this screen; any other
                        // value, including a missing extra, falls through to delete mode.
                        if ("0".equals(getIntent().getStringExtra("type"))) {//选择提现银行卡
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent();
                                    // The keys "band_name" and "band_pic" are spelled this way
                                    // here, so the caller must read exactly these keys.
                                    intent.putExtra("band_name", list.get(position).getBank_name());
                                    intent.putExtra("band_pic", list.get(position).getBank_pic());
                                    intent.putExtra("card_number", list.get(position).getCard_no());
                                    intent.putExtra("id", list.get(position).getId());
                                    // RESULT_OK followed by finish hands the chosen card back to
                                    // the activity that started this one for a result.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        } else {//点击删除银行卡
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    //弹框来确认
                                    new AlertDialog.Builder(MyBankActivity.this)
                                            .setTitle("确认框")
                                            .setMessage("你确认删除" + list.get(position).getCard_no())
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //那么删除这一条
                                                    OkGo.get("https://api.redpacket.example/Api/Userbank/delbank.html")
                                                            .tag(MyBankActivity.this)
                                                            .params("token", NewUserInfo.getInstance().getToken())
                                                            .params("id", list.get(position).getId())
                                                            .execute(new StringCallback() {
                                                                @Override
                                                                public void onSuccess(String json1, Call call, Response response) {
                                                                    String decode = StringUtil.decode(json1);
                                                                    LogUtil.i("tag", "json1:" + decode);
                                                                    try {
                                                                        JSONObject object = new JSONObject(decode);
                                                                        String code = object.getString("code");
                                                                        String msg = object.getString("msg");
                                                                        // Only code "0" counts as success, while the
                                                                        // server's msg is toasted whenever the reply parses,
                                                                        // whether it succeeded or not.
                                                                        if (code.equals("0")) {
                                                                            // Removing by position and then calling
                                                                            // notifyDataSetChanged redraws the whole list, so
                                                                            // later rows shift up by one.
                                                                            list.remove(position);
                                                                            adapter.notifyDataSetChanged();
                                                                        }
                                                                        ToastUtil.showToast(MyBankActivity.this, msg);
                                                                    } catch (JSONException e) {
                                                                        // A reply missing "code" or "msg" also ends here,
                                                                        // because JSONObject.getString throws JSONException
                                                                        // for an absent key.
                                                                        e.printStackTrace();
                                                                        ToastUtil.showErrorToast(MyBankActivity.this);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(Call call, Response response, Exception e) {
                                                                    super.onError(call, response, e);
                                                                    ToastUtil.showErrorToast(MyBankActivity.this);
                                                                }
                                                            });
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MyBankActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        // Layout inflated for this screen; it must contain recycler_view, m_back, m_right and
        // topbar, the ids looked up in findViews, initEvent and init.
        return R.layout.activity_my_bank;
    }
}
