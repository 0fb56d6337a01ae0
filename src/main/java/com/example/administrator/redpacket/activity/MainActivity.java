/*
 * Hosts the app's bottom tab bar: five tab fragments share one container, and every tab except
 * home requires the NewUserInfo singleton to hold status "1". On start it renews a stored token.
 * Loading the profile then starts MessageService and may prompt about expiring membership or an
 * incomplete card. Each resume re-queries membership, unread notices and card completeness.
 * Animations drive a slide-up publish menu and a photo sheet, whose picks pass through
 * AndPermission request codes and onActivityResult to the mine fragment. A version check can lead
 * to an APK download, and two receivers route MessageService broadcasts.
 */
package com.example.administrator.redpacket.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.GetPerfectUserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.GroupActivity;
import com.example.administrator.redpacket.modlues.chat.activity.MyFriendActivity;
import com.example.administrator.redpacket.modlues.chat.activity.NearbyPersonActivity;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.fragment.MessageFragment;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.find.Find1Fragment;
import com.example.administrator.redpacket.modlues.firstPage.fragment.Home1Fragment;
import com.example.administrator.redpacket.modlues.mine.activity.BannerSettingActivity;
import com.example.administrator.redpacket.modlues.mine.activity.InstructManagerActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MemberCenterVIPActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.Mine1Fragment;
import com.example.administrator.redpacket.modlues.seckill.fragment.SeckillFragment;
import com.example.administrator.redpacket.service.AppUpdateService;
import com.example.administrator.redpacket.util.APKVersionCodeUtils;
import com.example.administrator.redpacket.util.DisplayUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NavigationUtill;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for every tab, menu item and sheet button wired in initEvent,
 * so all taps go through the one onClick switch below.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG_EXIT = "TAG_EXIT";
    TextView nearRb;
    TextView grapRb;
    TextView AdRb;
    TextView kandianRb;
    public TextView firstRb;
    RelativeLayout rlHomePublish;
    private ImageView publishRb;
    private ImageView ivClosePublish;
    private RelativeLayout publishBox;
    private LinearLayout tvFriend;
    private LinearLayout tvGroup;
    private LinearLayout tvLocation;
    private LinearLayout tvVoice;
    private LinearLayout tvResult;
    private LinearLayout tvGame;
    private RelativeLayout rlClose;
    View main_menu;
    private RelativeLayout photoIconGroup;
    public TextView tvAlbum;
    public TextView tvCameraChange;
    public TextView tvCancel;
    private LinearLayout cameraAnimBox;
    View ll_second;
    /**
     * Slot in fragments of the fragment now shown. It stays -1 until the first addFragment call,
     * which tells addFragment there is nothing to hide yet.
     */
    private int lastIndex = -1;
    public TextView gameRb;
    public TextView mineRb;
    public TextView recommendRb;
    public TextView tvRedPoint;
    /**
     * Tab button currently selected. init sets it to nearRb, each tab branch of onClick swaps it,
     * and onClick reads it to drop repeat taps.
     */
    public TextView lastRb;
    /**
     * Last membership flag returned by the is_vip request in onResume; it is also copied into the
     * NewUserInfo singleton.
     */
    String is_vip;
    /**
     * Tab fragments indexed by slot: 1 find, 2 message, 3 mine, 4 home, 7 seckill; the other slots
     * stay null. Each is created on first use and afterwards only hidden or shown.
     */
    private Fragment[] fragments = new Fragment[8];
    private String TAG = "MainActivity";
    /**
     * Folder for camera shots. openCamera creates it when missing and names each photo after the
     * current time in milliseconds with a .png suffix.
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/haocai/";// 拍照路径
    /**
     * Codes for startActivityForResult, matched in onActivityResult. They are separate from the
     * permission request codes 100, 101 and 103 used with AndPermission.
     */
    private int CAMERA_REQUEST_CODE = 3;// 相机
    private int ALBUM_REQUEST_CODE = 2;// 相册
    /**
     * translationY keyframes for the publish menu, built once in init. Items start bottom pixels
     * below rest, pass 60 px down, overshoot 30 px up, hold, then settle at 0.
     */
    private float[] animatorProperty = null;
    private int top = 0;
    private int bottom = 0;
    /**
     * File path the camera app writes into. It is saved in onSaveInstanceState and restored in
     * onCreate, so onActivityResult can still find the file if the activity was recreated
     * meanwhile.
     */
    private String cameraPath;

    @Override
    protected void findViews() {
        // Binds every view field. initEvent and init dereference these fields, so they depend on
        // this having run first.
        firstRb = findViewById(R.id.home_rb_firstpage);
        recommendRb = findViewById(R.id.home_rb_recommend);
        gameRb = findViewById(R.id.home_rb_game);
        mineRb = findViewById(R.id.home_rb_mine);
        tvRedPoint = findViewById(R.id.tv_red_point);
        nearRb = findViewById(R.id.home_rb_near);
        grapRb = findViewById(R.id.home_rb_grap);
        AdRb = findViewById(R.id.home_rb_ad);
        kandianRb = findViewById(R.id.home_rb_kandian);
        rlHomePublish = findViewById(R.id.rl_home_publish);
        publishRb = findViewById(R.id.home_rb_publish);
        ivClosePublish = findViewById(R.id.iv_close_publish);
        publishBox = findViewById(R.id.publish_box);
        tvFriend = findViewById(R.id.tv_my_friend);
        tvGroup = findViewById(R.id.tv_my_group);
        tvLocation = findViewById(R.id.tv_location);
        tvVoice = findViewById(R.id.tv_voice);
        tvResult = findViewById(R.id.tv_result);
        tvGame = findViewById(R.id.tv_game);
        rlClose = findViewById(R.id.rl_close);
        main_menu = findViewById(R.id.main_menu);
        photoIconGroup = findViewById(R.id.photo_icon_group);
        tvAlbum = findViewById(R.id.tv_album);
        tvCameraChange = findViewById(R.id.tv_camera_change);
        tvCancel = findViewById(R.id.cancel_camera);
        cameraAnimBox = findViewById(R.id.camera_anim_box);
        ll_second = findViewById(R.id.ll_second);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "chat" type selects the message tab through onClick, so the login check and repeat-tap
        // check still apply.
        if ("chat".equals(intent.getStringExtra("type"))) {
            gameRb.performClick();
        }
        //退出时 关闭当前页面
        if (intent.getBooleanExtra("finish", false)) {
            // Finishing and immediately starting MainActivity again, with no transition, gives a
            // fresh instance whose fragments and fields are all rebuilt.
            finish();
            startActivity(new Intent(MainActivity.this, MainActivity.class));
            overridePendingTransition(0, 0);
        }

        String find_type = intent.getStringExtra("find_type");
        // Any non-empty find_type selects the find tab.
        if (!TextUtils.isEmpty(find_type)) {
            checkFind(find_type);
        }
        if (intent.getBooleanExtra("showFindFlag", false)) {
            showFind();
        }
    }


    @Override
    protected void initEvent() {
        nearRb.setOnClickListener(this);
        grapRb.setOnClickListener(this);
        AdRb.setOnClickListener(this);
        kandianRb.setOnClickListener(this);
        firstRb.setOnClickListener(this);
        recommendRb.setOnClickListener(this);
        gameRb.setOnClickListener(this);
        mineRb.setOnClickListener(this);
        publishRb.setOnClickListener(this);
        publishBox.setOnClickListener(this);
        kandianRb.setOnClickListener(this);
        ivClosePublish.setOnClickListener(this);
        tvFriend.setOnClickListener(this);
        tvGroup.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvVoice.setOnClickListener(this);
        tvResult.setOnClickListener(this);
        tvGame.setOnClickListener(this);
        rlClose.setOnClickListener(this);
        // These three ids are the same views as tvFriend, tvGroup and tvLocation, so the same
        // listener is set on them again.
        findViewById(R.id.tv_my_friend).setOnClickListener(this);
        findViewById(R.id.tv_my_group).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCameraChange.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        photoIconGroup.setOnClickListener(this);

        // These publish-menu entries have no field. tv_entreneurship, tv_postcard and tv_seller
        // only close the menu in onClick; the other three fall to its default branch.
        findViewById(R.id.ll_ad_publish).setOnClickListener(this);
        findViewById(R.id.ll_post_publish).setOnClickListener(this);
        findViewById(R.id.tv_same_city).setOnClickListener(this);
        findViewById(R.id.tv_entreneurship).setOnClickListener(this);
        findViewById(R.id.tv_postcard).setOnClickListener(this);
        findViewById(R.id.tv_seller).setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarDarkTheme(this, false);
        NewStatusBarUtil.setTranslucentStatus(MainActivity.this);
        NewStatusBarUtil.setRootViewFitsSystemWindows(MainActivity.this, false);
        // Home (slot 4) is the starting tab. Its button is selected by hand because no click
        // happens here, so its selection animation is not started.
        addFragment(4);
        nearRb.setSelected(true);
        lastRb = nearRb;
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        config.getString("user_name", "");
        config.getString("pass_word", "");
        config.getString("login_status", "");
        // A stored TOKEN means an earlier login. It is renewed with the server instead of sending
        // the user to the login screen.
        String token = config.getString("TOKEN", "");
        config.getBoolean("AUOT_LOGIN", false);
        if (!TextUtils.isEmpty(token)) {
            sendNormalLoginMsg(token);
        }
        // Built once per instance. bottom is also the distance close() slides the menu items down
        // to.
        if (animatorProperty == null) {
            top = DeviceUtils.dip2px(310);
            bottom = DeviceUtils.dip2px(210);
            animatorProperty = new float[]{bottom, 60, -30, -30, 0};
        }

        // Each tab gets an animated drawable for the selected state and a grey still frame
        // otherwise; see setBottomButton.
        setBottomButton(R.drawable.find_anim, R.mipmap.find_gray_0, recommendRb);
        setBottomButton(R.drawable.home_anim, R.mipmap.home_gray_0, nearRb);
        setBottomButton(R.drawable.seckill_anim, R.mipmap.seckill_gray_0, kandianRb);
        setBottomButton(R.drawable.message_anim, R.mipmap.message_gray_0, gameRb);
        setBottomButton(R.drawable.mine_anim, R.mipmap.mine_gray_0, mineRb);

        //动态改变中间发布按钮颜色
        int color = Color.parseColor(App.getMainColor());
        Drawable drawable2 = getResources().getDrawable(R.mipmap.qiu);// 需要处理的drawable
        Drawable wrapDrawable = DrawableCompat.wrap(drawable2);
        DrawableCompat.setTint(wrapDrawable, Color.parseColor(App.getMainColor()));
        publishRb.setImageDrawable(wrapDrawable);
    }

    /**
     * 设置底部图片
     */
    public void setBottomButton(int selectedRes, int normalRes, TextView view) {
        //创建状态列表对象 图片收button的背景
        StateListDrawable drawable = new StateListDrawable();
        //选择状态的背景
        Drawable select = getResources().getDrawable(selectedRes);
        //正常状态的背景
        Drawable normal = getResources().getDrawable(normalRes);
        //把背景添加到对应的状态当中，选中状态和默认状态
        drawable.addState(new int[]{android.R.attr.state_selected}, select);
        // The negative attribute matches any unselected state. StateListDrawable uses the first
        // entry that matches, so the selected entry has to come before this one.
        drawable.addState(new int[]{-android.R.attr.state_selected}, normal);
        //设置大小
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //参数按照左上右下顺序，这里设置在上方
        view.setCompoundDrawables(null, drawable, null, null);
        //创建字体颜色的状态集合
        int[][] states = new int[2][];
        //为对应的集合赋值
        states[0] = new int[]{android.R.attr.state_selected};
        // An empty state set matches everything, so it acts as the default and must stay last.
        // Selected text uses the main colour, and all other text is grey #A4A4A4.
        states[1] = new int[]{};
        // 分别代表，字体被选中，默认颜色
        int[] colors = new int[]{Color.parseColor(App.getMainColor()), Color.parseColor("#A4A4A4")};
        //新建状态列表集合，为button的字体设置颜色
        ColorStateList stateList = new ColorStateList(states, colors);
        //为当前按钮设置字体颜色
        view.setTextColor(stateList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("tag", "NavigationUtill" + NavigationUtill.getNavigationBarHeight(this));
        // Membership flag, refreshed on every resume. This request has no tag, so onDestroy does
        // not cancel it.
        OkGo.get("https://api.redpacket.example/Api/Member/is_vip.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Every response body in this class passes through StringUtil.decode
                        // before it is parsed as JSON.
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", "******************************" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            object = object.getJSONObject("data");
                            // A missing data or is_vip key throws inside the try and is only
                            // logged; the singleton then keeps its previous flag.
                            is_vip = object.getString("is_vip");
                            NewUserInfo.getInstance().setIs_vip(is_vip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MainActivity.this);
                    }
                });

        redPoint();
        // Reminder for logged-in users with 1 to 7 days of membership left. For example, expire 7
        // shows it, while 8 or 0 does not. showVipTimeOut itself limits it to once per day.
        if ("1".equals(NewUserInfo.getInstance().getStatus()) &&
                NewUserInfo.getInstance().getExpire() <= 7 &&
                NewUserInfo.getInstance().getExpire() > 0) {
            showVipTimeOut(NewUserInfo.getInstance().getExpire());
        }
        // Runs on every resume, so the completion dialog returns on each resume until the server
        // reports need 0.
        checkPerfectUserInfo(NewUserInfo.getInstance().getToken());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 判断 红点
     */
    public void redPoint() {
        // Tagged with this so onDestroy cancels it. The red dot becomes visible when data.newpm is
        // 1 and is hidden for any other value.
        OkGo.get("https://api.redpacket.example/api/Notify/check_new.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken()).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess2: " + s);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject object = jsonObject.getJSONObject("data");
                            if (object.getInt("newpm") == 1) {
                                tvRedPoint.setVisibility(View.VISIBLE);  // 未读有
                            } else {
                                tvRedPoint.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG, "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: ");
                        ToastUtil.showErrorToast(MainActivity.this);
                    }
                });
    }

    /***
     * 短暂登录
     */
    private void sendNormalLoginMsg(String token) {
        // Spinner shown while the token is renewed. Both the success and error callbacks dismiss
        // it.
        SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        // Sends the stored token with App's current coordinates and App.ym_token. A reply with
        // code "0" carries a replacement token in data.
        GetRequest request = OkGo.get("https://api.redpacket.example/api/Member/resetLogin.html")
                .tag(this)
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("token", token);

        App ym = (App) getApplication();
        request.params("ym_token", App.ym_token).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);

                // 返回内容含有新的token，不写入日志
                LogUtil.e(TAG, "onSuccess: ");
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("0".equals(code)) {
                        String data = jsonObject.getString("data");
                        // The new token replaces TOKEN so the next launch renews with it. commit
                        // writes synchronously before getUserData runs.
                        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("TOKEN", data);
                        edit.commit();
                        // Profile and card checks start together with the new token; neither waits
                        // for the other.
                        getUserData(data);
                        checkPerfectUserInfo(data);
                        // Slot 4 is null only if the home tab was never added. Otherwise the home
                        // fragment is told that login completed.
                        Home1Fragment home1Fragment = (Home1Fragment) fragments[4];
                        if (home1Fragment != null) {
                            home1Fragment.logined();
                        }
                    } else {
                        ToastUtil.showToast(MainActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dialog.dismiss();
                LogUtil.e(TAG, "onError:sendLoginMsgToService: ");
                ToastUtil.showErrorToast(MainActivity.this);

            }
        });
    }

    /**
     * Fetches the profile for token and installs it as the global NewUserInfo. Any code other than
     * "0" is shown as a toast, and the old singleton stays in place.
     */
    public void getUserData(String token) {
        PostRequest stringPostRequest = OkGo.post("https://api.redpacket.example/api/Member/baseInfo.html").tag(this).params("token", token);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: " + s);
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("msg");
                    if ("0".equals(code)) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        NewUserInfo newUserInfo = gson.fromJson(data, NewUserInfo.class);

                        // status and token are set here, not taken from the JSON. status "1" is
                        // what every login gate in onClick checks.
                        NewUserInfo.setInstance(newUserInfo);
                        NewUserInfo.getInstance().setStatus("1");
                        NewUserInfo.getInstance().setToken(token);
                        // 登陆后开启IM即时聊天接口
                        Intent intent = new Intent(MainActivity.this, MessageService.class);
                        // The chat service starts only after a successful profile load, so
                        // logged-out sessions never start it from here.
                        startService(intent);

                        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
                        // When hpcard is "1", closePostcard is stored as true. Nothing in this
                        // class sets it back to false.
                        if (newUserInfo.getHpcard().equals("1")) {
                            preferences.edit().putBoolean("closePostcard", true).commit();
                        }
                        // status was set to "1" just above, so only the 1-to-7-day expiry range
                        // decides here.
                        if ("1".equals(NewUserInfo.getInstance().getStatus()) &&
                                NewUserInfo.getInstance().getExpire() <= 7 &&
                                NewUserInfo.getInstance().getExpire() > 0) {
                            showVipTimeOut(NewUserInfo.getInstance().getExpire());
                        }
                    } else {
                        ToastUtil.showToast(MainActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtil.e(TAG, "onError:sendLoginMsgToService: ");
                ToastUtil.showErrorToast(MainActivity.this);
            }
        });
    }

    /**
     * Shows the renewal dialog at most once per calendar day per user. The key "<uid>-timeout"
     * holds the last day shown as yyyy-MM-dd; a second call on the same day finds it equal and
     * returns.
     */
    private void showVipTimeOut(int day) {
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdf.format(date);
        if (str.equals(config.getString(NewUserInfo.getInstance().getUid() + "-timeout", ""))) {
            return;
        }
        // Stored before the dialog appears, so dismissing it without paying still counts for
        // today.
        config.edit().putString(NewUserInfo.getInstance().getUid() + "-timeout", str).commit();
        Dialog dialog = new Dialog(this, R.style.dialog);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_vip_time_finish, null);
        TextView tvDay = inflate.findViewById(R.id.tv_day);
        // day + "" turns the number into text, for example 3 becomes "3". The digits use a font
        // loaded from assets/fonts.
        tvDay.setText(day + "");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/seven_font.ttf");
        tvDay.setTypeface(typeface);
        inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay opens the membership page, then closes the dialog.
                Intent intent = new Intent(MainActivity.this, MemberCenterVIPActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The user singleton and the pending camera path are put back before super.onCreate runs.
        if (savedInstanceState != null) {
            NewUserInfo.setInstance(((NewUserInfo) savedInstanceState.getSerializable("userinfo")));
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        super.onCreate(savedInstanceState);
        // Both receivers listen for MessageService.BROADDCAST, so each such broadcast reaches both
        // of them. onDestroy unregisters them.
        IntentFilter intentFilter = new IntentFilter(MessageService.BROADDCAST);
        receiver = new IncomingReceiver();
        registerReceiver(receiver, intentFilter);
        systemReciver = new SystemReciver();
        registerReceiver(systemReciver, new IntentFilter(MessageService.BROADDCAST));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the whole NewUserInfo singleton and the pending camera path so onCreate can
        // restore them after recreation.
        outState.putSerializable("userinfo", NewUserInfo.getInstance());
        outState.putString("cameraPath", cameraPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void loadData() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // Version check on load. If the data block fails to parse, versionCode stays 1, and the
        // dialog then appears only when the installed code is below 1.
        OkGo.get("https://api.redpacket.example/Api/Index/download.html").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);

                int versionCode = 1;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A successful parse replaces the default mDownloadUrl with the server's
                    // android_down_url before any download can start.
                    mDownloadUrl = jsonObject.getJSONObject("data").getString("android_down_url");
                    versionCode = jsonObject.getJSONObject("data").getInt("num");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //获取当前版本versionCode
                int code = APKVersionCodeUtils.getVersionCode(MainActivity.this);
                //如果当前 versionCode 小于服务器当前versionCode
                if (versionCode > code) {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle("有新版本更新")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Confirming requests storage and camera permissions under
                                    // code 103; the listener then calls downloadAPK.
                                    AndPermission.with(MainActivity.this)
                                            .requestCode(103)
                                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.CAMERA).send();


                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    // Taps outside the dialog do not dismiss it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }

            }
        });

    }


    /**
     * Makes the photo sheet visible and slides its box up. The sheet is hidden again by
     * startExitAnim, or at once when an album or camera permission is granted.
     */
    public void showCamera() {
        photoIconGroup.setVisibility(View.VISIBLE);
        startEnterAnim();

    }

    /**
     * These helpers select a tab by performClick, so they pass through onClick's login gate and
     * repeat-tap check just like a real tap.
     */
    public void checkGame() {
        gameRb.performClick();

    }

    public void checkFind() {
        recommendRb.performClick();
    }

    /**
     * Same effect as checkFind(): a click on the find button.
     */
    public void checkFind(String type) {
        recommendRb.performClick();
    }

    public void checkAd() {
        AdRb.performClick();
    }

    public void checkgrabp() {
        grapRb.performClick();
    }

    public void checkMine() {
        mineRb.performClick();
    }


    public void showFind() {
        recommendRb.performClick();

    }

    @Override
    public void onClick(View v) {
        // 再次点击当前选中的底部按钮时不处理，首页除外
        if (lastRb.getId() == v.getId() && lastRb.getId() != R.id.home_rb_near) {
            return;
        }
        switch (v.getId()) {

            // Tapping the sheet background slides the photo sheet away, the same as cancel.
            case R.id.photo_icon_group:
                startExitAnim();
                break;
            case R.id.tv_album:
                // Album and camera taps only request permissions here. The PermissionListener
                // continues the flow by request code 100 or 101.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                break;
            case R.id.tv_camera_change:
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            case R.id.tv_location:  //附近的人
                // status "1" marks a logged-in user, as set by getUserData. Any other value,
                // including empty, opens the login screen instead.
                String status = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    startActivity(new Intent(MainActivity.this, NearbyPersonActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                break;
            case R.id.home_rb_near:
                NewStatusBarUtil.setStatusBarDarkTheme(this, false);
                NewStatusBarUtil.setTranslucentStatus(MainActivity.this);
                NewStatusBarUtil.setRootViewFitsSystemWindows(MainActivity.this, false);
                // Deselect before select. On a home re-tap lastRb is nearRb itself, so this order
                // leaves home selected.
                lastRb.setSelected(false);
                nearRb.setSelected(true);
                lastRb = nearRb;
                // getCompoundDrawables returns left, top, right and bottom. Only the top slot
                // holds the StateListDrawable; the null slots throw inside the try and are
                // skipped. After setSelected(true), getCurrent is the animated frame set, which is
                // started here.
                Drawable[] drawables = ((TextView) v).getCompoundDrawables();
                for (int i = 0; i < drawables.length; i++) {

                    try {
                        StateListDrawable selector = (StateListDrawable) (drawables[i]);
                        AnimationDrawable animationDrawable = (AnimationDrawable) selector.getCurrent();
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                addFragment(4);
                break;
            case R.id.home_rb_recommend: //推荐
                // Unlike home, these tabs change the status bar and selection only after the login
                // check. A logged-out tap therefore leaves the current tab untouched.
                String status1 = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status1) && status1.equals("1")) {
                    NewStatusBarUtil.setStatusBarDarkTheme(this, false);
                    NewStatusBarUtil.setTranslucentStatus(MainActivity.this);
                    NewStatusBarUtil.setRootViewFitsSystemWindows(MainActivity.this, false);
                    // The new button is selected before the old one is cleared. Repeat taps never
                    // reach this branch, so the two are always different buttons.
                    recommendRb.setSelected(true);
                    lastRb.setSelected(false);
                    lastRb = recommendRb;
                    Drawable[] drawables1 = ((TextView) v).getCompoundDrawables();
                    for (int i = 0; i < drawables1.length; i++) {

                        try {
                            StateListDrawable selector = (StateListDrawable) (drawables1[i]);
                            AnimationDrawable animationDrawable = (AnimationDrawable) selector.getCurrent();
                            if (animationDrawable != null) {
                                animationDrawable.start();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    addFragment(1);
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }


                break;
            case R.id.home_rb_publish: // 发布
                // Shows the publish overlay; open() then animates each item up from bottom pixels
                // below its resting place.
                publishBox.setVisibility(View.VISIBLE);
                open();
                break;
            case R.id.home_rb_kandian: // 秒杀
                String status3 = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status3) && status3.equals("1")) {
                    NewStatusBarUtil.setStatusBarDarkTheme(this, false);
                    NewStatusBarUtil.setTranslucentStatus(MainActivity.this);
                    NewStatusBarUtil.setRootViewFitsSystemWindows(MainActivity.this, false);
                    kandianRb.setSelected(true);
                    lastRb.setSelected(false);
                    lastRb = kandianRb;
                    Drawable[] drawables3 = ((TextView) v).getCompoundDrawables();
                    for (int i = 0; i < drawables3.length; i++) {

                        try {
                            StateListDrawable selector = (StateListDrawable) (drawables3[i]);
                            AnimationDrawable animationDrawable = (AnimationDrawable) selector.getCurrent();
                            if (animationDrawable != null) {
                                animationDrawable.start();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // Seckill uses slot 7, so the array needs at least eight entries.
                    addFragment(7);
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }

                break;
            case R.id.home_rb_game:  //消息

                String status2 = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status2) && status2.equals("1")) {
                    NewStatusBarUtil.setStatusBarDarkTheme(this, false);
                    NewStatusBarUtil.setTranslucentStatus(MainActivity.this);
                    NewStatusBarUtil.setRootViewFitsSystemWindows(MainActivity.this, false);
                    gameRb.setSelected(true);
                    lastRb.setSelected(false);
                    lastRb = gameRb;
                    Drawable[] drawables2 = ((TextView) v).getCompoundDrawables();
                    for (int i = 0; i < drawables2.length; i++) {

                        try {
                            StateListDrawable selector = (StateListDrawable) (drawables2[i]);
                            AnimationDrawable animationDrawable = (AnimationDrawable) selector.getCurrent();
                            if (animationDrawable != null) {
                                animationDrawable.start();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // Message tab, slot 2. addFragment reloads it and the red dot each time it is
                    // shown again.
                    addFragment(2);

                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                break;
            case R.id.home_rb_mine: // 我的
                String status4 = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status4) && status4.equals("1")) {
                    NewStatusBarUtil.setStatusBarDarkTheme(this, false);
                    NewStatusBarUtil.setTranslucentStatus(MainActivity.this);
                    NewStatusBarUtil.setRootViewFitsSystemWindows(MainActivity.this, false);
                    mineRb.setSelected(true);
                    lastRb.setSelected(false);
                    lastRb = mineRb;
                    Drawable[] drawables4 = ((TextView) v).getCompoundDrawables();
                    for (int i = 0; i < drawables4.length; i++) {

                        try {
                            StateListDrawable selector = (StateListDrawable) (drawables4[i]);
                            AnimationDrawable animationDrawable = (AnimationDrawable) selector.getCurrent();
                            if (animationDrawable != null) {
                                animationDrawable.start();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    // Mine tab, slot 3. It also receives the paths from album and camera results.
                    addFragment(3);
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }


                break;
            case R.id.iv_close_publish: //取消
                // Both the close icon and the close area run the same slide-down.
                close();
                break;
            case R.id.rl_close: //关闭
                close();
                break;
            case R.id.tv_my_friend:  //我的朋友
                String status6 = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status6) && status6.equals("1")) {
                    startActivity(new Intent(MainActivity.this, MyFriendActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }

                break;
            case R.id.tv_my_group:  //我的群组
                String status7 = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status7) && status7.equals("1")) {
                    startActivity(new Intent(MainActivity.this, GroupActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }

                break;
            case R.id.tv_entreneurship:
                // These three publish entries only close the menu.
                close();
                break;
            case R.id.tv_postcard:
                close();
                break;
            case R.id.tv_seller:
                close();
                break;
            default:
                break;
        }
    }

    /**
     * Slides cameraAnimBox from its place down by one full parent height in 500 ms. When the slide
     * ends, the whole photo sheet is hidden.
     */
    private void startExitAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                photoIconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cameraAnimBox.startAnimation(translateAnimation);
    }

    /**
     * Reverse of startExitAnim: the box starts one parent height below and slides up to rest in
     * 500 ms. The sheet must already be visible, as showCamera ensures.
     */
    private void startEnterAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimation.setDuration(500);
        cameraAnimBox.startAnimation(translateAnimation);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AndPermission maps the system result back to listener by request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);

    }


    /**
     * Continues the three permission flows: 100 opens the gallery picker, 101 the camera, and 103
     * the update download.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {

            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 100) {
                LogUtil.e(TAG, "PermissionListener: 相册");
                //指定获取本地图片的Action和指定要获取的图片目录的Intent
                Intent intentImg = new Intent(Intent.ACTION_PICK, (MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                // The pick comes back in onActivityResult under ALBUM_REQUEST_CODE.
                startActivityForResult(intentImg, ALBUM_REQUEST_CODE);
                // The sheet is hidden at once, without the exit animation, while the picker takes
                // over.
                photoIconGroup.setVisibility(View.GONE);

            } else if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
                photoIconGroup.setVisibility(View.GONE);
            } else if (requestCode == 103) {
                downloadAPK();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    // 用AndPermission默认的提示语。
                    AndPermission.defaultSettingDialog(MainActivity.this, 100).show();
                } else if (requestCode == 101) {
                    // 用AndPermission默认的提示语。
                    AndPermission.defaultSettingDialog(MainActivity.this, 101).show();
                } else if (requestCode == 103) {
                    // 用AndPermission默认的提示语。
                    AndPermission.defaultSettingDialog(MainActivity.this, 103).show();
                }
            }
        }
    };
    /**
     * Code for the install-unknown-apps settings screen. onActivityResult calls downloadAPK again
     * when that screen returns.
     */
    private static final int REQUEST_CODE_UNKNOWN_APP = 2001;

    /**
     * From Android 8.0 the app needs the install-unknown-apps grant. Without it the settings
     * screen opens, and onActivityResult re-runs this method whatever the result. Older versions
     * start AppUpdateService directly.
     */
    private void downloadAPK() {
        LogUtil.i("tag", "downloadAPK");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                AppUpdateService.start(MainActivity.this, mSavePath, mDownloadUrl);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP);
            }

        } else {
            AppUpdateService.start(MainActivity.this, mSavePath, mDownloadUrl);
        }
    }

    /**
     * Target file for the downloaded APK at the root of external storage.
     */
    private String mSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "app_update.apk";
    /**
     * Fallback download address, replaced by loadData when the server reply parses.
     */
    private String mDownloadUrl = "http:\\/\\/download.redpacket.example\\/data\\/upload\\/apk\\/customer\\/app-2.0.apk";

    /**
     * Needs mounted external storage; otherwise only a toast appears and cameraPath is left
     * unchanged.
     */
    private void openCamera() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断存储卡是否可以用

            //设置照片输出路径和读取路径
            cameraPath = SAVED_IMAGE_DIR_PATH
                    + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            //发送存储图片的intent
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定输出的文件夹
            File out = new File(SAVED_IMAGE_DIR_PATH);
            if (!out.exists()) {
                out.mkdirs();
            }
            //指定路径，加载系统相机传递的对象
            File file = new File(cameraPath);
            //获取文件Uri
            Uri uri = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ? Uri.fromFile(file)
                    : FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(MainActivity.this), file);

            //配置相机回调图片
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            //发起相机Intent
            startActivityForResult(intent, CAMERA_REQUEST_CODE);

        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Slides each item from 0 down to bottom pixels: tvResult in 200 ms, the rest in 300 ms.
     * publishBox is hidden after 300 ms, once the longest slide is done.
     */
    private void close() {
        closeAnimation(main_menu, 300, bottom);
        closeAnimation(tvFriend, 300, bottom);
        closeAnimation(tvGroup, 300, bottom);
        closeAnimation(tvLocation, 300, bottom);
        closeAnimation(tvVoice, 300, bottom);
        closeAnimation(tvResult, 200, bottom);
        closeAnimation(tvGame, 300, bottom);
        rlClose.postDelayed(new Runnable() {
            @Override
            public void run() {
                publishBox.setVisibility(View.GONE);
            }
        }, 300);
    }

    /**
     * Plays the shared keyframes on each item. tvResult runs 430 ms against 500 ms for the rest,
     * so it settles slightly earlier.
     */
    private void open() {
        startAnimation(main_menu, 500, animatorProperty);
        startAnimation(tvFriend, 500, animatorProperty);
        startAnimation(tvGroup, 500, animatorProperty);
        startAnimation(tvLocation, 500, animatorProperty);
        startAnimation(tvVoice, 500, animatorProperty);
        startAnimation(tvResult, 430, animatorProperty);
        startAnimation(tvGame, 500, animatorProperty);
    }

    /**
     * Animates translationY through every value in value, spread evenly over duration.
     */
    private void startAnimation(final View view, int duration, float[] value) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", value);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Always starts from 0, so it assumes the view is at rest when called.
     */
    private void closeAnimation(final View view, int duration, int value) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, value);
        animator.setDuration(duration);
        animator.start();
    }


    /**
     * 添加Fragment
     */
    public void addFragment(int index) {
        // Re-selecting the shown slot does nothing, except slot 4. Example: on home, tapping home
        // hides and shows slot 4 in one transaction and calls ScrollTop.
        if (lastIndex == index && lastIndex != 4) {
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (lastIndex != -1) {
            // Hidden rather than removed, so each fragment keeps its view and state between tab
            // switches.
            fragmentTransaction.hide(fragments[lastIndex]);

        }
        if (fragments[index] == null) {
            switch (index) {
                case 1:
                    fragments[index] = new Find1Fragment();
                    break;
                case 2:
                    fragments[index] = new MessageFragment();
                    break;
                case 3:
                    fragments[index] = new Mine1Fragment();
                    break;
                case 4:
                    fragments[index] = new Home1Fragment();
                    break;
                case 7:
                    fragments[index] = new SeckillFragment();
                    break;
            }

            // Only the find fragment is added with the tag "find", so it alone can be looked up by
            // that tag.
            if (index == 1) {
                fragmentTransaction.add(R.id.home_framelayout, fragments[index], "find");
            } else {
                fragmentTransaction.add(R.id.home_framelayout, fragments[index]);

            }
        } else {
            // An already created fragment is shown and refreshed by slot. Mine reloads user info
            // when logged in; message rechecks login, reloads and refreshes the red dot; home
            // scrolls to top. On first creation none of these refreshes run.
            fragmentTransaction.show(fragments[index]);
            if (index == 3) {
                String status = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    ((Mine1Fragment) fragments[index]).updateUserInfo();
                }

            }
            if (index == 2) {
                MessageFragment messageFragment = (MessageFragment) fragments[index];
                messageFragment.checkLogin();
                messageFragment.loadData();
                redPoint();
            }
            if (index == 4) {
                ((Home1Fragment) fragments[index]).ScrollTop();
            }

        }
        // commit only schedules the transaction. lastIndex is updated at once, so the next call
        // hides the right slot.
        fragmentTransaction.commit();

        lastIndex = index;
    }

    /**
     * Asks the server whether the card profile is incomplete. data.need of 1, 2 or 3 picks the
     * step for perfectUserInfoDialog, and 0 means nothing to do. A reply that fails to parse
     * returns quietly.
     */
    private void checkPerfectUserInfo(String token) {
        PostRequest request = OkGo.post("https://api.redpacket.example/v_1_0_1/Business_Card/perfect.html");
        request.params("token", token).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.i("tag", s);
                Gson gson = new Gson();
                GetPerfectUserInfo userInfo;
                try {
                    userInfo = gson.fromJson(s, GetPerfectUserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Only code 0 is acted on; any other code shows nothing.
                if (userInfo.getCode() == 0) {
                    int need = userInfo.getData().getNeed();
                    if (need != 0) {
                        perfectUserInfoDialog(need);
                    }
                }
            }
        });
    }

    /**
     * Highlights the step circle for type with a white circle and #f56858 text, and draws the
     * other two white on transparent. tv_go then opens the page for that step. For a type outside
     * 1 to 3 no circle is highlighted and tv_go does nothing.
     */
    private void perfectUserInfoDialog(int type) {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        View view = View.inflate(this, R.layout.layout_perfect_user_info_dialog, null);
        dialog.setContentView(view);
        TextView tv_1 = view.findViewById(R.id.tv_1);
        TextView tv_2 = view.findViewById(R.id.tv_2);
        TextView tv_3 = view.findViewById(R.id.tv_3);
        TextView tv_tips = view.findViewById(R.id.tv_tips);
        TextView tv_go = view.findViewById(R.id.tv_go);

        if (type == 1) {
            tv_1.setTextColor(Color.parseColor("#f56858"));
            tv_1.setBackground(getResources().getDrawable(R.drawable.solid_circle_shape_white));
            tv_2.setTextColor(getResources().getColor(R.color.white));
            tv_2.setBackground(getResources().getDrawable(R.drawable.solid_circle_shape_transparent_white));
            tv_3.setTextColor(getResources().getColor(R.color.white));
            tv_3.setBackground(getResources().getDrawable(R.drawable.solid_circle_shape_transparent_white));
            tv_tips.setText("填写名片信息");
            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(MainActivity.this, PublishPostCardActivity.class));
                }
            });
        } else if (type == 2) {
            tv_1.setTextColor(getResources().getColor(R.color.white));
            tv_1.setBackground(getResources().getDrawable(R.drawable.solid_circle_shape_transparent_white));
            tv_2.setTextColor(Color.parseColor("#f56858"));
            tv_2.setBackground(getResources().getDrawable(R.drawable.solid_circle_shape_white));
            tv_3.setTextColor(getResources().getColor(R.color.white));
            tv_3.setBackground(getResources().getDrawable(R.drawable.solid_circle_shape_transparent_white));
            tv_tips.setText("填写我的简介");
            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(MainActivity.this, InstructManagerActivity.class));
                }
            });
        } else if (type == 3) {
            tv_1.setTextColor(getResources().getColor(R.color.white));
            tv_1.setBackground(getResources().getDrawable(R.drawable.solid_circle_shape_transparent_white));
            tv_2.setTextColor(getResources().getColor(R.color.white));
            tv_2.setBackground(getResources().getDrawable(R.drawable.solid_circle_shape_transparent_white));
            tv_3.setTextColor(Color.parseColor("#f56858"));
            tv_3.setBackground(getResources().getDrawable(R.drawable.solid_circle_shape_white));
            tv_tips.setText("设置名片管理");
            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(MainActivity.this, BannerSettingActivity.class));
                }
            });
        }


        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog window is centred and fixed at 200 by 180 dp.
            params.width = DisplayUtil.dip2px(this, 200);
            params.height = DisplayUtil.dip2px(this, 180);
            window.setAttributes(params);
        }

        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album pick: the returned content Uri is queried for its DATA column to get a file path,
        // which goes to the mine fragment in slot 3.
        if (requestCode == ALBUM_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                LogUtil.e(TAG, "NOTRESULT_OK: ");
                return;
            }
            Cursor cursor = null;
            try {
                //相册选择的图片路径
                Uri resultUri = data.getData();
                LogUtil.e(TAG, "onActivityResult: 从相册返回" + resultUri);

                cursor = this.getContentResolver().query(resultUri, null, null, null, null);
                // An empty cursor skips setPath without notice. The finally block closes the
                // cursor on every path, including exceptions.
                if (cursor != null && cursor.moveToFirst()) {
                    final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    LogUtil.e(TAG, "albumPath=" + path);
                    ((Mine1Fragment) fragments[3]).setPath(path);
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }


        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                LogUtil.e(TAG, "NOTRESULT_OK: ");
                return;
            }
            LogUtil.e(TAG, "onActivityResult: 从相机返回");
            LogUtil.e(TAG, "cameraPath=" + cameraPath);
            File file = new File(cameraPath);
            // Media scanner broadcast so the new photo is indexed. A file Uri is used here on
            // every Android version.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            ((Mine1Fragment) fragments[3]).setPath(cameraPath);
        } else if (requestCode == REQUEST_CODE_UNKNOWN_APP) {
            Log.e(TAG, resultCode + "");
            // Returning from the unknown-sources screen retries downloadAPK whatever resultCode
            // is. If installs are still not allowed, the settings screen opens again.
            downloadAPK();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels only requests tagged with this: redPoint, sendNormalLoginMsg and getUserData.
        OkGo.getInstance().cancelTag(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (systemReciver != null) {
            unregisterReceiver(systemReciver);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * 自定义广播接收器
     */
    IncomingReceiver receiver;

    /**
     * Chat messages arrive as an encoded JSON string in the MESSAGE extra. Only SingleChat and
     * QunChat actions are forwarded and light the red dot, and only once the message tab has been
     * opened; before that they are dropped here.
     */
    public class IncomingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String s = StringUtil.decode(intent.getStringExtra(MessageService.MESSAGE));
            LogUtil.i("Tag", "tag:" + s);
            Gson gson = new Gson();
            SocketDataBean socketBean = gson.fromJson(s, SocketDataBean.class);
            MessageFragment messageFragment = (MessageFragment) fragments[2];
            if (messageFragment != null) {
                if (socketBean.getAction().equals("SingleChat")) {
                    messageFragment.receive(socketBean);
                    tvRedPoint.setVisibility(View.VISIBLE);
                } else if (socketBean.getAction().equals("QunChat")) {
                    messageFragment.receive(socketBean);
                    tvRedPoint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    SystemReciver systemReciver;

    /**
     * Runs for the same broadcasts as IncomingReceiver. It refreshes the red dot from the server
     * and, if the message fragment exists, calls its systemMessage.
     */
    public class SystemReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            redPoint();
            MessageFragment messageFragment = (MessageFragment) fragments[2];
            if (messageFragment != null) {
                messageFragment.systemMessage();
            }
        }
    }
}
