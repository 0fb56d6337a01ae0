/*
 * Shows a chat group's settings screen and lets the user leave or disband the group or open the
 * group's management screens. The group id comes from the launching intent. Each onResume calls
 * loadData, which fires two independent OkGo requests: qunInfo fills the header and then chains a
 * members request with roleid "2" for the three-column manager preview, while a plain members
 * request fills the five-column member grid. The role field is written by all three responses and
 * read later by onClick to decide which actions are allowed. Every request is tagged with this
 * activity so onDestroy can cancel them together.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.GroupSettingAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetMember;
import com.example.administrator.redpacket.modlues.chat.bean.MemberBean;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSettiingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * mRecyclerView holds the full member grid with five columns, and recycler_view_1 holds the
     * manager preview with three columns; init sets both layout managers.
     */
    RecyclerView mRecyclerView, recycler_view_1;
    ImageView ivHead, ivRight;
    TextView tvTitle, tvQname, tvGroupName, tvQid, tvQuitGroup;
    /**
     * qid comes from the "group_id" extra. qname and groupPersonName are filled from the qunInfo
     * response, so before that response arrives the quit dialog shows "null" and the name editor
     * receives an empty string.
     */
    String qid, qname, groupPersonName = "";
    /**
     * Holds the server role string, defaulting to "1" until a response overwrites it. With the
     * default, the management-data row ignores taps and the quit button shows the plain leave
     * dialog.
     */
    String role = "1";

    /**
     * The member count for the manager preview and the member count for the full grid, both
     * written from members responses.
     */
    TextView tv_manage_num, tv_menber_num;

    @Override
    protected void findViews() {
        tvQid = findViewById(R.id.tv_qid);
        tvQname = findViewById(R.id.tv_qname);
        tvGroupName = findViewById(R.id.tv_group_name);
        mRecyclerView = findViewById(R.id.recycler_view);
        recycler_view_1 = findViewById(R.id.recycler_view_1);
        tvTitle = findViewById(R.id.m_title);
        ivRight = findViewById(R.id.m_right);
        ivHead = findViewById(R.id.iv_head);
        tvQuitGroup = findViewById(R.id.tv_quit_group);

        tv_manage_num = findViewById(R.id.tv_manage_num);
        tv_menber_num = findViewById(R.id.tv_menber_num);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_group_person_name).setOnClickListener(this);
        findViewById(R.id.tv_quit_group).setOnClickListener(this);
        findViewById(R.id.ll_manager_group_data).setOnClickListener(this);
        findViewById(R.id.ll_not_say).setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                // Passes the current role along so the manage screen receives the same permission
                // level this screen has.
                Intent intent = new Intent(this, GroupManageActivity.class);
                intent.putExtra("group_id", qid);
                intent.putExtra("role", role);
                startActivity(intent);
                break;
            case R.id.ll_manager_group_data:
                // Only roles "2" and "3" open the data-setting screen; taps from any other role
                // fall through to break without any feedback.
                if (role.equals("2") || role.equals("3")) {
                    Intent intent1 = new Intent(this, GroupDataSettingActivity.class);
                    intent1.putExtra("group_id", qid);
                    startActivity(intent1);
                }

                break;
            case R.id.ll_group_person_name:
                // Hands over the current in-group display name so the editor can prefill it;
                // loadData reloads it on return because onResume runs again.
                Intent intent2 = new Intent(this, EditGroupPersonNameActivity.class);
                intent2.putExtra("group_id", qid);
                intent2.putExtra("group_person_name", groupPersonName);
                startActivity(intent2);
                break;

            case R.id.ll_not_say:
                Intent intent3 = new Intent(this, NotSayActivity.class);
                intent3.putExtra("group_id", qid);
                startActivity(intent3);
                break;
            case R.id.tv_quit_group:
                // Role "3" calls the delQun endpoint and every other role calls logout; both
                // branches confirm first and handle the response the same way.
                if (role.equals("3")) {//群主退出为删除群
                    new AlertDialog.Builder(this)
                            .setTitle("确认框")
                            .setMessage("由于你是群主，退出该群，就会解散该群，你确认删除" + qname)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Posts the session token and group id. The request is tagged
                                    // with the activity so onDestroy's cancelTag drops it if the
                                    // screen closes first.
                                    OkGo.post("https://api.redpacket.example/api/qun/delQun.html")
                                            .tag(GroupSettiingActivity.this)
                                            .params("token", NewUserInfo.getInstance().getToken())
                                            .params("qid", qid)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    // The raw body goes through StringUtil.decode before
                                                    // JSON parsing, and the decoded text is logged.
                                                    String json = StringUtil.decode(s);
                                                    LogUtil.e("TAG", json);
                                                    try {
                                                        JSONObject object = new JSONObject(json);
                                                        String code = object.getString("code");
                                                        String msg = object.getString("msg");

                                                        // A server code of "0" opens GroupActivity; the
                                                        // server's msg is shown as a toast whether or not
                                                        // the call succeeded.
                                                        if (code.equals("0")) {
                                                            // Starts GroupActivity without calling finish, so
                                                            // this settings screen remains on the back stack
                                                            // beneath it.
                                                            Intent intent2 = new Intent(GroupSettiingActivity.this, GroupActivity.class);
                                                            startActivity(intent2);
                                                        }
                                                        ToastUtil.showToast(GroupSettiingActivity.this, msg);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    // Transport or HTTP failures show the generic error
                                                    // toast instead of the server's message.
                                                    super.onError(call, response, e);
                                                    ToastUtil.showErrorToast(GroupSettiingActivity.this);
                                                }
                                            });
                                }
                            })
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("确认框")
                            .setMessage("你确认退出" + qname)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Leaves the group with the same token and qid parameters, and
                                    // the same success, toast and error handling as the disband
                                    // branch above.
                                    OkGo.post("https://api.redpacket.example/api/qun/logout.html")
                                            .tag(GroupSettiingActivity.this)
                                            .params("token", NewUserInfo.getInstance().getToken())
                                            .params("qid", qid)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    String json = StringUtil.decode(s);
                                                    LogUtil.e("TAG", json);
                                                    try {
                                                        JSONObject object = new JSONObject(json);
                                                        String code = object.getString("code");
                                                        String msg = object.getString("msg");

                                                        if (code.equals("0")) {
                                                            Intent intent2 = new Intent(GroupSettiingActivity.this, GroupActivity.class);
                                                            startActivity(intent2);
                                                        }
                                                        ToastUtil.showToast(GroupSettiingActivity.this, msg);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }


                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    ToastUtil.showErrorToast(GroupSettiingActivity.this);
                                                }
                                            });
                                }
                            })
                            .create()
                            .show();
                }
                break;
        }
    }

    @Override
    protected void init() {
        qid = getIntent().getStringExtra("group_id");
        // Color.parseColor throws IllegalArgumentException if App.getMainColor returns a string it
        // cannot parse.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        // The quit button gets a rounded background with a 5dp radius converted to pixels, filled
        // with the same main colour.
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        tvQuitGroup.setBackgroundDrawable(drawable);


        // Shows the id before any request completes, because it comes from the intent rather than
        // the server.
        tvQid.setText("id:" + qid);
        mRecyclerView.setLayoutManager(new GridLayoutManager(GroupSettiingActivity.this, 5));
        recycler_view_1.setLayoutManager(new GridLayoutManager(GroupSettiingActivity.this, 3));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_settiing;
    }

    @Override
    protected void loadData() {
        OkGo.post("https://api.redpacket.example/api/qun/qunInfo.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("qid", qid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Decodes the body with StringUtil.decode and logs it before parsing,
                        // matching the other handlers.
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        try {
                            JSONObject object = new JSONObject(json);
                            String code = object.getString("code");
                            String msg = object.getString("msg");

                            // Any code other than "0" shows the server message and finishes the
                            // screen, so a group the user cannot view closes this page.
                            if ("0".equals(code)) {
                                JSONObject data = object.getJSONObject("data");
                                qname = data.getString("qname");
                                // Stores the role returned by qunInfo. The members callbacks may
                                // replace it later with the role they report.
                                role = data.getString("role");
                                // The user's display name inside this group, shown in tvGroupName
                                // and handed to the name editor.
                                groupPersonName = data.getString("username");
                                // tvGroupName becomes visible only once a successful response has
                                // filled it.
                                tvGroupName.setVisibility(View.VISIBLE);
                                tvQname.setText(qname);
                                tvGroupName.setText(groupPersonName);
                                tvTitle.setText(qname);
                                // Loads the group avatar from the "headimg" URL and crops it with
                                // CircleTransform.
                                Glide.with(GroupSettiingActivity.this).load(data.getString("headimg")).transform(new CircleTransform(GroupSettiingActivity.this)).into(ivHead);

                                // Shows the management section only for roles "2" and "3"; it is
                                // never hidden again within this activity.
                                if (role.equals("2") || role.equals("3")) {
                                    findViewById(R.id.ll_manage).setVisibility(View.VISIBLE);
                                }

                                // Read here and declared final so the nested members callback can
                                // use them to build an extra preview entry.
                                final String nickname = data.getString("nickname");
                                final String avatar = data.getString("avatar");

                                // Chained inside the qunInfo success so nickname and avatar exist
                                // before the manager preview is built; roleid "2" selects which
                                // members this call returns.
                                OkGo.post("https://api.redpacket.example/api/qun/members.html")
                                        .tag(GroupSettiingActivity.this)
                                        .params("token", NewUserInfo.getInstance().getToken())
                                        .params("roleid", "2")
                                        .params("qid", qid)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                String json = StringUtil.decode(s);

                                                try {
                                                    JSONObject object = new JSONObject(json);
                                                    String code = object.getString("code");
                                                    String msg = object.getString("msg");

                                                    if ("0".equals(code)) {
                                                        GetMember getMember = new Gson().fromJson(json, GetMember.class);
                                                        // Overwrites role a second time, this time from the
                                                        // members payload.
                                                        role = getMember.getData().getRole();
                                                        // sign passed to the adapter is 1 only when this
                                                        // response reports role "3", and 0 for every other
                                                        // role.
                                                        int sign = 0;
                                                        if (role.equals("3")) {
                                                            //群主
                                                            sign = 1;
                                                        }

                                                        List<MemberBean> lists = getMember.getData().getList();

                                                        // Takes at most the first three members. For
                                                        // example, 5 members give 3 entries, 2 give 2, and
                                                        // an empty list gives 0.
                                                        List<MemberBean> list = lists.subList(0, lists.size() < 3 ? lists.size() : 3);

                                                        // Appends an entry built from qunInfo's nickname and
                                                        // avatar after the taken members, so with 5 members
                                                        // the preview holds 4 items.
                                                        MemberBean memberBean = new MemberBean();
                                                        memberBean.setNickname(nickname);
                                                        memberBean.setHeadimg(avatar);
                                                        list.add(memberBean);

                                                        // Adds one to the server's nums to count the
                                                        // appended entry; for example, nums "4" displays
                                                        // 共5人.
                                                        tv_manage_num.setText("共" + (Integer.parseInt(getMember.getData().getNums()) + 1) + "人");

                                                        // Builds a fresh adapter on every load, replacing
                                                        // the previous one, so the listeners below are
                                                        // attached again each time.
                                                        GroupSettingAdapter adapter = new GroupSettingAdapter(list, sign);
                                                        recycler_view_1.setAdapter(adapter);

                                                        adapter.setOnRecyclerItemClickListener(new GroupSettingAdapter.OnRecyclerItemClickListener() {
                                                            @Override
                                                            public void onItemClick(View view, List data, int position) {
                                                                // Positions inside the list open that member's card
                                                                // from list. A position equal to the list size opens
                                                                // the manager-adding screen, and any higher position
                                                                // does nothing.
                                                                if (position < data.size()) {
                                                                    Intent intent = new Intent(GroupSettiingActivity.this, PostCard3Activity.class);
                                                                    intent.putExtra("uid", list.get(position).getUid());
                                                                    intent.putExtra("type", list.get(position).getUser_type());
                                                                    startActivity(intent);
                                                                } else if (position == data.size()) {
                                                                    goManager();
                                                                }
                                                            }
                                                        });

                                                        // Tapping the manager count opens the same manager
                                                        // screen as the slot after the last preview item.
                                                        tv_manage_num.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                goManager();
                                                            }
                                                        });

                                                    } else {
                                                        // Unlike the qunInfo branch, this finishes the
                                                        // screen first and then shows the toast.
                                                        finish();
                                                        ToastUtil.showToast(GroupSettiingActivity.this, msg);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showErrorToast(GroupSettiingActivity.this);
                                            }
                                        });

                            } else {
                                ToastUtil.showToast(GroupSettiingActivity.this, msg);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupSettiingActivity.this);
                    }
                });

        // Requests the full member list without roleid. This runs in parallel with qunInfo and is
        // not nested inside it.
        OkGo.post("https://api.redpacket.example/api/qun/members.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("qid", qid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);

                        try {
                            JSONObject object = new JSONObject(json);
                            String code = object.getString("code");
                            String msg = object.getString("msg");
                            if ("0".equals(code)) {
                                final GetMember getMember = new Gson().fromJson(json, GetMember.class);
                                // Stores role from this response. Depending on arrival order, this
                                // value or one from the other callbacks ends up in the field.
                                role = getMember.getData().getRole();
                                int sign = 0;
                                // Maps the role to the adapter sign: "0" gives 0, "1" gives 1, and
                                // any other string, such as "2" or "3", gives 2.
                                if (role.equals("0")) {
                                    sign = 0;
                                } else if (role.equals("1")) {
                                    sign = 1;
                                } else {
                                    sign = 2;
                                }

                                //显示群成员个数
                                tv_menber_num.setText("共" + getMember.getData().getList().size() + "人");

                                // getMember is final so the click listener below can read the same
                                // list the adapter displays.
                                GroupSettingAdapter adapter = new GroupSettingAdapter(getMember.getData().getList(), sign);

                                mRecyclerView.setAdapter(adapter);

                                adapter.setOnRecyclerItemClickListener(new GroupSettingAdapter.OnRecyclerItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, List data, int position) {
                                        // A position inside the list opens that member's card. A
                                        // position equal to the size opens MyFriendActivity in
                                        // multi-select mode with the group id, and any larger
                                        // position opens the full GroupMemberActivity.
                                        if (position < data.size()) {
                                            Intent intent = new Intent(GroupSettiingActivity.this, PostCard3Activity.class);
                                            intent.putExtra("uid", getMember.getData().getList().get(position).getUid());
                                            intent.putExtra("type", getMember.getData().getList().get(position).getUser_type());
                                            startActivity(intent);
                                        } else if (position == data.size()) {
                                            Intent intent = new Intent(GroupSettiingActivity.this, MyFriendActivity.class);
                                            intent.putExtra("more_select", true);
                                            intent.putExtra("group_id", qid);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(GroupSettiingActivity.this, GroupMemberActivity.class);
                                            intent.putExtra("group_id", qid);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                // A non-"0" code closes the screen and then shows the server
                                // message.
                                finish();
                                ToastUtil.showToast(GroupSettiingActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupSettiingActivity.this);
                    }
                });
    }


    /**
     * Opens AddGroupManagerActivity for this group. Both the manager preview's extra slot and the
     * manager count label call it.
     */
    public void goManager() {
        Intent intent = new Intent(GroupSettiingActivity.this, AddGroupManagerActivity.class);
        intent.putExtra("group_id", qid);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
