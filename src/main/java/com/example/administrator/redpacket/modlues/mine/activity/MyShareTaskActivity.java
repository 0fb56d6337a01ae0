/*
 * Lists the user's shared cards page by page in a pull-to-refresh list. A management mode lets the
 * user mark cards and delete them in one request, and a tap outside that mode opens a share sheet.
 * The same mList backs the adapter, and each card's open and delete flags carry the mode and the
 * marks, so view changes edit those flags and then call notifyDataSetChanged. A refresh, by pull
 * or by resume, resets page to 1, clears mList, rebuilds the adapter in init and then calls
 * loadData; each parsed page is appended and advances page. Sharing takes two steps: share fetches
 * the card's payload into the data field, and the chosen platform button sets share_type before
 * umShareListener reports the share to the server when it starts.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.MyTaskPostcardShareAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetTaskShareCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyShareTaskActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    PtrClassicFrameLayout mPtrFrameLayout;
    RecyclerView mRecyclerView;
    /**
     * Shared by reference with the adapter: items are added, removed and cleared in place, so the
     * adapter sees changes once notified. A card's open flag means management mode is on, and its
     * delete flag means it is marked for deletion.
     */
    List<GetTaskShareCard.ShareCard> mList = new ArrayList<>();
    /**
     * Replaced by a new adapter over the same mList each time init runs, so the listeners set in
     * init belong to the current instance.
     */
    MyTaskPostcardShareAdapter adapter = new MyTaskPostcardShareAdapter(R.layout.layout_task_card_share, mList);
    /**
     * Visible only in management mode; onClick and loadData read its visibility as the mode flag.
     */
    View rl_delete;
    TextView tvRight;
    TextView tv_all;
    /**
     * Hidden while management mode is on, so adding a card and deleting cards are not offered at
     * the same time.
     */
    View tv_submit;

    @Override
    protected void findViews() {
        mPtrFrameLayout = findViewById(R.id.ptr_frame_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_all) .setOnClickListener(this);
        rl_delete = findViewById(R.id.rl_delete);
        tv_submit =findViewById(R.id.tv_submit);
        tvRight = findViewById(R.id.m_right);
        tv_all = findViewById(R.id.tv_all);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                // Toggles management mode by the delete bar's visibility. Leaving the mode clears
                // both flags on every card and resets the select-all icon, so no marks carry over
                // to the next time the mode is entered. Entering the mode only sets open.
                if(rl_delete.getVisibility() == View.VISIBLE){
                    tvRight.setText("管理");
                    tv_submit.setVisibility(View.VISIBLE);
                    rl_delete.setVisibility(View.GONE);
                    for(int i=0;i<mList.size();i++){
                        mList.get(i).setOpen(false);
                        mList.get(i).setDelete(false);
                    }
                    tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect,0,0,0);
                }else{
                    tv_submit.setVisibility(View.GONE);
                    tvRight.setText("完成");
                    rl_delete.setVisibility(View.VISIBLE);
                    for(int i=0;i<mList.size();i++){
                        mList.get(i).setOpen(true);
                    }
                }
                adapter.notifyDataSetChanged();

                break;
            case R.id.tv_submit:
                startActivity(new Intent(this, AddMyShareTaskActivity.class));
                break;
            case R.id.tv_all:
                // Select-all is a toggle: if every card is already marked, all are unmarked;
                // otherwise all are marked. With three cards of which two are marked, isAll ends
                // false and all three become marked, with the selected icon. On an empty list
                // isAll stays true and the icon is set to unselected.
                boolean isAll = true;
                for(int i=0;i<mList.size();i++){
                    if(mList.get(i).isDelete() == false){
                        isAll = false;
                        break;
                    }
                }
                for(int i=0;i<mList.size();i++){
                    if(isAll == true){
                        mList.get(i).setDelete(false);
                    }else{
                        mList.get(i).setDelete(true);
                    }
                }
                if(isAll){
                    tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect,0,0,0);
                }else{
                    tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.select,0,0,0);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                // The delete request is only sent from the dialog's confirm button, never directly
                // from the delete tap.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                // 2. 指定一个消息
                builder1.setTitle("你确定删除");
                // 3. 为“取消按钮添加事件
                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 在点击取消按钮之后的事件
                        dialog.dismiss();
                    }
                });
                // 3. 为“确认”按钮添加事件
                builder1.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 在点击确认按钮之后的事件
                        dialog.dismiss();
                        // 拼接被选中记录的id, 用逗号分隔
                        StringBuilder ids = new StringBuilder();
                        // Builds a comma-separated id list from the marked cards and keeps those
                        // same objects in dlist, so they can be removed from mList on success.
                        // Marked cards with ids 5 and 9 give "5,9".
                        boolean isFirst = true;
                        List<GetTaskShareCard.ShareCard> dlist = new ArrayList<>();
                        for(int i=0;i<mList.size();i++){
                            if(mList.get(i).isDelete()){
                                if(isFirst){
                                    ids.append(mList.get(i).getId());
                                    isFirst = false;
                                }else{
                                    ids.append(",");
                                    ids.append(mList.get(i).getId());
                                }
                                dlist.add(mList.get(i));
                            }
                        }
                        String str = ids.toString();
                        // With no marked cards the string is empty, so the user is prompted and no
                        // request is made.
                        if(TextUtils.isEmpty(str)){
                            ToastUtil.showToast(MyShareTaskActivity.this,"请选择记录");
                            return;
                        }
                        final SpotsDialog dialog2 = SpotsUtils.getSpotsDialog(MyShareTaskActivity.this);
                        dialog2.show();
                        LogUtil.i("tag", "ids:" + str);
                        // v is the delete button that opened the dialog. It stays disabled until
                        // the reply or the error arrives, so it takes no further taps while the
                        // request is pending.
                        final View finalView = v;
                        finalView.setEnabled(false);
                        OkGo.<String>post("https://mp.app.example/api/card_share/multiCancel.html")
                                .tag(this)
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("ids", str)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String t, Call call, Response response) {
                                        t = StringUtil.decode(t);
                                        LogUtil.e("TAG", t);
                                        Gson gson = new Gson();
                                        // The button is re-enabled and the spinner closed before
                                        // parsing, so a reply that fails to parse still leaves the
                                        // screen usable.
                                        finalView.setEnabled(true);
                                        dialog2.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(t);
                                            String msg = jsonObject.getString("msg");
                                            // Only code "0" removes the marked cards locally; with
                                            // any other code the server message is still shown and
                                            // the list is left as it is. The select-all icon is
                                            // reset because no marked cards remain.
                                            if(jsonObject.getString("code").equals("0")) {
                                                mList.removeAll(dlist);
                                                tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect,0,0,0);
                                            }
                                            ToastUtil.showToast(MyShareTaskActivity.this,msg);
                                            adapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        finalView.setEnabled(true);
                                        dialog2.dismiss();
                                        ToastUtil.showErrorToast(MyShareTaskActivity.this);
                                    }
                                });
                    }
                });
                // 4. 创建并显示对话框
                AlertDialog alertDialog = builder1.create();
                alertDialog.show();
                break;
        }
    }

    @Override
    protected void initEvent() {
        // Pulling down runs the same reset as onResume: back to page 1, an empty list and a fresh
        // adapter, then the first page is requested.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                mList.clear();
                adapter.notifyDataSetChanged();
                init();
                loadData();
            }
        });
    }

    /**
     * Makes onResume skip its reload on the first resume after creation. Only later returns to
     * this screen, such as coming back from AddMyShareTaskActivity, reload the list.
     */
    boolean first = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (first) {
            first = false;
            return;
        }
        page = 1;
        mList.clear();
        adapter.notifyDataSetChanged();
        init();
        loadData();
    }

    @Override
    protected void init() {
        // Each call binds the list to a new adapter and reattaches the load-more footer and its
        // listener, so the load-more state starts fresh after a reset.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyTaskPostcardShareAdapter(R.layout.layout_task_card_share, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In management mode a tap flips the card's mark, then rechecks all cards to keep
                // the select-all icon in step; outside the mode the tap shares the card by its
                // uid. For example, marking the last unmarked card of three turns the icon to
                // selected.
                if(mList.get(position).isOpen()){
                    if(mList.get(position).isDelete()){
                        mList.get(position).setDelete(false);
                    }else{
                        mList.get(position).setDelete(true);
                    }
                    adapter.notifyDataSetChanged();
                    boolean isAll = true;
                    for(int i=0;i< mList.size();i++){
                        if(mList.get(i).isDelete() == false){
                            isAll = false;
                            break;
                        }
                    }
                    if(isAll){
                        tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.select,0,0,0);
                    }else{
                        tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect,0,0,0);
                    }
                }else{
                    share(mList.get(position).getUid());
                }
            }
        });
    }

    /**
     * Fetches the share payload for one card's uid, stores its data object in the data field and
     * opens a sheet with two platform buttons and a cancel button. If the reply cannot be parsed
     * or has no data object, the exception is caught and no sheet is shown. Each platform button
     * dismisses the sheet, sets share_type and builds its media from data, so data must hold this
     * card's payload when the button is pressed.
     */
    private void share(String uid) {
        OkGo.<String>post("https://mp.app.example/api/card_share/share.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid",uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        t = StringUtil.decode(t);
                        LogUtil.e("TAG",t);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            String msg = jsonObject.getString("msg");
                            data = jsonObject.getJSONObject("data");
                            View view = getLayoutInflater().inflate(R.layout.layout_choose_share_type,null);
                            Dialog dialog = new Dialog(MyShareTaskActivity.this,R.style.dialog);
                            dialog.setContentView(view);
                            Window window = dialog.getWindow();
                            // Anchored to the bottom at full width and content height, so the
                            // dialog shows as a bottom sheet.
                            window.setGravity(Gravity.BOTTOM);
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.show();
                            view.findViewById(R.id.iv_weixin_circle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Type "4" marks the WEIXIN_CIRCLE share; umShareListener
                                    // sends this value as type when the share starts.
                                    share_type = "4";
                                    try {
                                        // Web-link share: url, pic and title come from data.share,
                                        // and the description puts mobile, company_cname and
                                        // address on separate lines. Any missing key throws, and
                                        // the share is skipped.
                                        UMWeb web = new UMWeb(data.getJSONObject("share").getString("url"));
                                        UMImage image = new UMImage(MyShareTaskActivity.this, data.getJSONObject("share").getString("pic"));
                                        web.setThumb(image);
                                        web.setTitle(data.getJSONObject("share").getString("title"));//标题
                                        web.setDescription(data.getString("mobile") + "\n" + data.getString("company_cname") + "\n" + data.getString("address"));
                                        new ShareAction(MyShareTaskActivity.this).withMedia(web)
                                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            view.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    try {
                                        share_type = "3";
                                        // Mini-program share to WEIXIN, with type "3". The path
                                        // joins wx_page and wx_param with a question mark, so a
                                        // page "pages/card" and a param "id=7" give
                                        // "pages/card?id=7".
                                        UMMin umMin = new UMMin(data.getJSONObject("share").getString("wx_url"));
                                        umMin.setThumb(new UMImage(MyShareTaskActivity.this, data.getJSONObject("share").getString("pic")));
                                        umMin.setTitle(data.getJSONObject("share").getString("title"));
                                        umMin.setDescription(data.getString("mobile") + "\n" + data.getString("company_cname") + "\n" + data.getString("address"));
                                        umMin.setPath(data.getJSONObject("share").getString("wx_page") + "?" + data.getJSONObject("share").getString("wx_param"));
                                        umMin.setUserName(data.getJSONObject("share").getString("wx_username"));
                                        new ShareAction(MyShareTaskActivity.this).withMedia(umMin)
                                                .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MyShareTaskActivity.this);
                    }
                });
    }

    /**
     * Holds the payload from the most recent share fetch. The platform buttons read the share
     * fields from it, and umShareListener.onStart reads share_id and hash.
     */
    JSONObject data;
    /**
     * Set by whichever platform button was pressed, just before the share starts, and sent as type
     * by onStart.
     */
    String share_type = "";
    /**
     * Callbacks from the share SDK. onStart reports the share to the server with share_id, hash
     * and type, while the result callbacks only show a toast. The report is therefore sent when
     * the share starts, before its outcome is known.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //开始分享
            try {
                OkGo.<String>post("https://mp.app.example/api/card_share/SuccessShare.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("share_id",data.getString("share_id"))
                        .params("hash",data.getString("hash"))
                        .params("type",share_type)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String t, Call call, Response response) {
                                t = StringUtil.decode(t);
                                LogUtil.e("TAG",t);
                                Gson gson = new Gson();
                                try {
                                    JSONObject jsonObject = new JSONObject(t);
                                    String msg = jsonObject.getString("msg");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(MyShareTaskActivity.this);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("plat","platform"+platform);
            ToastUtil.showToast(MyShareTaskActivity.this,"分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(MyShareTaskActivity.this,"分享失败啦");
            if(t!=null){
                LogUtil.e("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(MyShareTaskActivity.this,"分享取消啦");
        }
    };

    /**
     * Next page to request: starts at 1, is reset to 1 on every refresh, and is advanced only
     * after a page is parsed and appended.
     */
    int page = 1;

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    protected void loadData() {
        // Remembers which page this request is for, so a success reply is dropped if page has
        // moved on since. For example, a refresh that resets page from 3 to 1 while the page-3
        // request is in flight makes that reply be ignored.
        final int requestPage = page;
        OkGo.<String>post("https://mp.app.example/api/card_share/lists.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", page + "")
                .params("type", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        if (requestPage != page) return;
                        t = StringUtil.decode(t);
                        LogUtil.e("tag", "onSuccess6: " + t);
                        try {
                            GetTaskShareCard bean = new Gson().fromJson(t, GetTaskShareCard.class);
                            // A reply that fails to parse or has no data list leaves page as it
                            // was; the refresh header completes and load-more shows its fail row.
                            boolean open = rl_delete.getVisibility() == View.VISIBLE;
                            for (GetTaskShareCard.ShareCard card : bean.getData()) {
                                card.setOpen(open);
                            }
                            mList.addAll(bean.getData());
                            adapter.notifyDataSetChanged();
                            // Fewer than 10 cards is read as the last page, and the footer stops
                            // asking; a full page of 10 keeps load-more on. For example, pages of
                            // 10 and then 4 cards end loading after the second page, with page
                            // left at 3.
                            if (bean.getData().size() < 10) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                            // The refresh header is only closed for the first page, since later
                            // pages are requested by the footer.
                            if (page == 1) {
                                mPtrFrameLayout.refreshComplete();
                            }
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (page == 1) {
                                mPtrFrameLayout.refreshComplete();
                            }
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        // Page is left unchanged on error, so tapping the load-more fail row asks
                        // for the same page again.
                        if (page == 1) {
                            mPtrFrameLayout.refreshComplete();
                        }
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(MyShareTaskActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_share_task;
    }
}
