/*
 * Shows a group's members whose role is "2" or "3" and lets the viewer return role "2" members to
 * role "1"; role "3" rows cannot be changed here. loadData walks the members endpoint page by
 * page, calling itself while full pages return, and reveals the m_right button only when the
 * viewer's own role is "2" or "3". That button opens AddGroupManager1Activity with the same group
 * id, and when it returns RESULT_OK, onActivityResult resets page and list and reloads from page
 * 1. Every request is tagged with this activity, and onDestroy cancels them all.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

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
import com.example.administrator.redpacket.modlues.chat.adapter.MemberAdapter1;
import com.example.administrator.redpacket.modlues.chat.bean.GetMember;
import com.example.administrator.redpacket.modlues.chat.bean.MemberBean;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupManagerActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    /**
     * Backs adApter directly; pages are appended as they arrive and a row is removed when a role
     * change succeeds.
     */
    List<MemberBean> list = new ArrayList<>();
    MemberAdapter1 adApter = new MemberAdapter1(R.layout.item_member, list);
    String qid;
    int page = 1;

    /**
     * Request code for AddGroupManager1Activity, matched in onActivityResult.
     */
    static final int request_manager = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_group_manager;
    }

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                // Passes qid as "group_id", the extra AddGroupManager1Activity reads in its init.
                Intent intent = new Intent(this, AddGroupManager1Activity.class);
                intent.putExtra("group_id", qid);
                startActivityForResult(intent, request_manager);
                break;
        }
    }

    @Override
    protected void init() {
        qid = getIntent().getStringExtra("group_id");
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Added once here, so repeated loadData calls add no further dividers.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(AddGroupManagerActivity.this, 1, 1, getResources().getColor(R.color.line_color)));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag drops every request this screen sent, the setRole calls included since
        // they carry the activity as tag, so their callbacks do not run after it is gone.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of the promote screen, leave the list
        // as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case request_manager:
                // Order matters: page goes back to 1 and the list is emptied and redrawn before
                // loadData, or the fresh pages would be appended after the old rows.
                page = 1;
                list.clear();
                adApter.notifyDataSetChanged();
                loadData();
                break;
        }
    }

    @Override
    protected void loadData() {
        OkGo.post("https://api.redpacket.example/api/qun/members.html")
                .tag(this)
                .params("page", page + "")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("qid", qid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        String json = StringUtil.decode(result);
                        LogUtil.e("TAG", json);
                        GetMember member;
                        try {
                            member = new Gson().fromJson(json, GetMember.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(AddGroupManagerActivity.this);
                            return;
                        }
                        // The viewer's own role from data decides whether the add button appears;
                        // this code only ever makes it visible, never hides it.
                        if (member.getData().getRole().equals("2") || member.getData().getRole().equals("3")) {
                            findViewById(R.id.m_right).setVisibility(View.VISIBLE);
                        }

                        List<MemberBean> list1 = new ArrayList<>();
                        for (int i = 0; i < member.getData().getList().size(); i++) {
                            MemberBean bean = member.getData().getList().get(i);
                            // Keeps roles "2" and "3" only; a page with roles 3, 2, 1, 1 adds two
                            // rows.
                            if (bean.getRole().equals("2") || bean.getRole().equals("3")) {
                                list1.add(bean);
                            }
                        }
                        list.addAll(list1);

                        // Keep fetching while full pages come back
                        page++;
                        if (member.getData().getList().size() >= 10) {
                            loadData();
                        }

                        // This runs again for every page; each call replaces the previous listener
                        // and rebinds the same adapter, so rows reflect list as it stands.
                        adApter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                                // Role "3" rows only get a toast; no dialog or request follows.
                                if (list.get(position).getRole().equals("3")) {
                                    ToastUtil.showToast(AddGroupManagerActivity.this, "群主不能删除");
                                } else {
                                    new AlertDialog.Builder(AddGroupManagerActivity.this)
                                            .setTitle("确认框")
                                            .setMessage("你确认删除" + list.get(position).getNickname() + "管理员权限")
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, int which) {
                                                    // The row is captured at confirm time, so the
                                                    // removal targets that member object even if list
                                                    // has shifted by the time the reply arrives.
                                                    final MemberBean target = list.get(position);
                                                    // Posts role "1" for the confirmed member's uid in
                                                    // this group.
                                                    OkGo.post("https://api.redpacket.example/api/qun/setRole.html")
                                                            .tag(AddGroupManagerActivity.this)
                                                            .params("token", NewUserInfo.getInstance().getToken())
                                                            .params("qid", qid)
                                                            .params("qun_uid", list.get(position).getUid())
                                                            .params("role", "1")
                                                            .execute(new StringCallback() {
                                                                @Override
                                                                public void onSuccess(String result, Call call, Response response) {
                                                                    LogUtil.e("TAG", StringUtil.decode(result));
                                                                    // The dialog is dismissed as soon as any reply
                                                                    // arrives, before parsing.
                                                                    dialog.dismiss();
                                                                    try {
                                                                        JSONObject object = new JSONObject(result);
                                                                        String code = object.getString("code");
                                                                        String msg = object.getString("msg");
                                                                        // Only code "0" removes the row; the server's msg is
                                                                        // shown either way, and a reply lacking code or msg
                                                                        // shows the generic error toast instead.
                                                                        if (code.equals("0")) {
                                                                            list.remove(target);
                                                                            // adapter is the listener's parameter, the same
                                                                            // adapter bound to list, so this redraw shows the
                                                                            // removal.
                                                                            adapter.notifyDataSetChanged();
                                                                        }
                                                                        ToastUtil.showToast(AddGroupManagerActivity.this, msg);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                        ToastUtil.showErrorToast(AddGroupManagerActivity.this);
                                                                    }

                                                                }

                                                                @Override
                                                                public void onError(Call call, Response response, Exception e) {
                                                                    super.onError(call, response, e);
                                                                    ToastUtil.showErrorToast(AddGroupManagerActivity.this);
                                                                }
                                                            });


                                                }
                                            })
                                            .create()
                                            .show();
                                }


                            }
                        });

                        mRecyclerView.setAdapter(adApter);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(AddGroupManagerActivity.this);
                    }
                });
    }
}
