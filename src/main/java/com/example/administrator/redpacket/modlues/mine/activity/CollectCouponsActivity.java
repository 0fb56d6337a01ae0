/*
 * Shows a paged, pull-to-refresh list of claimable coupons and lets the user claim one coupon,
 * claim every loaded coupon, or share a coupon page. getCouponList posts the token, location and
 * pageNum, then replaces or appends the adapter data and advances pageNum. Pull-to-refresh resets
 * pageNum to 1, and the adapter's load-more callback fetches the next page. A successful claim
 * opens a success dialog; its share button, like the title-bar right button, opens the share
 * sheet. Sharing is a chain: shareCoupon fetches couponShareResult, requests storage permissions
 * under code 101 or 102, then the permission listener runs shareWx or shareWxCircle.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.CollectCouponsAdapter;
import com.example.administrator.redpacket.modlues.mine.been.CollectCouponsResult;
import com.example.administrator.redpacket.modlues.mine.been.CouponShareResult;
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
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领优惠券界面
 */
public class CollectCouponsActivity extends BaseActivity implements View.OnClickListener {

    PtrClassicFrameLayout ptrFrameLayout;
    RecyclerView recyclerView;
    /**
     * Holds the loaded coupons. Its data list supplies the item positions used by receiveCoupon
     * and the ids joined by allReceiveCoupons.
     */
    CollectCouponsAdapter mAdaptet;
    Button btnReceive;
    /**
     * One Gson instance is shared by the list and share callbacks.
     */
    final Gson gson = new Gson();
    /**
     * Progress dialog built in init and shown only by shareWx and shareWxCircle. Whichever comes
     * first closes it: a umShareListener callback or onResume.
     */
    SpotsDialog spotsDialog;
    /**
     * Written by the share request in shareCoupon and read later by shareWx and shareWxCircle.
     * Those two therefore depend on that request having succeeded before the permission result
     * arrives.
     */
    CouponShareResult couponShareResult;
    /**
     * Page the next list request asks for. It starts at 1, returns to 1 on pull-to-refresh, and
     * goes up by one after each page that loads with code 0.
     */
    private int pageNum = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_collect_coupons;
    }

    @Override
    protected void findViews() {
        ptrFrameLayout = findViewById(R.id.ptr_frame_layout);
        recyclerView = findViewById(R.id.recyclerView);
        btnReceive = findViewById(R.id.btn_receive);
    }

    /**
     * All three clicks go to onClick. btnReceive must already be set by findViews, or the last
     * call throws a NullPointerException.
     */
    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        btnReceive.setOnClickListener(this);
    }

    /**
     * Builds the progress dialog, the refresh handler and the adapter. getCouponList writes into
     * mAdaptet from its callbacks, so this must run before any list request is sent.
     */
    @Override
    protected void init() {
        spotsDialog = SpotsUtils.getSpotsDialog(this);

        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 before the request has two effects: the reply replaces the list
                // instead of appending, and any later-page reply still in flight is dropped as
                // stale.
                pageNum = 1;
                getCouponList();
            }
        });
        // Starts with an empty list; the first page that loads fills it through setNewData.
        mAdaptet = new CollectCouponsAdapter(R.layout.layout_disaccount, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdaptet);
        mAdaptet.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only taps on the tv_use child of a row are acted on; the row position picks
                    // the coupon to claim.
                    case R.id.tv_use:
                        //领取优惠券
                        receiveCoupon(position);
                        break;
                }
            }
        });
        mAdaptet.setLoadMoreView(new RecyclerLoadMoreView());
        // Needs no page bookkeeping of its own. After each good page pageNum already points one
        // past the last loaded page, so the same list call fetches the next one.
        mAdaptet.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCouponList();
            }
        }, recyclerView);
    }

    /**
     * Fetches page 1, since pageNum starts at 1.
     */
    @Override
    protected void loadData() {
        getCouponList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_right:
                showShareDialog();
                break;
            case R.id.m_back:
                finish();
                break;
            // Disabling the button first stops a second tap from sending a duplicate claim-all
            // request. allReceiveCoupons re-enables it on its empty, success and error exits.
            case R.id.btn_receive:
                btnReceive.setEnabled(false);
                allReceiveCoupons();
                break;
        }
    }

    /**
     * 领取优惠券成功
     */
    public void showCollectSuccessDialog() {
        // Centered dialog that can open the user's coupon list or the share sheet. Neither button
        // dismisses it; it closes by a touch outside or by back.
        Dialog dialog = new Dialog(this, R.style.dialog_custom_m40);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_collect_coupons_success, null);
        dialog.setContentView(v);
        TextView tvLook = v.findViewById(R.id.tv_look);
        tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看优惠券
                startActivity(new Intent(CollectCouponsActivity.this, DisaccontActivity.class));
            }
        });
        Button btn_share = v.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                showShareDialog();
            }
        });
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽高
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);  // 添加动画
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 分享
     */
    public void showShareDialog() {
        // Bottom sheet for choosing a share target. The two targets pass "wx" or "wx_circle" to
        // shareCoupon, which uses that string to choose the permission request code. Only the
        // cancel entry dismisses the sheet.
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_collect_coupon_sucess_share, null);
        TextView wxTv = v.findViewById(R.id.tv_share_wx);
        TextView wxCircleTv = v.findViewById(R.id.tv_share_wx_circle);
        TextView cancleTv = v.findViewById(R.id.tv_cancle);
        wxTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享微信
                shareCoupon("wx");
            }
        });
        wxCircleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享朋友圈
                shareCoupon("wx_circle");
            }
        });
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享取消
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽高
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);  // 添加动画
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 获取优惠券列表
     */
    public void getCouponList() {
        // Snapshot of the page this request is for. Both callbacks compare it with pageNum to
        // ignore replies that a refresh or newer page has overtaken. Example: page 3 is in flight
        // and the user pulls to refresh, so pageNum becomes 1. The late page-3 reply is then
        // dropped, since 3 != 1.
        final int page = pageNum;
        OkGo.post("https://mp.redpacket.example//v_1_0_1/index/couponList.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("page", pageNum)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A stale reply leaves the refresh header and load-more state alone; the
                        // newer request that replaced it finishes them.
                        if (page != pageNum) {
                            return;
                        }
                        // The body goes through StringUtil.decode before Gson sees it. A body Gson
                        // cannot parse ends the load as a failure, as a network error does.
                        String result = StringUtil.decode(s);
                        CollectCouponsResult collectCouponsResult;
                        try {
                            collectCouponsResult = gson.fromJson(result, CollectCouponsResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishFailedLoad();
                            return;
                        }
                        // Any non-zero code is treated like a network failure. On code 0, page 1
                        // replaces the list and later pages are appended to it.
                        if (collectCouponsResult.getCode() == 0) {
                            if (pageNum == 1) {
                                mAdaptet.setNewData(collectCouponsResult.getData());
                            } else {
                                mAdaptet.addData(collectCouponsResult.getData());
                            }
                            // Five items count as a full page. Fewer means there are no more
                            // pages, so load-more is ended; otherwise the adapter may ask again.
                            // Example: a reply of 3 items ends paging, while a reply of 5 leaves
                            // it open.
                            if (collectCouponsResult.getData().size() < 5) {
                                mAdaptet.loadMoreEnd(true);
                            } else {
                                mAdaptet.loadMoreComplete();
                            }
                            mAdaptet.notifyDataSetChanged();
                            // Only page 1 comes from pull-to-refresh or the first load, so the
                            // refresh header is closed only then.
                            if (pageNum == 1) {
                                ptrFrameLayout.refreshComplete();
                            }
                            // Advanced after the page is applied, so the next load-more asks for
                            // the page after it. Example: after page 2 loads, pageNum becomes 3.
                            pageNum++;
                            // The "到底了" footer is shown once the last page has loaded into a
                            // non-empty list and removed otherwise.
                            if (mAdaptet.getData().size() > 0 && collectCouponsResult.getData().size() < 5) {
                                TextView tv = new TextView(CollectCouponsActivity.this);
                                tv.setText("到底了");
                                tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                tv.setTextColor(getResources().getColor(R.color.gray_text_color));
                                tv.setTextSize(14);
                                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                                mAdaptet.setFooterView(tv);
                            } else {
                                mAdaptet.removeAllFooterView();
                            }
                        } else {
                            finishFailedLoad();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors from a superseded request are ignored for the same reason as in
                        // onSuccess.
                        if (page == pageNum) {
                            finishFailedLoad();
                        }
                    }
                });
    }

    /**
     * Ends the loading state the current page started: the refresh header for page 1, or the
     * load-more footer for later pages. pageNum is left unchanged, so a retry asks for the same
     * page again.
     */
    private void finishFailedLoad() {
        if (pageNum == 1) {
            ptrFrameLayout.refreshComplete();
        } else {
            mAdaptet.loadMoreFail();
        }
    }

    /**
     * 领取优惠券
     */
    public void receiveCoupon(int position) {
        // Each claim gets its own progress dialog, which both callbacks close.
        final SpotsDialog sp = SpotsUtils.getSpotsDialog(this);
        sp.show();
        OkGo.post("https://mp.redpacket.example/api/Coupon/receive.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("id", mAdaptet.getData().get(position).getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        sp.dismiss();
                        String result = StringUtil.decode(s);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            // On code 0 the claimed coupon leaves the list and the success dialog
                            // opens; the server's msg is toasted for any code. A reply that is not
                            // JSON or has no code is only logged. A missing msg skips just the
                            // toast.
                            if (jsonObject.getInt("code") == 0) {
                                mAdaptet.getData().remove(position);
                                mAdaptet.notifyItemRemoved(position);
                                showCollectSuccessDialog();
                            }
                            ToastUtil.showToast(CollectCouponsActivity.this, jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(CollectCouponsActivity.this);
                        sp.dismiss();
                    }
                });

    }

    /**
     * 一键领取
     */
    public void allReceiveCoupons() {
        final SpotsDialog sp = SpotsUtils.getSpotsDialog(this);
        sp.show();
        // Joins the ids of every loaded coupon with commas; for example, ids 7, 9 and 12 give
        // "7,9,12". Only pages already fetched contribute ids.
        String postIds = "";
        for (int i = 0; i < mAdaptet.getData().size(); i++) {
            String id = String.valueOf(mAdaptet.getData().get(i).getId());
            if (i == 0) {
                postIds = id;
            } else if (i > 0) {
                postIds = postIds + "," + id;
            }
        }
        // An empty list gives an empty string, so no request is sent. The dialog and button are
        // restored here because no callback will run to do it.
        if (TextUtils.isEmpty(postIds)) {
            sp.dismiss();
            btnReceive.setEnabled(true);
            ToastUtil.showToast(this, "没有更多优惠券了~");
            return;
        }
        // Same endpoint as receiveCoupon but with the ids parameter. On success the list is left
        // as it is; only the success dialog and the toast follow.
        OkGo.post("https://mp.redpacket.example/api/Coupon/receive.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("ids", postIds)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Re-enabled before parsing, so a reply that fails to parse cannot leave
                        // the button disabled.
                        btnReceive.setEnabled(true);
                        sp.dismiss();
                        String result = StringUtil.decode(s);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 0) {
                                showCollectSuccessDialog();
                            }
                            ToastUtil.showToast(CollectCouponsActivity.this, jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        btnReceive.setEnabled(true);
                        ToastUtil.showErrorToast(CollectCouponsActivity.this);
                        sp.dismiss();
                    }
                });

    }

    /**
     * 优惠券分享
     */
    public void shareCoupon(final String type) {
        // The share content is fetched again on every share. The target string only decides which
        // permission request follows.
        final SpotsDialog sp = SpotsUtils.getSpotsDialog(this);
        sp.show();
        OkGo.post("https://mp.redpacket.example//v_1_0_1/Coupon/share.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        sp.dismiss();
                        String result = StringUtil.decode(s);
                        try {
                            couponShareResult = gson.fromJson(result, CouponShareResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(CollectCouponsActivity.this);
                            return;
                        }
                        // A non-zero code ends the chain with no message. Codes 101 and 102 carry
                        // the chosen target through the permission round trip to listener; any
                        // other type string sends no request.
                        if (couponShareResult.getCode() == 0) {
                            if (type.equals("wx")) {
                                AndPermission.with(CollectCouponsActivity.this)
                                        .requestCode(101)
                                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .send();
                            } else if (type.equals("wx_circle")) {
                                AndPermission.with(CollectCouponsActivity.this)
                                        .requestCode(102)
                                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .send();
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        sp.dismiss();
                        ToastUtil.showErrorToast(CollectCouponsActivity.this);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result to AndPermission, which calls listener with the same request
        // code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Maps request code 101 to shareWx and 102 to shareWxCircle once the storage permissions are
     * granted.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == 101) {
                shareWx();
            } else if (requestCode == 102) {
                shareWxCircle();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // A plain denial does nothing. Only when the permissions are always denied is
            // AndPermission's settings dialog shown, under the same request code.
            if (AndPermission.hasAlwaysDeniedPermission(CollectCouponsActivity.this, deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(CollectCouponsActivity.this, 101).show();
                } else if (requestCode == 102) {
                    AndPermission.defaultSettingDialog(CollectCouponsActivity.this, 102).show();
                }
            }
        }
    };

    /**
     * 微信分享
     */
    private void shareWx() {
        // Closed later by umShareListener, or by onResume when the activity returns to the front.
        spotsDialog.show();
        // Builds a UMMin card from couponShareResult. The server page is used both as the card's
        // page and as its path, wx_username names the target, and the wx_chat_pic image is the
        // thumbnail.
        UMImage image = new UMImage(CollectCouponsActivity.this, couponShareResult.getData().getWx_chat_pic());
        UMMin umMin = new UMMin(couponShareResult.getData().getWx_page());
        umMin.setPath(couponShareResult.getData().getWx_page());
        umMin.setUserName(couponShareResult.getData().getWx_username());
// 小程序消息title
        umMin.setTitle(couponShareResult.getData().getTitle());
// 小程序消息封面图片
        umMin.setThumb(image);
// 小程序消息描述
        umMin.setDescription("速抢现金红包！聊同城事，看天下商机，最低1毛钱把广告投放到大街小巷。");
        new ShareAction(CollectCouponsActivity.this)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .share();

    }

    /**
     * 微信朋友圈分享
     */
    private void shareWxCircle() {
        spotsDialog.show();
        // Falls back to an empty text when reading the title throws.
        String text = "";
        try {
            text = couponShareResult.getData().getTitle();
        } catch (Exception e) {

        }

        // The moments share sends the wx_friend_pic image, titled and described, with the title
        // also as the text.
        UMImage image = new UMImage(CollectCouponsActivity.this, couponShareResult.getData().getWx_friend_pic());
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.setTitle(couponShareResult.getData().getTitle());
        image.setThumb(image);
        image.setDescription("速抢现金红包！聊同城事，看天下商机，最低1毛钱把广告投放到大街小巷。");

        new ShareAction(CollectCouponsActivity.this)
                .withText(text)
                .withMedia(image)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Each outcome except onStart shows a toast and closes spotsDialog if it is still showing. The
     * null check covers a callback arriving when no dialog exists.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(CollectCouponsActivity.this, "分享成功啦");
            if (spotsDialog != null && spotsDialog.isShowing()) {
                spotsDialog.dismiss();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(CollectCouponsActivity.this, "分享失败啦");
            if (spotsDialog != null && spotsDialog.isShowing()) {
                spotsDialog.dismiss();
            }
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(CollectCouponsActivity.this, "分享取消啦");
            if (spotsDialog != null && spotsDialog.isShowing()) {
                spotsDialog.dismiss();
            }
        }
    };

    /**
     * Closes a share progress dialog still open when the activity comes back to the front, so it
     * cannot stay up when no share callback has closed it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (spotsDialog != null && spotsDialog.isShowing()) {
            spotsDialog.dismiss();
        }
    }
}
