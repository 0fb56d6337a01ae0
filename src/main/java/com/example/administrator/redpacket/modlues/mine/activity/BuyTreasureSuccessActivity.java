/*
 * Shows the outcome of a purchase paid in bear coins and offers three follow-ups: view every
 * purchased code, open the purchase log, or share to WeChat. findViews binds the views, initEvent
 * makes this activity the click handler, init creates the progress dialog, and loadData parses the
 * "PayResult" intent extra into result and fills the text. Sharing runs in steps: the share dialog
 * asks for storage permissions under request code 101 or 102. onRequestPermissionsResult hands the
 * answer to listener, which calls shareWx or shareWxCircle. Those show spotsDialog, which the
 * share callbacks or onResume close again.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.BearCoinPayResult;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.se7en.utils.DeviceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.util.List;

/**
 * Title:BuyTreasureSuccessActivity
 * Description:购买成功页
 */
public class BuyTreasureSuccessActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Bound in findViews; loadData writes to them and onClick matches clicks against their ids.
     */
    TextView tvGood, tvIssue, tvTime, tvNum, tvCode, tvConsume, tvMoney;
    TextView tvViewRecord, tvShare;
    LinearLayout llViewAll;

    /**
     * Set only in loadData; ViewAllCode, shareWx and shareWxCircle read its data, so they rely on
     * loadData having already run.
     */
    BearCoinPayResult result;

    final Gson gson = new Gson();
    /**
     * Progress dialog created in init, shown at the start of each share and closed by every share
     * callback except onStart, and by onResume.
     */
    SpotsDialog spotsDialog;

    /**
     * Amount shown as spent, taken from the "Consume" extra and replaced with "0" when that is
     * missing or empty.
     */
    private String Consume = "";

    @Override
    protected void findViews() {

        tvGood = findViewById(R.id.tv_good);
        tvIssue = findViewById(R.id.tv_issue);
        tvTime = findViewById(R.id.tv_time);
        tvNum = findViewById(R.id.tv_num);
        tvCode = findViewById(R.id.tv_code);
        tvConsume = findViewById(R.id.tv_consume);
        tvMoney = findViewById(R.id.tv_money);

        llViewAll = findViewById(R.id.ll_view_all);

        tvViewRecord = findViewById(R.id.tv_view_record);
        tvShare = findViewById(R.id.tv_share);


    }

    @Override
    protected void initEvent() {

        findViewById(R.id.m_back).setOnClickListener(this);
        llViewAll.setOnClickListener(this);
        tvViewRecord.setOnClickListener(this);
        tvShare.setOnClickListener(this);

    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        spotsDialog = SpotsUtils.getSpotsDialog(this);
    }

    @Override
    protected void loadData() {
        // Gson maps the JSON string in the "PayResult" extra onto BearCoinPayResult.
        result = gson.fromJson(getIntent().getStringExtra("PayResult"), BearCoinPayResult.class);
        Consume = getIntent().getStringExtra("Consume");
        // TextUtils.isEmpty is true for both null and "", so either case displays "0" rather than
        // a blank or "null".
        if(TextUtils.isEmpty(Consume)){
            Consume = "0";
        }

        tvGood.setText("夺宝商品：" + result.getData().getGood_name());
        tvIssue.setText("夺宝期号：" + result.getData().getIssue());
        tvTime.setText("购买时间：" + result.getData().getBuy_time());
        tvNum.setText(result.getData().getNums() + "个");

        // When the code string is empty, tvCode keeps its layout text and llViewAll keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(result.getData().getCodes())) {
            String strCode = "(" + result.getData().getCodes() + ")";
            tvCode.setText(strCode);

            //夺宝码被省略时显示“查看全部”
            if (tvCode.getLayout() != null) {
                // getLayout is null until the view has been laid out, and then visibility is left
                // unchanged. Otherwise the last line's ellipsis count decides: 5 hidden characters
                // shows the "view all" row, while 0 or 1 hides it.
                if (tvCode.getLayout().getEllipsisCount(tvCode.getLineCount() - 1) > 1) {
                    llViewAll.setVisibility(View.VISIBLE);
                } else {
                    llViewAll.setVisibility(View.GONE);
                }
            }
        }

        tvConsume.setText(Consume);
        // The remaining coin balance comes from the same parsed result, not from the intent.
        tvMoney.setText("（剩余小熊币：" + result.getData().getBear() + "）");
    }

    /**
     * Opens a dialog showing the full code string without the parentheses tvCode adds. Both the
     * icon and the row close it.
     */
    public void ViewAllCode() {
        View view = getLayoutInflater().inflate(R.layout.dialog_treasure_num, null);
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);

        view.findViewById(R.id.m_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) view.findViewById(R.id.tv_title)).setText("我的夺宝码");
        ((TextView) view.findViewById(R.id.tv_code)).setText(result.getData().getCodes());

        // 300 dp is converted to pixels so the dialog keeps the same physical minimum width on any
        // screen density.
        view.setMinimumWidth(DeviceUtils.dip2px(300.0F));
        dialog.setContentView(view);
        dialog.show();

    }

    @Override
    public void onClick(View view) {

        // Dispatches the four clickable views registered in initEvent; any other id does nothing.
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;

            case R.id.ll_view_all:
                ViewAllCode();
                break;

            case R.id.tv_view_record:
                startActivity(new Intent(this, TreasureLogActivity.class));
                break;

            case R.id.tv_share:
                showShareDialog();
                break;

            default:
                break;

        }
    }


    /**
     * Builds a bottom sheet with two share targets and a cancel row. A share tap only sends a
     * permission request and closes the sheet at once; the share itself starts later from
     * listener.
     */
    public void showShareDialog() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_collect_coupon_sucess_share, null);

        TextView tvShareWx = contentView.findViewById(R.id.tv_share_wx);
        TextView tvShareWxCircle = contentView.findViewById(R.id.tv_share_wx_circle);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancle);

        tvShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 101 marks a WeChat chat share; listener.onSucceed uses it to pick
                // shareWx.
                AndPermission.with(BuyTreasureSuccessActivity.this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                dialog.dismiss();
            }
        });

        tvShareWxCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 102 marks a Moments share, which leads to shareWxCircle.
                AndPermission.with(BuyTreasureSuccessActivity.this)
                        .requestCode(102)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        // getWindow can return null, so the full-width layout, bottom gravity and slide animation
        // are applied only when a window exists.
        Window dlgwindow = dialog.getWindow();
        if (dlgwindow != null) {
            dlgwindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dlgwindow.setGravity(Gravity.BOTTOM);
            dlgwindow.setWindowAnimations(R.style.AnimBottom);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission matches the system result to the request it sent and calls listener's
        // onSucceed or onFailed with the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * 权限回调接口。
     */
    private PermissionListener listener = new PermissionListener() {

        // Any request code other than 101 or 102 is ignored.
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            if (requestCode == 101) {
                //权限申请成功后向微信分享
                shareWx();
            } else if (requestCode == 102) {
                //权限申请成功后向微信朋友圈分享
                shareWxCircle();
            }

        }

        // The settings dialog opens only when a permission was refused with "don't ask again"; a
        // plain refusal ends the flow silently.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            // 判断是否勾选了不再提示并且拒绝授权。
            if (AndPermission.hasAlwaysDeniedPermission(BuyTreasureSuccessActivity.this, deniedPermissions)) {
                // 用AndPermission默认的提示语。
                if (requestCode == 101) {
                    // The settings dialog reuses the original request code, so each target keeps
                    // its own code on this path.
                    AndPermission.defaultSettingDialog(BuyTreasureSuccessActivity.this, 101).show();
                } else if (requestCode == 102) {
                    AndPermission.defaultSettingDialog(BuyTreasureSuccessActivity.this, 102).show();
                }
            }
        }
    };

    /**
     * Shares a WeChat mini-program card to a chat. The card's image comes from wx_chat_pic, and
     * wx_page is used both as the fallback page URL and as the mini-program path.
     */
    private void shareWx() {
        // The progress dialog is shown before the share so the user sees activity until
        // umShareListener or onResume closes it.
        spotsDialog.show();
        //分享图片
        UMImage umImage = new UMImage(this, result.getData().getShare().getWx_chat_pic());

        UMMin umMin = new UMMin(result.getData().getShare().getWx_page());
        umMin.setPath(result.getData().getShare().getWx_page());
        //小程序原始id
        umMin.setUserName(result.getData().getShare().getWx_username());
        umMin.setTitle(result.getData().getShare().getTitle());
        umMin.setThumb(umImage);
        umMin.setDescription("速抢现金红包！聊同城事，看天下商机，最低1毛钱把广告投放到大街小巷。");

        // umShareListener receives the outcome; its callbacks show a toast and close the progress
        // dialog.
        new ShareAction(this).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener).share();


    }

    /**
     * Shares the wx_friend_pic image to WeChat Moments with the share title as accompanying text.
     */
    private void shareWxCircle() {
        spotsDialog.show();
        String string_title = "";

        // Reading the title inside try means an exception leaves the text as "".
        try {
            string_title = result.getData().getShare().getTitle();
        } catch (Exception e) {
        }

        //分享图片
        UMImage umImage = new UMImage(this, result.getData().getShare().getWx_friend_pic());
        // SCALE compression makes the library shrink the picture by scaling it down.
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        umImage.setTitle(result.getData().getShare().getTitle());
        // The image is set as its own thumbnail, so no second picture is needed.
        umImage.setThumb(umImage);
        umImage.setDescription("速抢现金红包！聊同城事，看天下商机，最低1毛钱把广告投放到大街小巷。");

        //分享标题
        new ShareAction(this).withText(string_title).withMedia(umImage)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener).share();
    }

    /**
     * 分享回调接口
     */
    private UMShareListener umShareListener = new UMShareListener() {


        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Logs the platform, shows a success toast and closes the progress dialog if it is
            // still showing.
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(BuyTreasureSuccessActivity.this, "分享成功啦");
            if (spotsDialog != null && spotsDialog.isShowing()) {
                spotsDialog.dismiss();
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure mirrors success except for the toast text, and it logs the error message.
            ToastUtil.showToast(BuyTreasureSuccessActivity.this, "分享失败啦");
            if (spotsDialog != null && spotsDialog.isShowing()) {
                spotsDialog.dismiss();
            }
            // The error is logged only when the library passes a non-null Throwable.
            if(t!=null){
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation also closes the progress dialog, so it cannot stay up after the user
            // backs out of WeChat.
            ToastUtil.showToast(BuyTreasureSuccessActivity.this, "分享取消啦");
            if (spotsDialog != null && spotsDialog.isShowing()) {
                spotsDialog.dismiss();
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        // Closes the progress dialog whenever the activity comes back to the foreground, including
        // when no share callback arrived.
        if (spotsDialog != null && spotsDialog.isShowing()) {
            spotsDialog.dismiss();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_buy_treasure_success;
    }
}
