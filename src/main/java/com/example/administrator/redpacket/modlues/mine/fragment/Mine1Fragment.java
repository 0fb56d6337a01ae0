/*
 * Builds the user's "mine" page: a header that depends on login state, profile counters,
 * certification labels, a flipping list of VIP privileges, and one click handler that routes each
 * entry to its screen. Each onResume reads the NewUserInfo singleton for name, signature and
 * avatar, then starts two requests: one fills the counters, and getAuthData stores realname_verify
 * and business_verify. onClick later reads those two fields to gate the merchant features.
 * Scanning is a chain of calls: a permission request under code 106, then the permission listener
 * starts the scanner with scan_request_code, then onActivityResult parses the scanned text.
 * Settings can return result code 13, which makes exitLogin clear the saved session and the user
 * singleton.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.firstPage.activity.QrcodeWebActivity;
import com.example.administrator.redpacket.modlues.mine.activity.AdHistoryRedPacket1Activity;
import com.example.administrator.redpacket.modlues.mine.activity.BannerSettingActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CasherActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CollectPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CouponCenterActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CustomerManagerActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FeedBackListActivity;
import com.example.administrator.redpacket.modlues.mine.activity.InstructManagerActivity;
import com.example.administrator.redpacket.modlues.mine.activity.InviteAndRewardedActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MemberCenterVIPActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MyFocusActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MyFootmarkActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MyShareTaskActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MyWalletActivity;
import com.example.administrator.redpacket.modlues.mine.activity.NationTreasureAtionActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PaymentCodeActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PersonalDataActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.activity.PromoCodeActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.activity.RealNameSalerActivity;
import com.example.administrator.redpacket.modlues.mine.activity.ReceiptDetailActivity;
import com.example.administrator.redpacket.modlues.mine.activity.SaleCouponActivity;
import com.example.administrator.redpacket.modlues.mine.activity.SettingActivity;
import com.example.administrator.redpacket.modlues.mine.activity.ShareTextSettingActivity;
import com.example.administrator.redpacket.modlues.mine.activity.SweepCodeVerificationActivity;
import com.example.administrator.redpacket.modlues.mine.activity.UpdataPhotoActivity;
import com.example.administrator.redpacket.modlues.mine.activity.UpdatePhoto1Activity;
import com.example.administrator.redpacket.modlues.mine.activity.WelcomeTextSettingActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.GetVipPrivate;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.ReboundScrollView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that findViews can hand this single instance to every
 * tappable view, and onClick then dispatches on the view id.
 */
