/*
 * Lists the members of one group whose role ranks below the viewer's, and lets the viewer tick
 * several of them and remove them in one request. loadData posts the token and group id, parses
 * the decoded reply into GetMember, keeps the viewer's role, filters the members into the shared
 * list and then attaches the adapter. A row tap toggles that bean's selected flag, and a tap on an
 * avatar opens that member's card. The right top-bar button gathers the selected uids, asks for
 * confirmation and posts them for deletion; a reply code of "0" closes the screen.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.MemberAdApter;
import com.example.administrator.redpacket.modlues.chat.bean.GetMember;
import com.example.administrator.redpacket.modlues.chat.bean.MemberBean;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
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

public class GroupMemberActivity extends BaseActivity implements View.OnClickListener{
    RecyclerView mRecyclerView;
    /**
     * Backs the adapter below, which receives it at construction, so the rows added after loading
     * are shown once the adapter is attached.
     */
    List<MemberBean> list = new ArrayList<>();
    MemberAdApter adApter = new MemberAdApter(R.layout.item_member,list);
    /**
     * qid is the "group_id" extra and is sent with both the member request and the deletion
     * request; role is the viewer's role taken from the member reply.
     */
    String qid,role;
    @Override
    protected void findViews() {
        mRecyclerView=findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                // Joins the uids of selected rows with commas, e.g. selected uids 12 and 40 give
                // "12,40". The isFirst flag keeps a comma from appearing before the first uid.
                StringBuilder stringBuilder = new StringBuilder();
                boolean isFirst = true;
                // Walks the whole list, so the selected flags set by row taps decide which uids
                // are sent.
                for(MemberBean bean : list){
                    if(bean.isSelect()){
                        if(isFirst){
                            stringBuilder.append(bean.getUid());
                            isFirst=false;
                        }else {
                            stringBuilder.append("," + bean.getUid());
                        }
                    }
                }
                String uids = stringBuilder.toString();
                // An empty string means no row was selected, so only a toast is shown and no
                // dialog opens.
                if(TextUtils.isEmpty(uids)){
                    ToastUtil.showToast(this,"请选择要删除的好友");
                }else {
                    // Deletion starts only from the dialog's confirm button; cancel just dismisses
                    // the dialog.
                    new AlertDialog.Builder(GroupMemberActivity.this)
                            .setTitle("确认框")
                            .setMessage("你确认删除下列好友")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends the comma-joined uids as qun_uid together with the
                                    // token and qid; uids is captured from the enclosing click
                                    // handler.
                                    OkGo.<String>post("https://mp.redpacket.example/api/qun/delQunMember.html").tag(this)
                                            .params("token", NewUserInfo.getInstance().getToken(),new boolean[0])
                                            .params("qun_uid",uids,new boolean[0])
                                            .params("qid",qid,new boolean[0])
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    //解密
                                                    s= StringUtil.decode(s);
                                                    LogUtil.e("TAG", s);
                                                    try {
                                                        JSONObject object = new JSONObject(s);
                                                        // Any reply message is shown as a toast, but only
                                                        // code "0" closes the screen; on any other code the
                                                        // list stays as it is. A body that is not JSON, or
                                                        // that lacks code or msg, is only logged.
                                                        String code = object.getString("code");
                                                        String msg = object.getString("msg");
                                                        ToastUtil.showToast(GroupMemberActivity.this,msg);
                                                        if(code.equals("0")){
                                                            finish();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    // A failed request only shows the generic error
                                                    // toast and leaves the current selection untouched.
                                                    ToastUtil.showErrorToast(GroupMemberActivity.this);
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
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        qid = getIntent().getStringExtra("group_id");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        // Fetches the member list once. The reply passes through StringUtil.decode before parsing,
        // and a reply that Gson cannot parse shows the error toast and leaves the list empty.
        OkGo.<String>post("https://mp.redpacket.example/api/qun/members.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken(),new boolean[0])
                .params("qid",qid,new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        //解密
                        s= StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        GetMember getMember;
                        try {
                            getMember = new Gson().fromJson(s, GetMember.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(GroupMemberActivity.this);
                            return;
                        }
                        // The viewer's role from the reply replaces any earlier value and drives
                        // the filter below.
                        role = getMember.getData().getRole();
                        List<MemberBean> aList = new ArrayList<>();
                        List<MemberBean> cList = new ArrayList<>();
                        for (MemberBean bean : getMember.getData().getList()){
                            // Keeps only members whose numeric role is strictly lower than the
                            // viewer's. With viewer role "3", members with "1" or "2" are kept and
                            // another "3" is dropped. Both values go through Integer.parseInt, so
                            // each must be a numeric string.
                            if(Integer.parseInt(role)>Integer.parseInt(bean.getRole())){
                                cList.add(bean);
                            }
                        }
                        list.addAll(aList);
                        list.addAll(cList);
                        // The listener flips the selected flag of the tapped row and redraws only
                        // that position; the right-button handler reads these flags later.
                        adApter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                list.get(position).setSelect(!list.get(position).isSelect());
                                adapter.notifyItemChanged(position);
                            }
                        });
                        // The adapter is attached only after a successful load, so until then the
                        // RecyclerView has no adapter.
                        mRecyclerView.setAdapter(adApter);
                        // Adds a row divider drawn in the line_color resource.
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(GroupMemberActivity.this, 0, 1, getResources().getColor(R.color.line_color)));
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupMemberActivity.this);
                    }
                });
        // Registered outside the callback, so avatar taps work as soon as the adapter is attached;
        // position indexes the same list the adapter shows.
        adApter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.iv_head:
                        Intent intent = new Intent(GroupMemberActivity.this, PostCard3Activity.class);
                        // The card screen gets the member's uid and user type as the "uid" and
                        // "type" extras.
                        intent.putExtra("uid", list.get(position).getUid());
                        intent.putExtra("type",list.get(position).getUser_type());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_member;
    }
}
