/*
 * Shows one ticket whose title, image, count, price and JSON share payload come from the launching
 * Intent, and below it a list of other coupons fetched from the server. When the screen opens it
 * shows a centered invitation dialog. That dialog's share button opens a bottom sheet, and each
 * sheet option asks for storage permission with its own request code. The permission result goes
 * through AndPermission to a listener that maps code 101 to a WeChat mini-program share and code
 * 102 to a WeChat Moments image share. Both shares show a loading dialog, which the share
 * callbacks or onResume later dismiss.
 */
package com.example.administrator.redpacket.modlues.seckill.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CouponCenterActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.seckill.adapter.SpikeTicketAdapter;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillDetailResult;
import com.example.administrator.redpacket.modlues.seckill.bean.SpikeTicketRecommendedList;
import com.example.administrator.redpacket.util.DisplayUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A single onClick switch handles the back, home, refresh and coupon-center views that initEvent
 * wires up.
 */
public class SpikeFinishActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    ImageView ivImg;
    TextView tvPrice;
    TextView tvNums;
    TextView tvNew;
    RecyclerView rv_content;
    /**
     * These four ticket fields are filled from Intent extras in loadData and are only read for
     * display.
     */
    private String TicketTitle;
    private String TicketImg;
    private String TicketNums;
    private String TicketPrice;
    SpikeTicketAdapter spikeTicketAdapter;
    /**
     * A loading indicator shown when a share starts. Each share callback and onResume dismisses
     * it, but only if it is still showing.
     */
    SpotsDialog spotsDialog;
    /**
     * Deserialized from the ShareBean extra in loadData and read by shareWx and shareWxCircle to
     * build the shared content.
     */
    SeckillDetailResult.DataBean.ShareBean shareBean;
    @Override
    protected void findViews() {
        tvTitle=findViewById(R.id.tv_title);
        ivImg=findViewById(R.id.iv_img);
        tvPrice=findViewById(R.id.tv_price);
        tvNums=findViewById(R.id.tv_num);
        tvNew=findViewById(R.id.tv_new);
        rv_content=findViewById(R.id.rv_content);

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        tvNew.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_look).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        spotsDialog= SpotsUtils.getSpotsDialog(this);
        // The overridden manager reports that it cannot scroll vertically, so the list never
        // scrolls by itself.
        rv_content.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter starts with an empty list, and getRandList replaces its data once a response
        // arrives.
        spikeTicketAdapter=new SpikeTicketAdapter(R.layout.layout_spike_finish_item,new ArrayList<>());
        rv_content.setAdapter(spikeTicketAdapter);
        spikeTicketAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The coupon id and uid are turned into strings by concatenation before they are
                // passed on. This screen then finishes, so pressing back from the detail screen
                // skips it.
                Intent intent=new Intent(SpikeFinishActivity.this,SeckillDetailActivity.class);
                intent.putExtra("SeckillCouponId",""+spikeTicketAdapter.getItem(position).getCoupon_id());
                intent.putExtra("Uid",""+spikeTicketAdapter.getItem(position).getUid());
                startActivity(intent);
                finish();
            }
        });

        // The invitation dialog is built and shown every time init runs. Its share button opens
        // the bottom share sheet first and then dismisses itself.
        View view = getLayoutInflater().inflate(R.layout.dialog_share_spike_ticket, null);
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);

        TextView tvShare = view.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
                dialog.dismiss();
            }
        });

        ImageView imageView = view.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The height is fixed at 300 dp, converted to pixels. Width comes from the dialog style.
        lp.height = DeviceUtils.dip2px(300);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();

    }

    @Override
    protected void loadData() {
        // All four extras are read as strings, so the caller must put them in as strings. For
        // example, the count is shown as "x" followed by the TicketNums text.
        TicketTitle=getIntent().getStringExtra("TicketTitle");
        TicketImg=getIntent().getStringExtra("TicketImg");
        TicketNums=getIntent().getStringExtra("TicketNums");
        TicketPrice=getIntent().getStringExtra("TicketPrice");
        // The ShareBean extra holds JSON text, which Gson maps onto the share bean class.
        shareBean=new Gson().fromJson(getIntent().getStringExtra("ShareBean"),
                SeckillDetailResult.DataBean.ShareBean.class);
        tvTitle.setText(TicketTitle);
        Glide.with(this).load(TicketImg).transform(new CornersTransform(this)).into(ivImg);
        setPrice(tvPrice,TicketPrice);
        tvNums.setText("x"+TicketNums);
        // The recommended list is requested once here, and again each time tv_new is tapped.
        getRandList();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_spike_finish;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // m_back only closes this screen.
            case R.id.m_back:
                finish();
                break;
            // tv_back opens MainActivity and closes this screen.
            case R.id.tv_back:
                Intent intent=new Intent(SpikeFinishActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_new:
                getRandList();
                break;
            // Unlike the other navigation cases, the coupon center opens without finishing, so
            // back returns here.
            case R.id.tv_look:
                Intent intent1=new Intent(SpikeFinishActivity.this,CouponCenterActivity.class);
                startActivity(intent1);
                break;
        }
    }
    /**
     * Builds the price as "¥" plus priceText with smaller currency sign and decimals, e.g.
     * "¥12.50": dot is 3, "¥" gets the view's size minus 2 dp, "12" gets 20 dp and ".50" keeps the
     * view's own size.
     */
    public void setPrice(TextView price, String priceText){
        price.setText("¥" + priceText);
        int dot=price.getText().toString().lastIndexOf(".");
        // prices without a decimal point get the large size up to the end
        if (dot < 0) {
            dot = price.getText().length();
        }
        SpannableString spannableString=new SpannableString(price.getText().toString());
        // The span is created with dip set to true, so the view's pixel text size is first
        // converted to dp before 2 is subtracted. For example, a 16 dp view gives a 14 dp currency
        // sign.
        AbsoluteSizeSpan textSpan1=  new AbsoluteSizeSpan(DisplayUtil.px2dip(this,price.getTextSize())-2,true);
        AbsoluteSizeSpan textSpan2=  new AbsoluteSizeSpan(20,true);
        // Range 0 to 1 covers only the "¥" character that setText put in front.
        spannableString.setSpan(textSpan1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Range 1 to dot covers the integer digits. With "¥12.50" that is indices 1 and 2, the
        // characters "12".
        spannableString.setSpan(textSpan2, 1,dot, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        price.setText(spannableString);
    }
    /**
     * Posts the user token and the longitude and latitude held in App to the randList endpoint,
     * then refreshes the adapter from the reply.
     */
    public void getRandList(){
        OkGo.post("https://api.redpacket.example/"+"/v_1_0_1/seckill_Coupon/randList.html")
                .params("token", NewUserInfo.getInstance().getToken(), new boolean[0])
                .params("lng", App.mLongitude, new boolean[0])
                .params("lat", App.mLatitude, new boolean[0]).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The response body goes through StringUtil.decode before it is parsed as JSON.
                String decode = StringUtil.decode(s);
                SpikeTicketRecommendedList spikeTicketRecommendedList;
                try {
                    spikeTicketRecommendedList=new Gson().
                            fromJson(decode,SpikeTicketRecommendedList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If parsing fails, the stack trace is printed and the adapter keeps the items
                    // it already had.
                    return;
                }
                // The list is replaced only when the reply's code is 0. Any other code leaves the
                // current list as it is.
                if(spikeTicketRecommendedList.getCode()==0){
                    spikeTicketAdapter.setNewData(spikeTicketRecommendedList.getData());
                    spikeTicketAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Builds a bottom sheet with chat, Moments and cancel options. The two share options do not
     * share directly. Each one sends a storage permission request, and the actual share starts
     * from listener.onSucceed.
     */
    public void showShareDialog() {
        final  android.app.Dialog dialog = new android.app.Dialog(this, R.style.alert_dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_collect_coupon_sucess_share, null);
        TextView tv_share_wx = view.findViewById(R.id.tv_share_wx);
        TextView tv_share_wx_circle = view.findViewById(R.id.tv_share_wx_circle);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);


        tv_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 is the one the permission listener maps to shareWx.
                AndPermission.with(SpikeFinishActivity.this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                dialog.dismiss();
            }
        });

        tv_share_wx_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 102 is the one the permission listener maps to shareWxCircle.
                AndPermission.with(SpikeFinishActivity.this)
                        .requestCode(102)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                dialog.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // getWindow can return null, so the full-width bottom layout and the slide animation are
        // applied only when a window exists.
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);
        }
        // Tapping outside the sheet closes it, just like the cancel option.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system's permission result to AndPermission, which then calls listener with
        // the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }


    /**
     * Routes granted requests to the matching share method. Request codes other than 101 and 102
     * are ignored.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 101) {
                shareWx();
            } else if (requestCode == 102) {
                shareWxCircle();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The settings dialog appears only when a permission was permanently denied. A plain
            // denial does nothing, so the user can tap share again.
            if (AndPermission.hasAlwaysDeniedPermission(SpikeFinishActivity.this, deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(SpikeFinishActivity.this, 101)
                            .show();
                } else if (requestCode == 102) {
                    AndPermission.defaultSettingDialog(SpikeFinishActivity.this, 102)
                            .show();
                }
            }
        }
    };
    /**
     * Shows the loading dialog, then shares a WeChat mini program. Its page, username, title and
     * thumbnail image all come from shareBean, and the description is fixed text. umShareListener
     * dismisses the loading dialog when the share ends.
     */
    private void shareWx() {
        spotsDialog.show();
        UMImage image = new UMImage(this,   shareBean.getWx_chat_pic());
        UMMin umMin = new UMMin(shareBean.getWx_page());
        // The same wx_page value is used both as the constructor argument and as the mini-program
        // path.
        umMin.setPath(shareBean.getWx_page());
        umMin.setUserName(shareBean.getWx_username());
        umMin.setTitle(shareBean.getTitle());
        umMin.setThumb(image);
        umMin.setDescription("速抢现金红包！聊同城事，看天下商机，最低1毛钱把广告投放到大街小巷。");
        new ShareAction(SpikeFinishActivity.this)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                .setCallback(umShareListener)//回调监听器
                .share();//执行分享
    }
    private void shareWxCircle() {
        spotsDialog.show();
        // The share text starts as an empty string and stays empty if reading the title throws.
        String title="";
        try {
            title=shareBean.getTitle();
        }catch (Exception e){}

        UMImage image = new UMImage(this,   shareBean.getWx_friend_pic());
        // The SCALE compress style is set on the image before it is shared.
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.setTitle(shareBean.getTitle());
        // The image is set as its own thumbnail, so the preview shows the same wx_friend_pic
        // picture.
        image.setThumb(image);
        image.setDescription("速抢现金红包！聊同城事，看天下商机，最低1毛钱把广告投放到大街小巷。");
        new ShareAction(this)
                .withText(title)
                .withMedia(image)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)//回调监听器
                .share();
    }

    /**
     * For result, error and cancel, the listener shows a toast and dismisses the loading dialog if
     * it is showing. onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The platform that reported success is logged before the toast.
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(SpikeFinishActivity.this, "分享成功啦");
            if(spotsDialog!=null&&spotsDialog.isShowing()){
                spotsDialog.dismiss();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(SpikeFinishActivity.this, "分享失败啦");
            if(spotsDialog!=null&&spotsDialog.isShowing()){
                spotsDialog.dismiss();
            }

            // The throwable is logged only when one is passed in, because the callback can receive
            // null.
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(SpikeFinishActivity.this, "分享取消啦");
            if(spotsDialog!=null&&spotsDialog.isShowing()){
                spotsDialog.dismiss();
            }
        }
    };

    /**
     * Dismisses any loading indicator that is still showing when the activity returns to the
     * foreground, whether or not a share callback has run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(spotsDialog!=null&&spotsDialog.isShowing()){
            spotsDialog.dismiss();
        }
    }
}
