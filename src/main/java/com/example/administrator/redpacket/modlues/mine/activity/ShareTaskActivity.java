/*
 * Lists shareable cards page by page and lets the user share one to WeChat. loadData posts the
 * token, location and page to the list endpoint, appends the decoded cards to mList and advances
 * page; pull-to-refresh and the adapter's load-more both call it. Tapping a card posts its uid to
 * the share endpoint, keeps the reply's data object in the data field and opens a bottom dialog
 * with two WeChat targets. Each target sets share_type, builds the media from data and hands it to
 * the share SDK. The SDK's listener then reports share_id, hash and share_type back to the server
 * when the share starts.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.TaskPostcardShareAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetTaskShareCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ShareTaskActivity extends BaseActivity {

    PtrClassicFrameLayout mPtrFrameLayout;
    RecyclerView mRecyclerView,recyclerView_over;
    /**
     * Backs the main list: the adapter built here and the one built in init() both wrap this same
     * list, so the clear on refresh and the addAll in loadData act on what is shown.
     */
    List<GetTaskShareCard.ShareCard> mList = new ArrayList<>();
    /**
     * Replaced in init(); callbacks read this field when they run, so they reach whichever adapter
     * was installed last.
     */
    TaskPostcardShareAdapter adapter = new TaskPostcardShareAdapter(R.layout.layout_task_card_share, mList);

    /**
     * Next page to request, starting at 1. It rises by one only after a page is parsed and
     * appended, so a failed page is asked for again on retry; refresh resets it to 1.
     */
    int page = 1;

    @Override
    protected void findViews() {
        mPtrFrameLayout = findViewById(R.id.ptr_frame_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        recyclerView_over = findViewById(R.id.recycler_view_over);
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvent() {
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Order matters: page must be 1 and the list empty before loadData sends its
                // request, so the first page is not appended after old rows. init() then rebuilds
                // the adapters around the same mList, and the pending reply updates the new
                // adapter because it reads the field on arrival.
                page = 1;
                mList.clear();
                adapter.notifyDataSetChanged();
                loadData();
                init();
            }
        });
    }

    @Override
    protected void init() {
        recyclerView_over.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_over.setAdapter(new TaskPostcardShareAdapter(R.layout.layout_task_card_share,new ArrayList<>()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskPostcardShareAdapter(R.layout.layout_task_card_share, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        // Fires when the user scrolls to the end and sends the current page, which the previous
        // successful load already advanced.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, mRecyclerView);
        adapter.setOnItemClickListener(mOnItemClickListener);
    }

    BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // position indexes mList directly, which lines up because the adapter displays that
            // same list and no header view is added here.
            share(mList.get(position).getUid());
        }
    };

    /**
     * Fetches share data for the card with this uid, then lets the user pick a WeChat target. The
     * reply's data must hold a share object (url, pic, title, wx_url, wx_page, wx_param,
     * wx_username) plus mobile, company_cname, address, share_id and hash; a missing key makes the
     * chosen handler or the report in onStart throw and skip its work.
     */
    private void share(String uid) {
        OkGo.post("https://mp.redpacket.example/api/card_share/share.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The body goes through StringUtil.decode before parsing, as with every
                        // endpoint in this class.
                        String decode = StringUtil.decode(body);
                        LogUtil.e("TAG",decode);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            String msg = jsonObject.getString("msg");
                            // An error answer has no data object; its msg is shown instead.
                            if (jsonObject.optJSONObject("data") == null) {
                                ToastUtil.showToast(ShareTaskActivity.this, msg);
                                return;
                            }
                            // Kept in a field, not a local, because the dialog handlers and
                            // umShareListener.onStart read it later; a second tap overwrites it
                            // before the next share.
                            data = jsonObject.getJSONObject("data");

                            View inflate = getLayoutInflater().inflate(R.layout.layout_choose_share_type, null);
                            final Dialog dialog = new Dialog(ShareTaskActivity.this,R.style.dialog);
                            dialog.setContentView(inflate);
                            // The dialog sits at the bottom of the screen, full width and as tall
                            // as its content.
                            Window window = dialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.show();
                            inflate.findViewById(R.id.iv_weixin_circle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Set before share() so onStart reports "4" for the WeChat
                                    // Moments link share. It is assigned outside the try, so it
                                    // changes even when a missing key stops the share.
                                    share_type = "4";
                                    try {
                                        UMWeb web = new UMWeb(data.getJSONObject("share").getString("url"));
                                        UMImage umImage = new UMImage(ShareTaskActivity.this, data.getJSONObject("share").getString("pic"));
                                        web.setThumb(umImage);  //缩略图
                                        web.setTitle(data.getJSONObject("share").getString("title"));//标题
                                        // Three lines: mobile, company name and address joined
                                        // with newlines.
                                        web.setDescription(data.getString("mobile") + "\n" + data.getString("company_cname") + "\n" + data.getString("address"));//描述
                                        new ShareAction(ShareTaskActivity.this).withMedia(web)
                                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                                .setCallback(umShareListener).share();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            inflate.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    try {
                                        // Type "3" marks the WeChat mini-program share; it is set
                                        // before share() so onStart can send it.
                                        share_type = "3";
                                        // wx_url goes to the UMMin constructor; the mini program
                                        // itself is picked by wx_username and opened at the path
                                        // set below.
                                        UMMin web = new UMMin(data.getJSONObject("share").getString("wx_url"));
                                        UMImage umImage = new UMImage(ShareTaskActivity.this, data.getJSONObject("share").getString("pic"));
                                        web.setThumb(umImage);
                                        web.setTitle(data.getJSONObject("share").getString("title"));//标题
                                        web.setDescription(data.getString("mobile") + "\n" + data.getString("company_cname") + "\n" + data.getString("address"));//描述
                                        // Page and query joined by "?", e.g. wx_page "pages/card"
                                        // and wx_param "id=5" give "pages/card?id=5".
                                        web.setPath(data.getJSONObject("share").getString("wx_page") + "?" + data.getJSONObject("share").getString("wx_param"));
                                        web.setUserName(data.getJSONObject("share").getString("wx_username"));
                                        new ShareAction(ShareTaskActivity.this).withMedia(web)
                                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                                .setCallback(umShareListener).share();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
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
                        // A network or HTTP failure only shows a generic error toast; no dialog
                        // opens and data keeps its previous value.
                        ToastUtil.showErrorToast(ShareTaskActivity.this);
                    }
                });
    }


    String share;
    /**
     * Written by share() and its dialog, read by umShareListener.onStart; together with share_type
     * this is the state passed between the two requests.
     */
    JSONObject data;
    /**
     * Empty until a share target is chosen.
     */
    String share_type = "";
    /**
     * Given to both share actions. The server report is made in onStart, when the SDK begins the
     * share, not in onResult, so it is sent before the outcome is known.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // getString throws if share_id or hash is missing; the catch then skips the report
            // without telling the user.
            try {
                OkGo.post("https://mp.redpacket.example/api/card_share/SuccessShare.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("share_id", data.getString("share_id"))
                        .params("hash", data.getString("hash"))
                        .params("type", share_type)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                // The reply is only logged; a successful report shows nothing to
                                // the user.
                                String decode = StringUtil.decode(body);
                                LogUtil.e("TAG",decode);
                                Gson gson = new Gson();
                                try {
                                    JSONObject jsonObject = new JSONObject(decode);
                                    String msg = jsonObject.getString("msg");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(ShareTaskActivity.this);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only logs and toasts; the server was already told in onStart.
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(ShareTaskActivity.this, "分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(ShareTaskActivity.this, "分享失败啦");
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(ShareTaskActivity.this, "分享取消啦");

        }
    };

    @Override
    protected void loadData() {
        // Page captured at send time; the reply is used only if page still equals it. Example: a
        // load-more for page 3 is in flight, a pull-to-refresh sets page to 1, and the page-3
        // reply arrives: 3 != 1, so it is dropped rather than appended to the fresh list.
        final int requestPage = page;
        OkGo.post("https://mp.redpacket.example/api/card_share/shareLists.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("page", page + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        if (requestPage != page) return;
                        String decode = StringUtil.decode(body);
                        LogUtil.e("tag", "onSuccess6: " + decode);
                        try {
                            GetTaskShareCard getTaskShareCard = new Gson().fromJson(decode, GetTaskShareCard.class);
                            // A null data list throws here and is caught. Then the refresh header
                            // and the load-more row are released and page stays the same.
                            mList.addAll(getTaskShareCard.getData());
                            adapter.notifyDataSetChanged();
                            // A short page ends paging: fewer than 10 cards calls loadMoreEnd and
                            // stops further loads, while 10 or more calls loadMoreComplete so the
                            // next scroll asks for page+1. Example: 25 cards arrive as 10, 10 and
                            // 5 over pages 1 to 3, and the third ends loading.
                            if (getTaskShareCard.getData().size() < 10) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                            // page is still 1 only for the first load after a refresh, so only
                            // that load releases the pull-to-refresh header.
                            if (page == 1) {
                                mPtrFrameLayout.refreshComplete();
                            }
                            // Advanced last, after the list and views are updated, so an exception
                            // above leaves page unchanged.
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
                        if (page == 1) {
                            mPtrFrameLayout.refreshComplete();
                        }
                        // Shows the load-more fail row; tapping it retries the same page.
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(ShareTaskActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_share_task;
    }

}
