/*
 * Lists a group's members and lets the current user mute or unmute members whose role number is
 * lower than their own, either one at a time or all at once. Each time the screen resumes,
 * loadData fetches the member list for the group id passed in the intent and stores the caller's
 * role. It moves role "1" members to the end and sets the row tap handler. That handler opens
 * either the timed-mute dialog or an unmute confirmation, depending on the member's forbid value.
 * The top-right button collects every lower-role uid and offers to mute or unmute them all
 * together. Every change goes to the same forbid endpoint with an "opter" of "add" or "cancel",
 * and the server's message is shown as a toast.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.MemberAdApter;
import com.example.administrator.redpacket.modlues.chat.bean.GetMember;
import com.example.administrator.redpacket.modlues.chat.bean.MemberBean;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills its member list and adapter asynchronously, so both click paths depend on loadData having
 * succeeded at least once.
 */
public class NotSayActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView mRecyclerView;
    /**
     * Group id read from the "group_id" extra in init and sent with every member and forbid
     * request.
     */
    String qid;
    /**
     * Backing list shared with the adapter; loadData clears and refills it in place, and the click
     * handlers index into it by adapter position.
     */
    List<MemberBean> list = new ArrayList<>();
    /**
     * Built over the same list object, so refilling list changes what the adapter shows without
     * creating a new adapter.
     */
    MemberAdApter adApter = new MemberAdApter(R.layout.item_member, list);
    /**
     * The current user's own role from the last successful member load; it stays unset until then
     * and is compared numerically with each member's role.
     */
    String role;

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
            case R.id.m_right://全员禁言
                // showDialog1 may show a toast and return without opening anything when no member
                // has a lower role.
                showDialog1(this, R.layout.dialog_not_say);
                break;
        }
    }

    /**
     * Wheel selections for the single-member dialog, reset to 0 each time it opens, updated by the
     * wheel listeners and read only when OK is pressed.
     */
    Integer tempDay = 0;
    Integer tempHour = 0;
    Integer tempMinute = 0;

    /**
     * Opens a bottom-sheet dialog with day, hour and minute wheels and, on OK, mutes the given
     * member for the chosen duration. On success it records that duration in bean's forbid field.
     */
    private void showDialog(Context context, final MemberBean bean, final String uid, String nickName) {
        tempDay = 0;
        tempHour = 0;
        tempMinute = 0;
        List<String> dayList = new ArrayList<>();
        // Days run 0 to 30 (31 items), hours 0 to 24 and minutes 0 to 60. Each label ends in a
        // unit suffix that the listeners strip off again, one character for days and two for hours
        // and minutes.
        for (int i = 0; i <= 30; i++) {
            dayList.add(i + "天");
        }
        List<String> hourList = new ArrayList<>();
        for (int i = 0; i <= 24; i++) {
            hourList.add(i + "小时");
        }
        List<String> minuteList = new ArrayList<>();
        for (int i = 0; i <= 60; i++) {
            minuteList.add(i + "分钟");
        }
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_not_say_time, null);
        TextView tv_title;
        View tv_cancel, tv_ok;
        WheelView wheel_view_wv1, wheel_view_wv2, wheel_view_wv3;

        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("禁言" + nickName);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        wheel_view_wv1 = view.findViewById(R.id.wheel_view_wv1);
        wheel_view_wv2 = view.findViewById(R.id.wheel_view_wv2);
        wheel_view_wv3 = view.findViewById(R.id.wheel_view_wv3);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, so the result only ever shows as a
                // toast.
                dialog.dismiss();
                // Duration in seconds, for example 1 day, 2 hours and 30 minutes gives 86400 +
                // 7200 + 1800 = 95400. The largest choice, 30 days, 24 hours and 60 minutes, is
                // 2682000 and fits in an int. With all wheels at zero the value is 0.
                final long o_time = (tempDay * 24 * 60 * 60) + (tempHour * 60 * 60) + tempMinute * 60;
                OkGo.get("https://mp.app-server.example/api/qun/forbid.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("o_uid", uid)
                        .params("qid", qid)
                        .params("opter", "add")
                        .params("o_time", o_time)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The raw body goes through StringUtil.decode before it is parsed
                                // as JSON.
                                String string = StringUtil.decode(s);
                                try {
                                    JSONObject jsonObject = new JSONObject(string);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(NotSayActivity.this, msg);
                                    // Only code "0" stores the seconds on the bean. A nonzero
                                    // value there makes the next tap on this row offer unmuting. A
                                    // zero duration stores "0", which the row tap still treats as
                                    // not muted.
                                    if ("0".equals(code)) {
                                        bean.setForbid(o_time + "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                LogUtil.e("tag", "onSuccess6: " + string);

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                LogUtil.e("tag", "onError: ");
                                ToastUtil.showErrorToast(NotSayActivity.this);
                            }
                        });
            }
        });
        wheel_view_wv1.setOffset(2);
        wheel_view_wv1.setItems(dayList);
        // Each wheel starts on its first item ("0…"), which matches the temp values just reset to
        // 0, so an untouched wheel contributes 0.
        wheel_view_wv1.setSeletion(0);
        wheel_view_wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                // Strips the one-character day suffix, so "12天" becomes 12.
                tempDay = Integer.parseInt(item.substring(0, item.length() - 1));
            }
        });
        wheel_view_wv2.setOffset(2);
        wheel_view_wv2.setItems(hourList);
        wheel_view_wv2.setSeletion(0);
        wheel_view_wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                // Strips the two-character hour suffix, so "5小时" becomes 5.
                tempHour = Integer.parseInt(item.substring(0, item.length() - 2));
            }
        });
        wheel_view_wv3.setOffset(2);
        wheel_view_wv3.setItems(minuteList);
        wheel_view_wv3.setSeletion(0);
        wheel_view_wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                // Strips the two-character minute suffix, so "45分钟" becomes 45.
                tempMinute = Integer.parseInt(item.substring(0, item.length() - 2));
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Full width and wrapped height at the bottom of the screen give the dialog a bottom-sheet
        // look.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Builds a comma-separated uid list of every member ranked below the caller, then opens a
     * dialog whose buttons mute or unmute that whole list in one request.
     */
    private void showDialog1(Context context, @LayoutRes int layoutResID) {
        final StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (MemberBean bean : list) {
            LogUtil.i("role" + Integer.parseInt(role) + ":" + Integer.parseInt(bean.getRole()));
            // Only strictly lower roles are included. With role "3", members with "1" or "2"
            // qualify and another "3" does not.
            if (Integer.parseInt(role) > Integer.parseInt(bean.getRole())) {
                // The first uid is written bare and later ones get a leading comma, giving for
                // example "7,9,12".
                if (isFirst) {
                    isFirst = false;
                    builder.append(bean.getUid());
                } else {
                    builder.append("," + bean.getUid());
                }
            }
        }
        // The builder is empty when list is empty or nobody ranks below the caller, and then no
        // dialog is shown.
        if(TextUtils.isEmpty(builder.toString())) {
            ToastUtil.showToast(this, "你没有权限管理禁言");
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, layoutResID, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_not_say).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mutes every collected uid at once with Integer.MAX_VALUE as o_time. The local
                // beans' forbid values are not changed here.
                OkGo.get("https://mp.app-server.example/api/qun/forbid.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("qid", qid)
                        .params("o_uid", builder.toString())
                        .params("opter", "add")
                        .params("o_time", Integer.MAX_VALUE)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String string = StringUtil.decode(s);
                                try {
                                    JSONObject jsonObject = new JSONObject(string);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(NotSayActivity.this, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                LogUtil.e("tag", "onSuccess6: " + string);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                LogUtil.e("tag", "onError: ");
                                ToastUtil.showErrorToast(NotSayActivity.this);
                            }
                        });
                // Closes the dialog right after the request is queued, without waiting for the
                // response.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_say).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmutes the same uid list with opter "cancel" and no o_time parameter.
                OkGo.get("https://mp.app-server.example/api/qun/forbid.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("o_uid", builder.toString())
                        .params("qid", qid)
                        .params("opter", "cancel")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String string = StringUtil.decode(s);
                                try {
                                    JSONObject jsonObject = new JSONObject(string);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(NotSayActivity.this, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                LogUtil.e("tag", "onSuccess6: " + string);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                LogUtil.e("tag", "onError: ");
                                ToastUtil.showErrorToast(NotSayActivity.this);
                            }
                        });
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_not_say;
    }

    @Override
    protected void init() {
        // Must run before loadData, which onResume triggers after init, because every request
        // sends qid.
        qid = getIntent().getStringExtra("group_id");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a one-unit divider in the line colour between member rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(NotSayActivity.this, 0, 1,
                getResources().getColor(R.color.line_color)));

    }

    @Override
    protected void onResume() {
        // Refetches members each time the screen becomes visible, so mute states reflect the
        // server again after returning to it.
        loadData();
        super.onResume();
    }

    @Override
    protected void loadData() {
        OkGo.post("https://mp.app-server.example/api/qun/members.html")//
                .tag(this)//
                .params("token", NewUserInfo.getInstance().getToken())//
                .params("qid", qid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String load = StringUtil.decode(s);
                        LogUtil.e("TAG", load);
                        GetMember getMember;
                        try {
                            // If Gson fails to parse, an error toast is shown and the existing
                            // list, role and adapter are left untouched.
                            getMember = new Gson().fromJson(load, GetMember.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(NotSayActivity.this);
                            return;
                        }
                        // The caller's role comes from the response's data object, not from any
                        // member row.
                        role = getMember.getData().getRole();
                        List<MemberBean> other = new ArrayList<>();
                        List<MemberBean> ordinaryMembers = new ArrayList<>();
                        // Splits members into role "1" and all others, each keeping the server's
                        // order. Roles [1,3,1,2] come out as [3,2,1,1].
                        for (MemberBean bean : getMember.getData().getList()) {
                            if (bean.getRole().equals("1")) {
                                ordinaryMembers.add(bean);
                            } else {
                                other.add(bean);
                            }
                        }
                        list.clear();
                        list.addAll(other);
                        list.addAll(ordinaryMembers);
                        // Replaces the row tap listener on every successful load, so it always
                        // reads the latest role and list.
                        adApter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                                // Members at or above the caller's role only get the "no
                                // permission" toast.
                                if (Integer.parseInt(role) > Integer.parseInt(list.get(position).getRole())) {
                                    // A forbid value of "0" means not muted and opens the duration
                                    // dialog. Any other value opens a confirmation to lift the
                                    // mute.
                                    if (list.get(position).getForbid().equals("0")) {
                                        showDialog(NotSayActivity.this, list.get(position), list.get(position).getUid(), list.get(position).getNickname());
                                    } else {
                                        new AlertDialog.Builder(NotSayActivity.this).setTitle("确认框")
                                                .setMessage("你确认解除" + list.get(position).getNickname() + "的禁言")
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The single-member unmute is sent as a POST and its
                                                        // reply is read through the "error" and "errmsg"
                                                        // keys.
                                                        OkGo.post("https://mp.app-server.example/api/qun/forbid.html")//
                                                                .tag(this)//
                                                                .params("token", NewUserInfo.getInstance().getToken())//
                                                                .params("o_uid", list.get(position).getUid())
                                                                .params("qid", qid)
                                                                .params("opter", "cancel")
                                                                .execute(new StringCallback() {
                                                                    @Override
                                                                    public void onSuccess(String s, Call call, Response response) {
                                                                        String load = StringUtil.decode(s);
                                                                        LogUtil.e("TAG", load);
                                                                        try {
                                                                            JSONObject jsonObject = new JSONObject(load);
                                                                            String error = jsonObject.getString("error");
                                                                            final String errmsg = jsonObject.getString("errmsg");
                                                                            // On "0" the row's forbid returns to "0", so the
                                                                            // next tap offers muting again.
                                                                            if ("0".equals(error)) {
                                                                                list.get(position).setForbid("0");
                                                                            }
                                                                            ToastUtil.showToast(NotSayActivity.this, errmsg);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onError(Call call, Response response, Exception e) {
                                                                        super.onError(call, response, e);
                                                                        ToastUtil.showErrorToast(NotSayActivity.this);
                                                                    }
                                                                });
                                                    }
                                                }).create().show();
                                    }
                                } else {
                                    ToastUtil.showToast(NotSayActivity.this, "你没有权限操作");
                                }
                            }
                        });
                        // The adapter is attached after the list is filled, on every successful
                        // load.
                        mRecyclerView.setAdapter(adApter);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(NotSayActivity.this);
                    }
                });

        // Registered on each loadData call, outside the request. Tapping a member's head image
        // opens that member's profile with their uid and user type.
        adApter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_head:
                        Intent intent = new Intent(NotSayActivity.this, PostCard3Activity.class);
                        intent.putExtra("uid", list.get(position).getUid());
                        intent.putExtra("type", list.get(position).getUser_type());
                        startActivity(intent);
                        break;
                }
            }
        });
    }
}
