/*
 * Runs a two-page coupon centre and shares coupons to WeChat. A ViewPager shows a spike-ticket
 * page at position 0 and a coupon page at position 1, and an indicator under the matching header
 * tab follows both taps and swipes. Sharing is a chain. shareCoupon posts the user token, stores
 * the parsed reply in couponShareResult, then asks for storage permissions with request code 101
 * or 102. The permission listener maps that code back to shareWx or shareWxCircle, which read
 * couponShareResult and hand the share to the Umeng ShareAction.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.CouponShareResult;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.GetCouponFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.GetSpikeTicketFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.MyCouponFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.SpikeTicketFragment;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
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

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GetCouponCenterActivity extends BaseActivity implements View.OnClickListener {

    ViewPager viewpager;
    View tv_coupon;
    View tv_spike_ticket;
    SpikeTicketFragment spikeTicketFragment;
    MyCouponFragment couponFragment;
    /**
     * Set by the latest parsed reply to shareCoupon and read by shareWx and shareWxCircle; the
     * permission request that leads to those methods is only sent after such a reply came back
     * with code 0.
     */
    CouponShareResult couponShareResult;
    /**
     * Loading dialog created in init; shareWx and shareWxCircle show it, and the share listener
     * and onResume close it after checking that it is still showing.
     */
    SpotsDialog spotsDialog;
    TextView tv_coupon_1, tv_spike_ticket_1;

    @Override
    protected void findViews() {
        findViewById(R.id.ll_spike_ticket).setOnClickListener(this);
        findViewById(R.id.ll_coupon).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        tv_coupon = findViewById(R.id.tv_coupon);
        tv_spike_ticket = findViewById(R.id.tv_spike_ticket);
        viewpager = findViewById(R.id.view_pager);
        tv_coupon_1 = findViewById(R.id.tv_coupon_1);
        tv_spike_ticket_1 = findViewById(R.id.tv_spike_ticket_1);
    }


    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        spotsDialog = SpotsUtils.getSpotsDialog(this);
        // Pages are built by position: 1 gives the coupon page and any other position, which can
        // only be 0 since getCount is 2, gives the spike-ticket page.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {


                if (position == 1) {
                    return new GetCouponFragment();
                }
                return new GetSpikeTicketFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        viewpager.setAdapter(adapter);

        // Keeps the indicators in step with swipes: page 0 shows the spike-ticket indicator and
        // page 1 the coupon indicator, the same pairing onClick sets for taps.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tv_coupon.setVisibility(View.INVISIBLE);
                    tv_spike_ticket.setVisibility(View.VISIBLE);
                }else{
                    tv_coupon.setVisibility(View.VISIBLE);
                    tv_spike_ticket.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_get_coupon_center;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The coupon tab selects page 1 and the spike-ticket tab page 0, matching the
            // adapter's order.
            case R.id.ll_coupon:
                tv_coupon.setVisibility(View.VISIBLE);
                tv_spike_ticket.setVisibility(View.INVISIBLE);
                viewpager.setCurrentItem(1);
                break;
            case R.id.ll_spike_ticket:
                tv_coupon.setVisibility(View.INVISIBLE);
                tv_spike_ticket.setVisibility(View.VISIBLE);
                viewpager.setCurrentItem(0);
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                showShareDialog();
                break;
        }
    }

    public void showShareDialog() {
        // Builds a full-width dialog pinned to the bottom of the screen; the two share buttons
        // start shareCoupon with the channel key that later picks the permission request code, and
        // cancel or a touch outside closes it.
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_collect_coupon_sucess_share, null);
        TextView tvShareWx, tvShareWxCircle, tvCancel;
        tvShareWx = view.findViewById(R.id.tv_share_wx);
        tvShareWxCircle = view.findViewById(R.id.tv_share_wx_circle);
        tvCancel = view.findViewById(R.id.tv_cancle);
        tvShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCoupon("wx");
            }
        });
        tvShareWxCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCoupon("wx_circle");
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * @param share 分享渠道  wx 为微信好友，wx_circle 为朋友圈
     */
    public void shareCoupon(final String share) {
        // This dialog is separate from the spotsDialog field: it covers only the share request and
        // is dismissed in both onSuccess and onError, while the field's dialog covers the share
        // itself.
        final SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);

        spotsDialog.show();
        OkGo.post("https://api.example//v_1_0_1/Coupon/share.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        spotsDialog.dismiss();
                        String str = StringUtil.decode(s);
                        Gson gson = new Gson();
                        try {
                            // If parsing throws, the assignment never happens, so
                            // couponShareResult keeps its previous value and the method stops
                            // after an error toast.
                            couponShareResult = gson.fromJson(str, CouponShareResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(GetCouponCenterActivity.this);
                            return;
                        }
                        // Only code 0 goes on. The channel picks the request code, 101 for "wx"
                        // and 102 for "wx_circle", and that code is the only link back to the
                        // channel once the permission answer arrives; any other code or channel
                        // does nothing further.
                        if (couponShareResult.getCode() == 0) {
                            if (share.equals("wx")) {
                                AndPermission.with(GetCouponCenterActivity.this)
                                        .requestCode(101)
                                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .send();
                            } else if (share.equals("wx_circle")) {
                                AndPermission.with(GetCouponCenterActivity.this)
                                        .requestCode(102)
                                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .send();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        spotsDialog.dismiss();
                        ToastUtil.showErrorToast(GetCouponCenterActivity.this);
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which calls listener with the same request
        // code so the chosen share can continue.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 101) {
                shareWx();
            } else if (requestCode == 102) {
                shareWxCircle();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // The settings dialog is offered only when a permission has been always denied, and it
            // uses the same request code; an ordinary denial simply ends the share.
            if (AndPermission.hasAlwaysDeniedPermission(GetCouponCenterActivity.this, deniedPermissions)) {
                if (requestCode == 101)
                    AndPermission.defaultSettingDialog(GetCouponCenterActivity.this, 101).show();
                else if (requestCode == 102)
                    AndPermission.defaultSettingDialog(GetCouponCenterActivity.this, 102).show();
            }
        }
    };


    /**
     * Shares a WeChat mini program card whose page path, user name, title and network thumbnail
     * all come from couponShareResult, so its data must be non-null here.
     */
    private void shareWx() {
        spotsDialog.show();
        UMImage image = new UMImage(GetCouponCenterActivity.this, couponShareResult.getData().getWx_chat_pic());//网络图片
        UMMin umMin = new UMMin(couponShareResult.getData().getWx_page());
        umMin.setPath(couponShareResult.getData().getWx_page());
        umMin.setUserName(couponShareResult.getData().getWx_username());
        umMin.setTitle(couponShareResult.getData().getTitle());  //标题
        umMin.setThumb(image);  //缩略图
        umMin.setDescription("速抢现金红包！聊同城事，看天下商机，最低1毛钱把广告投放到大街小巷。");  //描述
        new ShareAction(GetCouponCenterActivity.this).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .share();
    }

    private void shareWxCircle() {
        spotsDialog.show();
        // appText falls back to an empty string if reading the title throws, so withText still
        // gets a value; the lines below still read couponShareResult's data directly.
        String appText = "";
        try {
            appText = couponShareResult.getData().getTitle();
        } catch (Exception e) {
        }
        // Moments gets an image share instead of a mini program card, built from the friend-circle
        // picture and compressed by scaling.
        UMImage image = new UMImage(GetCouponCenterActivity.this, couponShareResult.getData().getWx_friend_pic());//网络图片
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.setTitle(couponShareResult.getData().getTitle());  //标题
        image.setThumb(image);  //缩略图
        image.setDescription("速抢现金红包！聊同城事，看天下商机，最低1毛钱把广告投放到大街小巷。");  //描述
        new ShareAction(this).withText(appText)
                .withMedia(image)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Each outcome shows a success, failure or cancel toast and closes the field's loading dialog
     * if it is showing; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(GetCouponCenterActivity.this, "分享成功啦");
            if (spotsDialog != null)
                if (spotsDialog.isShowing())
                    spotsDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(GetCouponCenterActivity.this, "分享失败啦");
            if (spotsDialog != null)
                if (spotsDialog.isShowing())
                    spotsDialog.dismiss();
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(GetCouponCenterActivity.this, "分享取消啦");
            if (spotsDialog != null)
                if (spotsDialog.isShowing())
                    spotsDialog.dismiss();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // When the activity returns to the foreground, for example after the sharing app hands
        // back control, this closes any loading dialog that shareWx or shareWxCircle left showing,
        // even if no share callback has arrived.
        if (spotsDialog != null)
            if (spotsDialog.isShowing())
                spotsDialog.dismiss();
    }
}