public class Mine1Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the QR scanner activity. onActivityResult parses scan data only when the
     * returned request code equals this value and an Intent came back.
     */
    public static final int scan_request_code = 10;

    private final int REQUEST_CODE = 0;
    /**
     * SettingActivity is started with this code. In onActivityResult, result code 13 under it logs
     * the user out.
     */
    private final int SET_REQUEST_CODE = 12;
    private final int MSG_REQUEST_CODE = 22;
    private final int PERSONAL_REQUEST_CODE = 32;
    private final int ACCOUNT_REQUEST_CODE = 42;
    private String TAG = "Mine1Fragment";
    /**
     * Fixed top bar. findViews sets its height to the status bar plus 50dp, and init ties its
     * alpha to the scroll position of rsv.
     */
    View llFix;
    ReboundScrollView rsv;
    TextView tv_postcard_num;
    TextView tv_focus_num;
    TextView tv_footmask_num;
    TextView tv_disaccout_num;
    TextView tv_name;
    TextView tv_sing;
    ImageView iv_head;
    LinearLayout ll_unlogin, ll_login;
    /**
     * Holds one inflated row per VIP privilege added by loadData. onHiddenChanged starts and stops
     * its flipping.
     */
    ViewFlipper mViewFlipper;
    /**
     * Promotion banner. Its visibility comes from the OPEN_SALE_PRIVATE preference on each resume,
     * and its close button hides it.
     */
    View ll_sale_private;
    TextView tv_person_auth, tv_saler_auth;
    /**
     * Certification states set only by a successful getAuthData. Per the server's comment, '0' is
     * unverified, '1' under review, '2' verified and '3' failed. Both stay null until that request
     * succeeds, and onClick reports null as data still loading.
     */
    String realname_verify, business_verify;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_mine1;
    }

    @Override
    protected void findViews(View v) {
        // Binds views and registers the click listener. It must run before init, onResume or
        // loadData touch these fields.
        llFix = v.findViewById(R.id.ll_fix);
        tv_postcard_num = v.findViewById(R.id.tv_postcard_num);
        tv_focus_num = v.findViewById(R.id.tv_focus_number);
        tv_footmask_num = v.findViewById(R.id.tv_footmark_number);
        tv_disaccout_num = v.findViewById(R.id.tv_disaccount_num);

        tv_name = v.findViewById(R.id.tv_name);
        tv_sing = v.findViewById(R.id.tv_singature);

        iv_head = v.findViewById(R.id.iv_head);
        ll_login = v.findViewById(R.id.ll_login);
        ll_unlogin = v.findViewById(R.id.ll_unlogin);
        ll_sale_private = v.findViewById(R.id.ll_sale_private);
        rsv = v.findViewById(R.id.rsv);
        // The fixed bar covers the status bar plus a 50dp toolbar, while status_view is sized to
        // the status bar alone. The sizes change the layout params in place, before the first
        // layout pass.
        llFix.getLayoutParams().height = DeviceUtils.getStatuBarHeight() + DeviceUtils.dip2px(50);
        v.findViewById(R.id.status_view).getLayoutParams().height = DeviceUtils.getStatuBarHeight();
        // All of these controls share this fragment's onClick. That handler first requires a
        // logged-in user, so none of them work for a guest.
        v.findViewById(R.id.iv_sing_in).setOnClickListener(this);
        v.findViewById(R.id.iv_setting).setOnClickListener(this);
        v.findViewById(R.id.ll_private_1).setOnClickListener(this);
        v.findViewById(R.id.ll_private_2).setOnClickListener(this);
        v.findViewById(R.id.ll_wallet).setOnClickListener(this);
        v.findViewById(R.id.ll_invite).setOnClickListener(this);
        v.findViewById(R.id.ll_agent).setOnClickListener(this);
        v.findViewById(R.id.ll_person_data).setOnClickListener(this);
        v.findViewById(R.id.ll_my_disccount_card).setOnClickListener(this);
        v.findViewById(R.id.ll_saler_disccount).setOnClickListener(this);
        v.findViewById(R.id.ll_focus).setOnClickListener(this);
        v.findViewById(R.id.ll_footmark).setOnClickListener(this);
        v.findViewById(R.id.ll_feedback).setOnClickListener(this);
        v.findViewById(R.id.ll_collect_postcard).setOnClickListener(this);
        v.findViewById(R.id.tv_login).setOnClickListener(this);
        v.findViewById(R.id.ll_post_card).setOnClickListener(this);
        v.findViewById(R.id.ll_red_packet).setOnClickListener(this);
        v.findViewById(R.id.ll_customer_manager).setOnClickListener(this);
        v.findViewById(R.id.ll_ad_manage).setOnClickListener(this);
        v.findViewById(R.id.ll_receipt_detail).setOnClickListener(this);
        v.findViewById(R.id.ll_promo_code).setOnClickListener(this);
        v.findViewById(R.id.ll_payment_code).setOnClickListener(this);
        v.findViewById(R.id.iv_sale_private_close).setOnClickListener(this);
        mViewFlipper = v.findViewById(R.id.view_flipper);

        tv_person_auth = v.findViewById(R.id.tv_person_auth);
        tv_saler_auth = v.findViewById(R.id.tv_saler_auth);
        v.findViewById(R.id.ll_person_auth).setOnClickListener(this);
        v.findViewById(R.id.ll_saler_auth).setOnClickListener(this);
        v.findViewById(R.id.iv_scan).setOnClickListener(this);
        v.findViewById(R.id.ll_share_text).setOnClickListener(this);
        v.findViewById(R.id.ll_welcome_text).setOnClickListener(this);
        v.findViewById(R.id.ll_my_instructment).setOnClickListener(this);
        v.findViewById(R.id.ll_photo_manage).setOnClickListener(this);
        v.findViewById(R.id.ll_task).setOnClickListener(this);
        v.findViewById(R.id.ll_card_style).setOnClickListener(this);
        v.findViewById(R.id.ll_sweep_code_verification).setOnClickListener(this);
        v.findViewById(R.id.iv_nation_treasure_action).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Status '1' marks a logged-in user. Any other value, including null, sends every tap to
        // LoginActivity instead of the control's own target.
        if (!"1".equals(NewUserInfo.getInstance().getStatus())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        switch (view.getId()) {

            case R.id.iv_setting:

                // Started for a result so that onActivityResult can see result code 13 and run
                // exitLogin.
                startActivityForResult(new Intent(getContext(), SettingActivity.class), SET_REQUEST_CODE);

                break;
            case R.id.iv_sing_in:

                // Sign-in only shows a local success toast; no request is made.
                requestSignIn();

                break;
            case R.id.ll_post_card:
                startActivity(new Intent(getContext(), PublishPostCardActivity.class));
                break;

            case R.id.ll_red_packet:
                startActivity(new Intent(getContext(), AdHistoryRedPacket1Activity.class));
                break;

            case R.id.ll_private_1:
                startActivity(new Intent(getContext(), MemberCenterVIPActivity.class));
                break;

            case R.id.ll_wallet:
                startActivity(new Intent(getContext(), MyWalletActivity.class));
                break;
            case R.id.ll_invite:

                // InviteAndRewardedActivity serves two entries. Only the 'type' extra differs:
                // 'invite' here and 'rewarded' for ll_task below.
                Intent intent = new Intent(getActivity(), InviteAndRewardedActivity.class);
                intent.putExtra("type", "invite");
                startActivity(intent);
                break;

            case R.id.ll_task:

                Intent intent1 = new Intent(getActivity(), InviteAndRewardedActivity.class);
                intent1.putExtra("type", "rewarded");
                startActivity(intent1);

                break;
            case R.id.ll_agent:

                // Shows a confirmation dialog first. The apply request is sent only if the user
                // confirms.
                applyAgent();

                break;
            case R.id.ll_person_data:
                startActivity(new Intent(getContext(), PersonalDataActivity.class));
                break;
            case R.id.ll_my_disccount_card:
                startActivity(new Intent(getContext(), CouponCenterActivity.class));
                break;
            case R.id.ll_saler_disccount:

                // Merchant entries share one gate on business_verify. Empty means getAuthData has
                // not answered yet. '0' and '3' offer the join dialog, and '1' toasts that
                // certification is in progress. '2' still requires is_vip '1' before the page
                // opens. For example, business_verify '2' with is_vip '0' shows the VIP dialog.
                // Any other value does nothing.
                if (TextUtils.isEmpty(business_verify)) {
                    ToastUtil.showToast(getActivity(), "等待数据加载");
                } else {

                    if ("0".equals(business_verify)) {
                        showJoin();
                    } else if ("1".equals(business_verify)) {
                        ToastUtil.showToast(getActivity(), "认证中");
                    } else if ("2".equals(business_verify)) {
                        if (!"1".equals(NewUserInfo.getInstance().getIs_vip()))
                            vipCertification();
                        else
                            startActivity(new Intent(getContext(), SaleCouponActivity.class));
                    } else if ("3".equals(business_verify)) {
                        showJoin();
                    }
                }

                break;

            case R.id.ll_payment_code:

                // Same gate as the merchant coupon entry, ending at PaymentCodeActivity for a
                // verified VIP merchant.
                if (TextUtils.isEmpty(business_verify)) {
                    ToastUtil.showToast(getActivity(), "等待数据加载");
                } else {

                    if ("0".equals(business_verify)) {
                        showJoin();
                    } else if ("1".equals(business_verify)) {
                        ToastUtil.showToast(getActivity(), "认证中");
                    } else if ("2".equals(business_verify)) {
                        if (!"1".equals(NewUserInfo.getInstance().getIs_vip()))
                            vipCertification();
                        else
                            startActivity(new Intent(getContext(), PaymentCodeActivity.class));
                    } else if ("3".equals(business_verify)) {
                        showJoin();
                    }

                }

                break;

            case R.id.ll_receipt_detail:

                // Same gate again. A verified VIP merchant reaches ReceiptDetailActivity.
                if (TextUtils.isEmpty(business_verify)) {
                    ToastUtil.showToast(getActivity(), "等待数据加载");
                } else {
                    if ("0".equals(business_verify)) {
                        showJoin();
                    } else if ("1".equals(business_verify)) {
                        ToastUtil.showToast(getActivity(), "认证中");
                    } else if ("2".equals(business_verify)) {

                        if (!"1".equals(NewUserInfo.getInstance().getIs_vip()))
                            vipCertification();
                        else
                            startActivity(new Intent(getContext(), ReceiptDetailActivity.class));
                    } else if ("3".equals(business_verify)) {
                        showJoin();
                    }
                }

                break;

            case R.id.ll_promo_code:
                // Same gate, ending at PromoCodeActivity.
                if (TextUtils.isEmpty(business_verify)) {
                    ToastUtil.showToast(getActivity(), "等待数据加载");
                } else {
                    if ("0".equals(business_verify)) {
                        showJoin();
                    } else if ("1".equals(business_verify)) {
                        ToastUtil.showToast(getActivity(), "认证中");
                    } else if ("2".equals(business_verify)) {

                        if (!"1".equals(NewUserInfo.getInstance().getIs_vip()))
                            vipCertification();
                        else
                            startActivity(new Intent(getActivity(), PromoCodeActivity.class));

                    } else if ("3".equals(business_verify)) {
                        showJoin();
                    }
                }

                break;

            case R.id.ll_focus:
                startActivity(new Intent(getContext(), MyFocusActivity.class));
                break;
            case R.id.ll_footmark:
                startActivity(new Intent(getContext(), MyFootmarkActivity.class));
                break;
            case R.id.ll_feedback:

                startActivity(new Intent(getContext(), FeedBackListActivity.class));
                break;
            case R.id.ll_customer_manager:
                // Unless getHpcard() returns '1', the user is sent to PublishPostCardActivity
                // instead of the customer manager. The ad-manage entry below uses the same check.
                if (!"1".equals(NewUserInfo.getInstance().getHpcard())) {
                    startActivity(new Intent(getContext(), PublishPostCardActivity.class));
                } else {
                    startActivity(new Intent(getContext(), CustomerManagerActivity.class));
                }

                break;
            case R.id.ll_ad_manage:

                if (!"1".equals(NewUserInfo.getInstance().getHpcard())) {
                    startActivity(new Intent(getContext(), PublishPostCardActivity.class));
                } else {
                    startActivity(new Intent(getContext(), MyShareTaskActivity.class));
                }

                break;

            case R.id.ll_share_text:
                startActivity(new Intent(getActivity(), ShareTextSettingActivity.class));
                break;
            case R.id.ll_welcome_text:
                startActivity(new Intent(getActivity(), WelcomeTextSettingActivity.class));
                break;
            case R.id.ll_my_instructment:
                startActivity(new Intent(getActivity(), InstructManagerActivity.class));
                break;

            case R.id.ll_card_style:
                startActivity(new Intent(getActivity(), BannerSettingActivity.class));
                break;
            case R.id.ll_saler_auth:

                // Unlike the merchant gate, states '0' and '3' open the upload screen directly.
                // '1' toasts that review is pending, and '2' toasts success and then opens
                // RealNameSalerActivity with salerAuth set to true.
                if (TextUtils.isEmpty(business_verify)) {
                    ToastUtil.showToast(getActivity(), "等待数据加载");
                } else {
                    if ("0".equals(business_verify)) {
                        startActivity(new Intent(getActivity(), UpdatePhoto1Activity.class));
                    } else if ("1".equals(business_verify)) {
                        ToastUtil.showToast(getActivity(), "审核中");
                    } else if ("2".equals(business_verify)) {
                        ToastUtil.showToast(getActivity(), "认证成功");
                        Intent intent2 = new Intent(getActivity(), RealNameSalerActivity.class);
                        intent2.putExtra("salerAuth", true);
                        startActivity(intent2);
                    } else if ("3".equals(business_verify)) {
                        startActivity(new Intent(getActivity(), UpdatePhoto1Activity.class));
                    }
                }


                break;
            case R.id.ll_person_auth:

                // Loading is judged by business_verify. getAuthData sets it in the same success
                // branch as realname_verify, so once this check passes both have been assigned.
                // The branches below read realname_verify.
                if (TextUtils.isEmpty(business_verify)) {
                    ToastUtil.showToast(getActivity(), "等待数据加载");
                } else {
                    //( 实名认证状态 0未认证 1审核中 2认证成功  3 认证失败)
                    if ("0".equals(realname_verify)) {
                        startActivity(new Intent(getActivity(), UpdataPhotoActivity.class));
                    } else if ("1".equals(realname_verify)) {
                        ToastUtil.showToast(getActivity(), "审核中");
                    } else if ("2".equals(realname_verify)) {
                        ToastUtil.showToast(getActivity(), "认证成功");
                    } else if ("3".equals(realname_verify)) {
                        startActivity(new Intent(getActivity(), UpdataPhotoActivity.class));
                    }
                }


                break;
            case R.id.ll_collect_postcard:
                startActivity(new Intent(getContext(), CollectPostCardActivity.class));
                break;
            case R.id.iv_scan:
                // Scanning needs storage, vibrate and camera permissions. The result comes through
                // onRequestPermissionsResult, and under code 106 the listener opens the scanner.
                AndPermission.with(this)
                        .requestCode(106)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.VIBRATE,
                                Manifest.permission.CAMERA)
                        .send();

                break;
            case R.id.iv_sale_private_close:

                // Writing false keeps the banner hidden on later resumes, because onResume reads
                // this key with a default of true. commit() writes synchronously.
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                edit.putBoolean("OPEN_SALE_PRIVATE", false);
                edit.commit();

                // Shrinks from full size to zero on both axes about the view's top-left corner
                // (absolute pivot 0,0) over 500 ms, without repeating.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, 0, 0);
                scaleAnimation.setDuration(500);
                scaleAnimation.setRepeatCount(0);
                ll_sale_private.startAnimation(scaleAnimation);
                // The view becomes GONE only when the animation ends. An animation alone does not
                // change layout, so without this the banner would show again at full size.
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_sale_private.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                break;

            case R.id.ll_sweep_code_verification:
                if (TextUtils.isEmpty(business_verify)) {
                    ToastUtil.showToast(getActivity(), "等待数据加载");
                } else {
                    if ("0".equals(business_verify)) {
                        showJoin();
                    } else if ("1".equals(business_verify)) {
                        ToastUtil.showToast(getActivity(), "认证中");
                    } else if ("2".equals(business_verify)) {
                        if (!"1".equals(NewUserInfo.getInstance().getIs_vip()))
                            vipCertification();
                        else
                            startActivity(new Intent(getContext(), SweepCodeVerificationActivity.class));
                    } else if ("3".equals(business_verify)) {
                        showJoin();
                    }
                }
                break;

            case R.id.iv_nation_treasure_action:

                startActivity(new Intent(getContext(), NationTreasureAtionActivity.class));
                break;

            default:
                break;

        }
    }


    public void applyAgent() {

        // A custom-styled dialog with full width, wrapped height and centered placement. Tapping
        // outside cancels it without applying.
        final Dialog dialog = new Dialog(getContext(), R.style.dialog_custom_m40);
        View view = View.inflate(getContext(), R.layout.dialog_apply_city_agent, null);
        dialog.setContentView(view);

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before sending, so the dialog is not left open while the request runs.
                dialog.dismiss();

                applyCityOwner();

            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Posts the session token and toasts the server's msg whatever its code. A body without msg
     * only logs the JSON error, and a network failure shows the generic error toast.
     */
    public void applyCityOwner() {
        String url = "https://mp.app.example/api/city_owner_apply/apply.html";

        OkGo.<String>post(url).params("token", NewUserInfo.getInstance().getToken()).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Every response in this class passes through StringUtil.decode before JSON or
                // Gson parsing.
                s = StringUtil.decode(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    ToastUtil.showToast(getContext(), jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(getContext());
            }
        });
    }


    /**
     * Reuses the join-merchant dialog layout with its tips text replaced by a member-only notice.
     * Join dismisses the dialog and opens the VIP member center.
     */
    public void vipCertification() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);

        View view = View.inflate(getActivity(), R.layout.dialog_join_in_saler, null);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Overrides the layout's text; showJoin leaves it unchanged.
        TextView tv_tips = view.findViewById(R.id.tv_tips);
        tv_tips.setText("成为会员\n可享受此功能");
        view.findViewById(R.id.tv_join_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(getContext(), MemberCenterVIPActivity.class));

            }
        });
        dialog.setContentView(view);

        dialog.show();
    }

    /**
     * The join button routes by the user's progress. Without getHpcard() '1' it opens the card
     * publisher. With a card but no VIP it opens the member center. With both it opens the upload
     * screen that ll_saler_auth opens for states '0' and '3'.
     */
    public void showJoin() {

        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);

        View view = View.inflate(getActivity(), R.layout.dialog_join_in_saler, null);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_join_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (!"1".equals(NewUserInfo.getInstance().getHpcard())) {
                    startActivity(new Intent(getContext(), PublishPostCardActivity.class));
                } else {
                    if (!"1".equals(NewUserInfo.getInstance().getIs_vip()))
                        startActivity(new Intent(getContext(), MemberCenterVIPActivity.class));
                    else
                        startActivity(new Intent(getActivity(), UpdatePhoto1Activity.class));
                }

            }
        });
        dialog.setContentView(view);

        dialog.show();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw system result to AndPermission, which calls listener.onSucceed or onFailed
        // with the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Only request code 106, used by the scan button, is handled in either callback. Other codes
     * are ignored.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            switch (requestCode) {
                case 106: {

                    // The scanner gets color resource ids, a non-full-screen scan area, no bottom
                    // layout and show_money false. The result returns to onActivityResult under
                    // scan_request_code.
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    ZxingConfig zxingConfig = new ZxingConfig();
                    zxingConfig.setReactColor(R.color.colorAccent);
                    zxingConfig.setScanLineColor(R.color.colorAccent);
                    zxingConfig.setFullScreenScan(false);
                    zxingConfig.setShowbottomLayout(false);
                    intent.putExtra("zxingConfig", zxingConfig);
                    intent.putExtra("show_money", false);
                    startActivityForResult(intent, scan_request_code);
                    break;

                }

            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            // Only permanently denied permissions lead to the system settings dialog. A plain
            // denial ends silently, and the user can tap scan again.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                //给己经被禁止再提醒一次权限
                switch (requestCode) {
                    case 106: {
                        AndPermission.defaultSettingDialog(getActivity(), 106).show();
                        break;

                    }

                }
            }
        }
    };


    private void requestSignIn() {

        ToastUtil.toastShow(getContext(), "签到成功");

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        // Alpha ramps linearly over the first 30 px of scroll. For example, scrollY 15 gives 15/30
        // = 0.5, and 30 or more clamps to 1. The background color is reapplied from
        // App.getMainColor() on every scroll event.
        rsv.setOnScrollChangeListener(new ReboundScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(ReboundScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtil.i("tag", "ReboundScrollView" + v.getScrollY());
                float f = v.getScrollY() / 30f;
                if (f > 1f) {
                    f = 1f;
                }
                LogUtil.i("tag", "f" + f);
                llFix.setBackgroundColor(Color.parseColor(App.getMainColor()));
                llFix.setAlpha(f);
            }
        });
    }

    @Override
    protected void requestNetData() {

    }

    /**
     * Returns the first substring of s that matches regex, or the empty string if none does. The
     * loop body returns at once, so at most one find runs.
     */
    public String getMatch(String s, String regex) {

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.e(TAG, "onActivityResult: ");


        // Result code 13 under the settings request triggers a local logout. This runs before and
        // independently of the scan handling below.
        if (requestCode == SET_REQUEST_CODE && resultCode == 13) {

            exitLogin();
        }

        try {

            // Scan handling needs returned data with non-empty codedContent. Non-http text is only
            // toasted. http links that start with the invite page prefix are dispatched by their
            // query, and any other link opens in QrcodeWebActivity.
            if (scan_request_code == requestCode && data != null) {

                if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                    return;
                }


                String info = data.getStringExtra("codedContent");

                if (info.startsWith("http")) {

                    LogUtil.i("tag", info);
                    if (info.startsWith("https://mp.app.example/apipage/invite/index.html?")) {
                        String btemp = "", type = "", uid = "", pidType = "", temp_money = "", temp_remark = "", mcode = "";

                        // The query is split on '&'. Each segment is kept whole, key included, in
                        // the variable for the key it contains, and a later matching segment
                        // overwrites an earlier one. For example,
                        // 'type=addFriend&pid=5&user_type=2' gives btemp 'type=addFriend', uid
                        // 'pid=5' and type 'user_type=2'. 'user_type=' is kept out of btemp
                        // because it also contains 'type='.
                        String[] segments = info.substring("https://mp.app.example/apipage/invite/index.html?".length()).split("&");
                        for (int i = 0; i < segments.length; i++) {
                            if (segments[i].contains("type=") && !segments[i].contains("user_type"))
                                btemp = segments[i];
                            if (segments[i].contains("pid="))
                                uid = segments[i];
                            if (segments[i].contains("user_type="))
                                type = segments[i];
                            if (segments[i].contains("money="))
                                temp_money = segments[i];
                            if (segments[i].contains("remark="))
                                temp_remark = segments[i];
                            if (segments[i].contains("mcode="))
                                mcode = segments[i];

                        }

                        btemp = btemp.replace("&", "");

                        // Dispatch uses a substring match on the type segment. addFriend opens a
                        // card, Receipt opens the cashier, and Discover switches the host to its
                        // find view. A query with no type segment but an mcode is looked up as a
                        // card.
                        if (btemp.contains("addFriend")) {

                            // Strips the key prefixes, so 'pid=5' becomes '5' and 'user_type=2'
                            // becomes '2' before they go to PostCard3Activity.
                            uid = uid.replace("&", "").replace("pid=", "");
                            type = type.replace("&", "");
                            type = type.replace("user_type=", "");

                            LogUtil.i("tag", "user_type" + type);
                            Intent intent = new Intent(getActivity(), PostCard3Activity.class);
                            intent.putExtra("uid", uid);
                            intent.putExtra("type", type);
                            startActivity(intent);
                            return;
                        } else if (btemp.contains("Receipt")) {

                            uid = uid.replace("&", "").replace("pid=", "");

                            temp_money = temp_money.replace("&", "");
                            temp_money = temp_money.replace("money=", "");

                            temp_remark = temp_remark.replace("&", "");
                            temp_remark = temp_remark.replace("remark=", "");

                            mcode = mcode.replace("&", "");
                            mcode = mcode.replace("mcode=", "");
                            // A pid goes straight to the cashier. Without one, the mcode is first
                            // resolved to a merchant uid by the server. If neither is present
                            // nothing opens, but the method still returns and skips the web
                            // fallback.
                            if (!TextUtils.isEmpty(uid)) {
                                Intent intent = new Intent(getActivity(), CasherActivity.class);
                                intent.putExtra("sh_uid", uid);
                                intent.putExtra("money", temp_money);
                                intent.putExtra("remark", temp_remark);
                                startActivity(intent);

                            } else if (!TextUtils.isEmpty(mcode)) {

                                String url = "https://mp.app.example/api/card/getShInfo.html";
                                // Copied into final locals so the anonymous callback can capture
                                // them, since temp_money and temp_remark were reassigned above.
                                final String money = temp_money;
                                final String remark = temp_remark;

                                OkGo.<String>post(url)
                                        .params("mcode", mcode).execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {

                                        s = StringUtil.decode(s);
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            // The response's data.uid becomes sh_uid for the
                                            // cashier. A response without data or uid only logs
                                            // the JSON error, and nothing opens.
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                                            Intent intent = new Intent(getActivity(), CasherActivity.class);
                                            intent.putExtra("sh_uid", jsonObject1.getString("uid"));
                                            intent.putExtra("money", money);
                                            intent.putExtra("remark", remark);
                                            startActivity(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(getActivity());
                                    }
                                });


                            }

                            return;
                        } else if (btemp.contains("Discover")) {
                            ((MainActivity) getActivity()).showFind();

                            return;
                        } else if (TextUtils.isEmpty(btemp) && !TextUtils.isEmpty(mcode)) {
                            mcode = mcode.replace("&", "").replace("mcode=", "");

                            try {
                                getMcodeToCard(mcode);
                            } catch (Exception e) {
                                LogUtil.e("tag", e.getMessage());
                            }

                            return;
                        }
                    }

                    // Any http content not returned from above, including invite links with an
                    // unrecognised type, opens in the in-app web page.
                    Intent intent = new Intent(getActivity(), QrcodeWebActivity.class);
                    intent.putExtra("url", info);
                    startActivity(intent);

                } else {
                    ToastUtil.showToast(getActivity(), data.getStringExtra("codedContent"));
                }
            }
        } catch (Exception e) {
            // Any exception thrown during scan handling, including a failed cast of the host
            // activity, is only logged.
            e.printStackTrace();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Flipping stops while the fragment is hidden and restarts when it is shown. The null
        // check covers a call made before findViews has bound the flipper.
        if (hidden) {
            if (mViewFlipper != null)
                mViewFlipper.stopFlipping();
        } else {
            if (mViewFlipper != null)
                mViewFlipper.startFlipping();
        }
    }


    public void setPath(String path) {

    }


    /**
     * Posts the session token and mcode. A reply with code '0' opens PostCard3Activity with the
     * card's uid and type. Unlike the other requests here, it has no error callback, so a network
     * failure shows nothing.
     */
    private void getMcodeToCard(String mcode) {

        String url = "https://mp.app.example/v_1_0_1/Business_Card/showcard.html";

        OkGo.<String>post(url).tag(this).params("token", NewUserInfo.getInstance().getToken())
                .params("mcode", mcode).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);

                GetUserPostCard getUserPostCard;
                try {
                    getUserPostCard = new Gson().fromJson(s, GetUserPostCard.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Only code "0" opens the card. Other codes are ignored silently, and a body Gson
                // can't parse is only logged.
                if (getUserPostCard.getCode().equals("0")) {
                    Intent intent = new Intent(getActivity(), PostCard3Activity.class);
                    intent.putExtra("uid", getUserPostCard.getData().getUid());
                    intent.putExtra("type", getUserPostCard.getData().getType());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Logs out locally. The saved session in the 'config' preferences is cleared, and the saved
     * username and password are kept only when RENMERVER_PASSWORD is true.
     */
    private void exitLogin() {

        SharedPreferences config = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();

        if (!config.getBoolean("RENMERVER_PASSWORD", false)) {
            edit.remove("user_name");
            edit.remove("pass_word");

        }

        // Auto-login is turned off and the phone, token, date and closePostcard entries are
        // removed through the same editor. The single commit below writes them all synchronously.
        edit.putBoolean("AUOT_LOGIN", false);
        edit.remove("phone_number");

        edit.remove("TOKEN");
        edit.remove("date");
        edit.remove("closePostcard");
        SharedPreferences config1 = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);

        edit.commit();

        LogUtil.i("tag", "datedatelogout" + config1.getString("date", ""));

        // 停止消息服务
        Intent intent = new Intent(getActivity(), MessageService.class);
        getActivity().stopService(intent);

        // 清除信用户信息
        NewUserInfo.setInstance(null);

        // Re-evaluates the header from the user state that was just cleared, so the logged-out
        // layout is shown at once.
        loginStatues();


    }


    // 网络数据加载
    @Override
    protected void loadData() {

        // Fetches the VIP privilege list without a token. On code '0' it inflates one row per item
        // and appends it to the flipper. Parse failures are only logged, and a network failure
        // shows the error toast.
        String url = "https://mp.app.example/Api/Vip/Privilege_index.html";

        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                s = StringUtil.decode(s);
                LogUtil.e("TAG", "onSuccess" + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);

                    String code = jsonObject.getString("code");

                    if ("0".equals(code)) {
                        final GetVipPrivate getVipPrivate = new Gson().fromJson(s, GetVipPrivate.class);

                        for (int i = 0; i < getVipPrivate.getData().size(); i++) {

                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mine1_private, null);
                            final ImageView iv = view.findViewById(R.id.iv_icon);

                            // The icon loads as a Bitmap at its original size. The listener puts a
                            // copy tinted with one fixed color into the row's ImageView, then
                            // returns false so Glide carries on delivering to its own target.
                            Glide.with(getActivity()).load(getVipPrivate.getData().get(i).getIcon())
                                    .asBitmap()
                                    .listener(new RequestListener<String, Bitmap>() {

                                        @Override
                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {


                                            Drawable drawable = DrawableCompat.wrap(new BitmapDrawable(resource));
                                            DrawableCompat.setTint(drawable, Color.parseColor("#694715"));
                                            iv.setImageDrawable(drawable);
                                            return false;
                                        }
                                    })
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            ((TextView) view.findViewById(R.id.tv_name)).setText(getVipPrivate.getData().get(i).getName());
                            ((TextView) view.findViewById(R.id.tv_content)).setText(getVipPrivate.getData().get(i).getIntro());

                            // addView appends after any children the flipper already has.
                            mViewFlipper.addView(view);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(getActivity());
            }
        });
    }

    /**
     * Exactly one of the two header layouts is visible, chosen by the same status '1' test that
     * onClick uses.
     */
    private void loginStatues() {

        if (!"1".equals(NewUserInfo.getInstance().getStatus())) {

            ll_unlogin.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        } else {

            ll_unlogin.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        // Each resume refreshes the header from the singleton, refetches the counters and
        // certification states, and reapplies the banner preference. Changes made in other screens
        // therefore show when the user returns.
        super.onResume();


        loginStatues();
        String sign = NewUserInfo.getInstance().getSign();
        // An empty or null signature is replaced by a fixed placeholder text before display.
        if (TextUtils.isEmpty(sign)) {
            sign = "这个人很懒，什么都没有留下";
        }
        tv_sing.setText(sign);

        tv_name.setText(NewUserInfo.getInstance().getNickname());

        Glide.with(getActivity())
                .load(NewUserInfo.getInstance().getAvatarurl())
                .transform(new CircleTransform(getActivity()))
                .into(iv_head);

        String url = "https://mp.app.example/api/Member/personData.html";

        // Loads the counters with the session token. The response fields map as Collect to
        // postcards, follow to focus, coupon to discounts and view to footmarks. A non-zero code
        // is ignored silently, and a missing field stops the remaining counters through the caught
        // exception.
        OkGo.<String>get(url).tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        try {

                            JSONObject jsonObject = new JSONObject(s);

                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if ("0".equals(code)) {
                                JSONObject data = jsonObject.getJSONObject("data");

                                tv_postcard_num.setText(data.getString("Collect"));
                                tv_focus_num.setText(data.getString("follow"));
                                tv_disaccout_num.setText(data.getString("coupon"));
                                tv_footmask_num.setText(data.getString("view"));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());

                    }
                });

        // Refreshes the certification states on every resume. Without a token getAuthData returns
        // at once, and both fields keep their earlier values.
        getAuthData(NewUserInfo.getInstance().getToken());
        // sharePreference

        SharedPreferences config = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key counts as open (default true). Only the banner's close button writes
        // false.
        if (!config.getBoolean("OPEN_SALE_PRIVATE", true)) {
            ll_sale_private.setVisibility(View.GONE);
        } else {
            ll_sale_private.setVisibility(View.VISIBLE);
        }

    }


    public void updateUserInfo() {

    }


    /**
     * Posts the token. On code '0' it stores both states in the fields onClick reads and writes
     * matching labels; a state outside '0' to '3' leaves its label unchanged. Any other code
     * toasts the server's msg.
     */
    public void getAuthData(String token) {

        if (TextUtils.isEmpty(token)) {
            return;
        }
        String url = "https://mp.app.example/Api/Member/profile.html";

        OkGo.<String>post(url).tag(this).params("token", token).execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");

                    if ("0".equals(code)) {


                        realname_verify = jsonObject.getJSONObject("data").getString("realname_verify");
                        business_verify = jsonObject.getJSONObject("data").getString("business_verify");
                        // ( 实名认证状态 0未认证 1审核中 2认证成功  3 认证失败)
                        if ("0".equals(realname_verify)) {
                            tv_person_auth.setText("未认证");
                        } else if ("1".equals(realname_verify)) {
                            tv_person_auth.setText("审核中");
                        } else if ("2".equals(realname_verify)) {
                            tv_person_auth.setText("认证成功");
                        } else if ("3".equals(realname_verify)) {
                            tv_person_auth.setText("认证失败");
                        }
                        if ("0".equals(business_verify)) {
                            tv_saler_auth.setText("未认证");
                        } else if ("1".equals(business_verify)) {
                            tv_saler_auth.setText("审核中");
                        } else if ("2".equals(business_verify)) {
                            tv_saler_auth.setText("认证成功");
                        } else if ("3".equals(business_verify)) {
                            tv_saler_auth.setText("认证失败");
                        }


                    } else {
                        ToastUtil.showToast(getActivity(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e(TAG, "onError:sendLoginMsgToService: ");
                ToastUtil.showErrorToast(getActivity());
            }
        });


    }

}
