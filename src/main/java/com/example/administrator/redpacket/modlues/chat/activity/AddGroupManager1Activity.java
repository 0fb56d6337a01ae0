/*
 * Lists the group members whose role is "1" and promotes a tapped one to role "2" through setRole,
 * reporting success to the caller with RESULT_OK before closing. The group id arrives in init as
 * the "group_id" extra. loadData asks the members endpoint for page `page` with the user's token
 * and, on a parsed reply, filters members into list, wires the tap handler and attaches the
 * adapter. Because the adapter is built over list, rows show whatever list holds when the adapter
 * is set on the RecyclerView.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Color;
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

public class AddGroupManager1Activity extends BaseActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    /**
     * Backs adApter; both are created as field initializers, before init runs.
     */
    List<MemberBean> list=new ArrayList<>();
    MemberAdapter1 adApter=new MemberAdapter1(R.layout.item_member,list);
    String qid;
    int page=1;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_manager1;
    }

    @Override
    protected void findViews() {
        mRecyclerView=findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        // qid is sent with both the member list request and the promote request, so the caller
        // must pass the group id as "group_id".
        qid=getIntent().getStringExtra("group_id");
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void loadData() {
        OkGo.post("https://api.redpacket.example/api/qun/members.html")
                .tag(this)
                .params("page", page+"")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("qid", qid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        String json = StringUtil.decode(result);
                        LogUtil.e("TAG", json);
                        GetMember member;
                        try {
                            // A reply Gson cannot parse shows the error toast and stops; nothing
                            // is added to list and no adapter is attached.
                            member=new Gson().fromJson(json,GetMember.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(AddGroupManager1Activity.this);
                            return;
                        }

                        // Only ordinary members (role 1) can be promoted
                        List<MemberBean> list1=new ArrayList<>();
                        // Only role "1" members are kept; a page with roles 3, 2, 1, 1, 1 leaves
                        // three rows.
                        for(int i=0;i<member.getData().getList().size();i++){
                            MemberBean bean=member.getData().getList().get(i);
                            if(bean.getRole().equals("1")){
                                list1.add(bean);
                            }
                        }
                        // Rows go into the adapter's own list, so attaching the adapter afterwards
                        // shows them without a separate notify call.
                        list.addAll(list1);

                        adApter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Posts role "2" for the uid at the tapped position in this group.
                                OkGo.post("https://api.redpacket.example/api/qun/setRole.html")
                                        .tag(AddGroupManager1Activity.this)
                                        .params("token", NewUserInfo.getInstance().getToken())
                                        .params("qid", qid)
                                        .params("qun_uid", list.get(position).getUid())
                                        .params("role", "2")
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String result, Call call, Response response) {
                                                String decoded = StringUtil.decode(result);
                                                LogUtil.e("TAG", decoded);
                                                try {
                                                    JSONObject object=new JSONObject(decoded);
                                                    String code=object.getString("code");
                                                    String msg=object.getString("msg");
                                                    // Code "0" counts as success: the caller gets
                                                    // RESULT_OK, which AddGroupManagerActivity uses to
                                                    // reload its list from page 1, and this screen
                                                    // closes.
                                                    if(code.equals("0")){
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                    // The server's msg is shown for every parsed reply,
                                                    // success or not; a reply without code or msg falls
                                                    // into the catch and shows the generic error toast.
                                                    ToastUtil.showToast(AddGroupManager1Activity.this,msg);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    ToastUtil.showErrorToast(AddGroupManager1Activity.this);
                                                }

                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showErrorToast(AddGroupManager1Activity.this);
                                            }
                                        });
                            }
                        });
                        // The divider and adapter are attached only after a successful parse, so a
                        // failed load leaves an empty list with just an error toast.
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(AddGroupManager1Activity.this, 1, 1, getResources().getColor(R.color.line_color)));

                        mRecyclerView.setAdapter(adApter);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(AddGroupManager1Activity.this);
                    }
                });
    }
}
