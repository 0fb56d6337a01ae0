/*
 * Lists the account's recent login devices and lets the user delete one. loadData posts the token
 * to Member/devices and, on code 0, replaces the adapter's data with the result. Tapping an entry
 * opens a bottom dialog whose delete button calls delRecentLoginRecord for that position. All of
 * these share the adapter created in init, which holds the only copy of the list.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.RecentLoginRecoedAdapter;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.RecentLoginRecordResult;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentLoginRecordActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView recyclerContent;

    /**
     * A single Gson instance, used by the load callback.
     */
    final Gson gson =new Gson();
    @Override
    protected int setLayoutId() {
        return R.layout.activity_recent_login_record;
    }

    @Override
    protected void findViews() {
        recyclerContent = findViewById(R.id.recycler_content);

    }

    @Override
    protected void initEvent() {

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        recyclerContent.setLayoutManager(new LinearLayoutManager(this));
        recyclerContent.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL, 1, getResources().getColor(R.color.line_color)));
        // Starts empty. getRecentLoginRecord fills it once the response arrives.
        recentLoginRecoedAdapter = new RecentLoginRecoedAdapter(R.layout.layout_recent_login_record_item, new ArrayList<RecentLoginRecordResult.DataBean>());
        recyclerContent.setAdapter(recentLoginRecoedAdapter);
        // A tap leads to the confirmation dialog, not straight to deletion.
        recentLoginRecoedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                recordEdit(position);
            }
        });

    }

    @Override
    protected void loadData() {
        getRecentLoginRecord();
    }

    RecentLoginRecoedAdapter recentLoginRecoedAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void getRecentLoginRecord() {

        // Only the token is sent, so the list returned depends on the token alone.
        PostRequest request = OkGo.<String>post("https://mp.app.example/api/Member/devices.html").params("token", NewUserInfo.getInstance().getToken());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Decoded with StringUtil.decode before parsing. If Gson throws, the failure is
                // printed and the list is left as it was.
                String result = StringUtil.decode(s);
                LogUtil.i("tag", result);
                RecentLoginRecordResult res;
                try {
                    res = gson.fromJson(result, RecentLoginRecordResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Code 0 replaces the whole list through setNewData. Any other code shows the
                // server's msg as a toast.
                if (res.getCode() == 0) {
                    recentLoginRecoedAdapter.setNewData(res.getData());
                    recentLoginRecoedAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(RecentLoginRecordActivity.this, res.getMsg());
                }

            }
        });


    }


    public void recordEdit(final int position) {

        // A new dialog is built on each tap, so position is fixed at the moment the dialog opens.
        final Dialog dialog = new Dialog(RecentLoginRecordActivity.this, R.style.alert_dialog);

        View layout = View.inflate(this, R.layout.dialog_recent_login_recorde, null);
        dialog.setContentView(layout);


        TextView tv_tips = layout.findViewById(R.id.tv_tips);

        layout.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request is sent, without waiting for the
                // reply.
                delRecentLoginRecord(position);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The tip names the entry by its cname, read from the adapter at the tapped position.
        tv_tips.setText("删除后，将取消" + recentLoginRecoedAdapter.getData().get(position).getCname() + "的登录记录");
        // Full width, pinned to the bottom of the screen and animated with popupAnimation.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popupAnimation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Sends the id of the entry at position. On code 0 that same entry is removed locally, and
     * the server's msg is shown whatever the code.
     */
    public void delRecentLoginRecord(final int position) {
        // The entry is captured before the request, so the callback removes that object rather
        // than whatever sits at position when the reply arrives. If the list has been replaced in
        // the meantime, remove finds nothing and the list stays unchanged.
        final RecentLoginRecordResult.DataBean item = recentLoginRecoedAdapter.getData().get(position);
        PostRequest request = OkGo.<String>post("https://mp.app.example/api/Member/device_del.html").params("token", NewUserInfo.getInstance().getToken()).params("id", recentLoginRecoedAdapter.getData().get(position).getId());

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String result = StringUtil.decode(s);
                try {
                    JSONObject object = new JSONObject(result);
                    // A body without an int code throws JSONException, which is printed, and
                    // nothing is removed or shown. If msg is missing after a code of 0, the entry
                    // is already removed but no toast appears.
                    int code = object.getInt("code");
                    if (code == 0) {
                        recentLoginRecoedAdapter.getData().remove(item);
                        recentLoginRecoedAdapter.notifyDataSetChanged();
                    }
                    String msg = object.getString("msg");
                    ToastUtil.showToast(RecentLoginRecordActivity.this, msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
