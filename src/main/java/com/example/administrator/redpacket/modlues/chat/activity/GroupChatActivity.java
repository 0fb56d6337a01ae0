/*
 * Runs one group chat screen: it pulls the group's history from the server page by page, shows it
 * in a RecyclerView through GroupChatAdapter, and sends text, voice, image, card and location
 * messages. Each outgoing message is added to the shared list mList before its upload is sent, and
 * it is marked once the server answers with code "0". Live messages arrive as broadcasts from the
 * bound MessageService. They are filtered to this group, appended to mList and acknowledged with a
 * read request. The touch, refresh and network callbacks read mList and mChatAdapter, so they
 * depend on init having created them. The click and touch handlers keep the keyboard, emoji pager,
 * tool row and voice recorder from showing together, and a floating game icon can be dragged and
 * springs back to the nearer side when released.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.GroupChatAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.ChatBean;
import com.example.administrator.redpacket.modlues.chat.bean.GroupChatGsonBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.activity.SetPayPasswordActivity;
import com.example.administrator.redpacket.modlues.mine.activity.UpdataPhotoActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.Base64Util;
import com.example.administrator.redpacket.util.ImageCompressUtil;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.KeyboardChangeListener;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.TimeFormatUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.AudioRecorderButton;
import com.example.administrator.redpacket.widget.MediaManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zhanghuan.cn.emojiconlibrary.ChatEmoji;
import zhanghuan.cn.emojiconlibrary.FaceAdapter;
import zhanghuan.cn.emojiconlibrary.FaceConversionUtil;
import zhanghuan.cn.emojiconlibrary.ViewPagerAdapter;

/**
 * Serves as its own click listener for the toolbar, input and tool-row views through onClick. It
 * also serves as the item listener for every emoji GridView built in Init_viewPager, through
 * onItemClick.
 */
public class GroupChatActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static String TAG = "TAG";
    /**
     * Group id read from the "group_id" extra in init. It is sent as qid with every request and
     * compared with the qid of each pushed message, so only this group's messages are shown.
     */
    String qid = "";
    GroupChatAdapter mChatAdapter;
    private EditText et_sendmessage;
    private AudioRecorderButton mAudioRecorderButton;
    ImageView btn_voice_chat, ivGame;
    private ImageView ivBack, ivSubmit;
    private RelativeLayout fRelativeLayout;
    private RecyclerView mRecyclerView;
    private TextView mTitle;

    private ArrayList<View> pageViews;

    private ViewPager vp_face;

    private LinearLayout layout_point;

    private ArrayList<ImageView> pointViews;

    private List<List<ChatEmoji>> emojis;

    private List<FaceAdapter> faceAdapters;

    private int current = 0;
    PtrClassicFrameLayout ptrLayout;
    /**
     * Messages in display order, oldest at index 0. History pages are inserted at the front and
     * new messages are appended at the end, and every change is followed by a notifyDataSetChanged
     * on mChatAdapter, which is built on this same list.
     */
    List<ChatBean> mList;
    LinearLayout llTool;
    /**
     * Read once, when the activity object is constructed. Messages whose uid equals this value are
     * shown as item type 1 and all others as item type 2, both in history and in pushed messages.
     */
    String fromUid = NewUserInfo.getInstance().getUid();
    TextView tvPicture, tvCamera, tvRedPacket;
    /**
     * Kept current by the KeyboardChangeListener registered in init. Handlers check it to decide
     * whether the keyboard must be hidden first, and whether a panel has to wait 200 ms before it
     * appears.
     */
    boolean showKeyboard = false;
    int maxPage;
    int page = 1;

    /**
     * Folder on external storage where camera captures are written. openCamera creates it if it is
     * missing.
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/sevenBo/";
    /**
     * Request codes for startActivityForResult, which onActivityResult dispatches on. They are
     * separate from the permission request codes 100, 101 and 103 that are passed to AndPermission
     * and handled in listener.
     */
    private int CAMERA_REQUEST_CODE = 3;
    private int ALBUM_REQUEST_CODE = 2;
    private int Red_packet_REQUEST_CODE = 4;
    private int Card_REQUEST_CODE = 5;

    private int Location_REQUEST_CODE = 6;

    /**
     * Target file of the latest camera capture. openCamera sets it, onSaveInstanceState carries it
     * across recreation, and the CAMERA_REQUEST_CODE branch of onActivityResult sends it.
     */
    private String cameraPath;

    private View faceView;

    /**
     * Raw screen coordinates of the game icon at press and at release. ACTION_UP compares them
     * with offset to tell a drag from a tap.
     */
    private float moveX;
    private float moveY;
    private float downX;
    private float downY;
    /**
     * Filled in init from DeviceUtils. The game icon's drag clamping and snap animation both use
     * these values, so touches on the icon rely on init having run.
     */
    private float screenWidth;
    private float screenHeight;
    private float statusBarHeight;
    /**
     * Height of the message list, refreshed on every global layout pass. It bounds how far up the
     * game icon may sit.
     */
    private float recyclerHeight;
    private float toolBarHeight;
    private float navigationBarHeight;

    /**
     * Drag threshold in pixels: the system touch slop plus 10dp. A release that is at least this
     * far from the press on either axis counts as a drag rather than a tap.
     */
    private float offset = ViewConfiguration.getTouchSlop() + DeviceUtils.dip2px(10);

    /**
     * Only looks up views and wires the input box and face button to onClick. initEvent attaches
     * the remaining listeners to these fields, so it needs them to be non-null.
     */
    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        ivSubmit = findViewById(R.id.btn_send);
        fRelativeLayout = findViewById(R.id.rl_content);
        mRecyclerView = findViewById(R.id.recycler_view);
        ptrLayout = findViewById(R.id.ptr_layout);
        mTitle = findViewById(R.id.m_title);
        vp_face = findViewById(R.id.vp_contains);
        et_sendmessage = findViewById(R.id.et_sendmessage);
        layout_point = findViewById(R.id.iv_image);
        et_sendmessage.setOnClickListener(this);

        findViewById(R.id.btn_face).setOnClickListener(this);
        faceView = findViewById(R.id.ll_facechoose);
        llTool = findViewById(R.id.ll_tool);
        tvPicture = findViewById(R.id.tv_picture);
        tvCamera = findViewById(R.id.tv_camera);
        tvRedPacket = findViewById(R.id.tv_red_packet);

        mAudioRecorderButton = findViewById(R.id.id_recorder_button);
        btn_voice_chat = findViewById(R.id.btn_voice_chat);
        ivGame = findViewById(R.id.iv_game);

    }

    @Override
    protected void initEvent() {
        // Back and send buttons both route to onClick, which switches on the view id.
        ivBack.setOnClickListener(this);
        ivSubmit.setOnClickListener(this);

        // Touching the input box closes the emoji and tool panels, then scrolls to the last
        // message 300 ms later. The size check avoids scrolling an empty list to position -1.
        // Returning false lets the EditText handle the touch itself and raise the keyboard.
        et_sendmessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_sendmessage.setCursorVisible(true);

                hideFaceView();
                if (llTool.getVisibility() == View.VISIBLE) {
                    llTool.setVisibility(View.GONE);

                }
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mList.size() > 0) {
                            mRecyclerView.smoothScrollToPosition(mList.size() - 1);
                        }
                    }
                }, 300);
                return false;
            }
        });
        // Pull-to-refresh reuses loadData. Because loadData sends start_Id as min_id, each pull
        // after the first fetches the next older page.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });

        // Swaps the send button's icon with the text. When the box is empty it shows the add icon,
        // and onClick then treats btn_send as a toggle for the tool row. When the box has text it
        // shows the send icon, and btn_send sends the text.
        et_sendmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Log.i(TAG, s.toString());

                if (TextUtils.isEmpty(s.toString())) {

                    ivSubmit.setImageDrawable(getResources().getDrawable(R.mipmap.chat_add));

                } else {
                    ivSubmit.setImageDrawable(getResources().getDrawable(R.drawable.comment_send));

                }


            }
        });
        tvPicture.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvRedPacket.setOnClickListener(this);

        // Any touch on the message list closes the emoji panel, the keyboard and the tool row.
        // Returning false leaves scrolling and item clicks to the RecyclerView.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (faceView.getVisibility() == View.VISIBLE) {
                    faceView.setVisibility(View.GONE);
                }
                if (showKeyboard) {
                    View view = getCurrentFocus();
                    KeyBordUtil.hideInputMethod(GroupChatActivity.this, view);

                }

                if (llTool.getVisibility() == View.VISIBLE) {
                    llTool.setVisibility(View.GONE);
                }
                return false;
            }
        });
        btn_voice_chat.setOnClickListener(this);
        // Any touch on the recorder button pauses playing audio and stops the adapter's playing
        // animation, so recording never overlaps playback. Returning false keeps
        // AudioRecorderButton's own touch handling, which does the recording.
        mAudioRecorderButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MediaManager.pause();
                if (mChatAdapter != null) {
                    mChatAdapter.setAnimStop();
                }
                return false;
            }
        });


        // Lets the floating game icon follow the finger and snap back on release. Translation 0 is
        // the icon's resting corner, and negative values move it left and up.
        ivGame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("tag", "touch onTouch");
                // Half width and half height of the icon. The pivot is set to its centre, and the
                // clamps below keep the finger at the icon's centre.
                float w2 = ivGame.getWidth() / 2f;
                float h2 = ivGame.getHeight() / 2f;

                float rvH = mRecyclerView.getHeight();

                ivGame.setPivotX(w2);
                ivGame.setPivotY(h2);
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        Log.i("tag", "touch ACTION_DOWN");

                        // Press position in raw screen coordinates, kept for the drag test on
                        // release.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("tag", "touch ACTION_MOVE");
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();

                        // The icon is clamped horizontally so it never leaves the screen. Example:
                        // screenWidth 1080 and icon width 120 give w2 60. rawX 540 gives
                        // translation 540 - 1020 = -480. rawX 30 pins it at the far left, -960,
                        // and rawX 1050 pins it at 0.
                        if (rawX <= w2) {
                            ivGame.setTranslationX(-(screenWidth - ivGame.getWidth()));
                        } else if (rawX >= screenWidth - w2) {
                            ivGame.setTranslationX(0);
                        } else {
                            ivGame.setTranslationX(-(screenWidth - w2) + rawX);
                        }

                        // The icon is clamped vertically between the top of the list and its rest
                        // position. Example: rvH 1500, toolBarHeight 144 and h2 60 make the lower
                        // bound 1584. rawY 900 gives translation 900 - 1584 = -684, and the top
                        // clamp is -(1500 - 120) = -1380.
                        if (rawY <= statusBarHeight + toolBarHeight + h2) {
                            ivGame.setTranslationY(-(rvH - ivGame.getHeight()));
                        } else if (rawY >= rvH + toolBarHeight - h2) {
                            ivGame.setTranslationY(0);
                        } else {
                            ivGame.setTranslationY(rawY - (rvH + toolBarHeight - h2));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The release position is recorded and the snap-back animation starts on
                        // every release, whether the gesture was a tap or a drag.
                        moveX = event.getRawX();
                        moveY = event.getRawY();

                        startTranAnimation(faceView);
                        // consume the event when the icon was dragged, so no click fires
                        if (Math.abs(moveX - downX) >= offset || Math.abs(moveY - downY) >= offset) {
                            Log.i("tag", "touch ACTION_UP true");


                            // Returning true here consumes the release, so the OnClickListener
                            // below does not open the game after a drag.
                            return true;
                        }

                        break;

                }
                // Returning false passes the event on to the view's own handling. That handling
                // turns a press and release without a drag into the click below.
                return false;
            }
        });
        // A tap that was not consumed as a drag opens WebGameActivity.
        ivGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(GroupChatActivity.this, "game", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(GroupChatActivity.this, WebGameActivity.class);
                startActivity(intent);
            }
        });
        // Runs on every layout pass, for example when the list shrinks. If the icon sits at or
        // above the list's top edge, it is pulled back inside. Example: list height 800, icon
        // height 120 and translationY -900 become -800 + 60 = -740.
        ivGame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float translationY = ivGame.getTranslationY();

                if (ivGame.getHeight() > 0) {
                    recyclerHeight = mRecyclerView.getHeight();
                    if (translationY <= -recyclerHeight) {
                        ivGame.setTranslationY(-recyclerHeight + ivGame.getHeight() / 2);
                    }
                }
            }
        });
        // The title bar's right button, the card entry and the location entry are handled in
        // onClick.
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.tv_card).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);

    }

    /**
     * Animates the game icon to the nearer side over 800 ms, starting from its current
     * translationX. The view parameter is not read. Example: screenWidth 1080 and width 120 make
     * the threshold -480. A start of -300 animates to 0, on the right. A start of -700 animates to
     * -700 - (960 - 700) = -960, on the left.
     */
    private void startTranAnimation(View view) {

        float startX = ivGame.getTranslationX();
        // The animated value runs from 1 down to 0, so each branch below is written as
        // interpolation toward the end position at value 0.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0).setDuration(800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // snap the icon back to the nearer horizontal edge
                if (startX >= -(screenWidth / 2 - ivGame.getWidth() / 2)) {

                    // Scaling by the value shrinks the translation to 0, which returns the icon to
                    // its right-side rest position.
                    ivGame.setTranslationX(startX * value);
                } else {
                    // At value 0 the expression reduces to -(screenWidth - width), the leftmost
                    // position, since startX is negative here and startX + |startX| cancels out.
                    ivGame.setTranslationX(startX + (1 - value) * -(screenWidth - ivGame.getWidth() - Math.abs(startX)));
                }

            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        valueAnimator.start();
    }


    /**
     * Sets up the screen state that the other callbacks depend on: the group id, the message list
     * and adapter, the emoji pager, permissions, screen metrics, the service binding and the
     * broadcast receiver.
     */
    @Override
    protected void init() {
        // The group_name extra only sets the title. group_id is the key that every request and the
        // incoming filter use.
        qid = getIntent().getStringExtra("group_id");
        mTitle.setText(getIntent().getStringExtra("group_name"));

        // The top bar and status bar take the app-wide colour from App.getMainColor, which
        // Color.parseColor must be able to read.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mList = new ArrayList<>();

        // The navigation bar height is stored only when the bar is showing and is 0 otherwise.
        if (KeyBoardUtils.hasNavigationBarShow(getWindowManager())) {
            navigationBarHeight = KeyBoardUtils.getNavigationBarHeight(this);
        } else {
            navigationBarHeight = 0;
        }

        // The adapter keeps a reference to mList, so later edits to mList are shown after
        // notifyDataSetChanged without passing a new list.
        mChatAdapter = new GroupChatAdapter(mList);

        mRecyclerView.setAdapter(mChatAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The listener only records whether the keyboard is up. The reported keyboard height is
        // logged and not used.
        KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(this);
        keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                Log.d(TAG, "isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
                showKeyboard = isShow;
            }
        });


        // face
        emojis = FaceConversionUtil.getInstace().emojiLists;
        // Order matters. Init_viewPager builds pageViews and faceAdapters from emojis, Init_Point
        // builds one dot per page, and Init_Data needs both lists to wire the pager.
        Init_viewPager();
        Init_Point();
        Init_Data();

        // Asks for storage and microphone access under request code 103. When the request
        // succeeds, listener calls setPermission(true) on the recorder, so recording can work only
        // after the grant.
        AndPermission.with(this)
                .requestCode(103)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.RECORD_AUDIO)
                .send();
        // A finished recording goes to the two-argument send, which encodes the file and uploads
        // it as a voice message.
        mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float duringTime, final String voicePath) {
                send(voicePath, duringTime);
            }
        });

        // Screen size and status bar height feed the game icon's drag clamps. The toolbar height
        // is fixed at 48dp in pixels.
        screenHeight = DeviceUtils.getScreenHeight();
        screenWidth = DeviceUtils.getScreenWdith();
        statusBarHeight = DeviceUtils.getStatuBarHeight();
        toolBarHeight = DeviceUtils.dip2px(48);

        // 绑定服务
        Intent serviceIntent = new Intent(this, MessageService.class);
        // BIND_AUTO_CREATE starts MessageService if it is not running. The conn callback passes
        // the service to the adapter once it is connected, and onDestroy unbinds it.
        bindService(serviceIntent, conn, Service.BIND_AUTO_CREATE);


        // Receives every broadcast with MessageService.BROADDCAST. IncomingReceiver itself filters
        // them by action and group, and onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(MessageService.BROADDCAST);
        receiver = new IncomingReceiver();
        registerReceiver(receiver, intentFilter);

        // A tap on an avatar opens that sender's profile, passing their uid and user_type as
        // strings.
        mChatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_head) {
                    Intent intent = new Intent(GroupChatActivity.this, PostCard3Activity.class);
                    intent.putExtra("uid", mList.get(position).getUid());
                    intent.putExtra("type", "" + mList.get(position).getUser_type());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Bound MessageService instance, set in onServiceConnected. It is null until the binding
     * completes.
     */
    MessageService service;

    IncomingReceiver receiver;
    /**
     * Once connected, the service is handed to mChatAdapter. A disconnect is only logged, and the
     * adapter keeps its last reference.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("tag", "onServiceDisconnected  A");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((MessageService.MyBinder) binder).getService();
            mChatAdapter.setMessageService(service);
        }
    };

    /**
     * Cancels the requests tagged with this activity, which among the requests shown here is only
     * the history request in loadData. It then unbinds the service, unregisters the receiver and
     * releases the shared audio player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (conn != null) unbindService(conn);
        if (receiver != null)
            unregisterReceiver(receiver);
        MediaManager.release();
    }

    /**
     * Paging cursor sent as min_id. "0" requests the first, newest page. After each successful
     * page it becomes the response's min_id, so the next pull goes further back.
     */
    String start_Id = "0";

    /**
     * Fetches one page of group history and merges it in front of the shown messages. Every exit
     * path calls ptrLayout.refreshComplete, except when parseError fires, so the pull spinner
     * stops.
     */
    @Override
    protected void loadData() {
        OkGo.<String>post("https://api.redpacket.example/api/qun_Chat/view.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("qid", qid)
                .params("min_id", start_Id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Responses go through StringUtil.decode before parsing here and in every
                        // other request in this class.
                        String decode = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + decode);
                        Logger.i("onSuccess" + decode);
                        GroupChatGsonBean bean;
                        // A response that Gson cannot parse shows the generic error toast, and the
                        // list and cursor stay unchanged.
                        try {
                            bean = new Gson().fromJson(decode, GroupChatGsonBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ptrLayout.refreshComplete();
                            ToastUtil.showErrorToast(GroupChatActivity.this);
                            return;
                        }
                        ptrLayout.refreshComplete();
                        // Any code other than "0" shows the server's message and closes the chat
                        // screen, not just the refresh.
                        if (!bean.getCode().equals("0")) {
                            ToastUtil.showToast(GroupChatActivity.this, bean.getMsg());
                            finish();
                            return;
                        }

                        // With no data the cursor is not advanced, so the next pull repeats the
                        // same request.
                        if (bean.getData() == null)
                            return;
                        List<ChatBean> temp = new ArrayList<>();
                        if (bean.getData().getList().size() > 0) {
                            // Walks the returned page backwards and inserts item i at index n - i
                            // - 1, reversing the page in front of existing messages. Example: a
                            // page [A, B, C] over an existing [X] gives C at 0, B at 1 and A at 2,
                            // so mList becomes [C, B, A, X].
                            for (int i = bean.getData().getList().size() - 1; i >= 0; i--) {
                                GroupChatGsonBean.GroupChatItem item = bean.getData().getList().get(i);

                                ChatBean bean1 = new ChatBean();
                                // Sender is compared with the local uid to pick item type 1 or 2.
                                // Both types get hide true, the same flag that a sent message gets
                                // when the server confirms it.
                                if (item.getUid().equals(fromUid)) {
                                    bean1.setItemType(1);
                                    bean1.setHide(true);
                                    bean1.setUid(fromUid);
                                } else {
                                    bean1.setItemType(2);
                                    bean1.setHide(true);
                                    bean1.setUid(item.getUid());
                                }
                                bean1.setUser_type(item.getUser_type());
                                bean1.setNickName(item.getNickname());
                                bean1.setType(item.getType());
                                bean1.setAvator(item.getAvatar());


                                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                // stime is a count of seconds as a string. Multiplying by 1000
                                // gives milliseconds for TimeFormatUtil. Example: "90" gives
                                // 90000. A non-numeric stime throws inside this callback.
                                Date date = new Date(Long.parseLong(item.getStime()) * 1000);
                                String time = format.format(date);
                                bean1.setTime(TimeFormatUtil.formatTime(Long.parseLong(item.getStime()) * 1000));
                                // Text and image messages keep their payload in content. Location,
                                // card, voice and paper messages fill their own fields below.
                                if (item.getType().equals("text")) {
                                    bean1.setContent(item.getText());
                                } else if (item.getType().equals("image")) {
                                    bean1.setContent(item.getImage());
                                }
                                if (item.getType().equals("location")){
                                    bean1.setAttress(item.getLocation().getAddress());
                                    bean1.setName(item.getLocation().getLocname());
                                    bean1.setLongitude(item.getLocation().getLongitude());
                                    bean1.setLatitude(item.getLocation().getLatitude());

                                }
                                if (item.getType().equals("card")) {
                                    bean1.setSendName(item.getCard().getUsername());
                                    bean1.setSendID(item.getCard().getUid());
                                    bean1.setSendHead(item.getCard().getAvatar());
                                }
                                if (item.getType().equals("voice")) {
                                    // Voice length is parsed as a float for display, content holds
                                    // the voice file, and vid identifies the clip.
                                    bean1.setDuringTime(Float.parseFloat(item.getVoice().getVoiceLength()));
                                    bean1.setContent(item.getVoice().getVoice_file());
                                    bean1.setVid(item.getVoice().getVoice_id());

                                    // An is_read of "0" marks the clip unplayed, and any other
                                    // value marks it played.
                                    if (item.getVoice().getIs_read().equals("0")) {
                                        bean1.setReaded(false);
                                    } else {
                                        bean1.setReaded(true);
                                    }
                                }
                                // For red packets the packet's own nickname and avatar replace the
                                // sender's values set above. state goes into the gift flag and the
                                // wish into content.
                                if (item.getType().equals("paper")) {
                                    bean1.setPaperId(item.getPaper().getPaper_id());
                                    bean1.setContent(item.getPaper().getWish());
                                    bean1.setMoney(item.getPaper().getMoney());
                                    bean1.setNickName(item.getPaper().getNickname());
                                    bean1.setAvator(item.getPaper().getAvatar());
                                    bean1.setGiftFlag(item.getPaper().getState());
                                    bean1.setPaperId(item.getPaper().getPaper_id());
                                    bean1.setUser_status(item.getPaper().getUser_status());
                                }
                                // older messages are prepended to the top of the list
                                mList.add(bean.getData().getList().size() - i - 1, bean1);
                            }
                        }


                        // Only the first page scrolls to the bottom. The check reads start_Id
                        // before it is replaced below, so later pages keep the user's scroll
                        // position.
                        mChatAdapter.notifyDataSetChanged();
                        if (start_Id.equals("0") && mList.size() > 0)
                            mRecyclerView.smoothScrollToPosition(mList.size() - 1);
                        // Advancing the cursor last means that an exception earlier in this
                        // callback leaves the old cursor in place.
                        start_Id = bean.getData().getMin_id();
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
                        ptrLayout.refreshComplete();

                        ToastUtil.showErrorToast(GroupChatActivity.this);
                    }
                });

    }

    /**
     * Dispatches clicks for all views registered with this listener. Several cases open another
     * screen, and some of them expect a result in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                // Group settings receive the same group_id key that this activity reads.
                intent = new Intent(this, GroupSettiingActivity.class);
                intent.putExtra("group_id", qid);
                startActivity(intent);
                break;
            case R.id.tv_card:
                // Opens the friend list in selection mode. The chosen friend comes back as uid,
                // name and avatar under Card_REQUEST_CODE.
                intent = new Intent(this, MyFriendActivity.class);
                intent.putExtra("select", true);
                startActivityForResult(intent, Card_REQUEST_CODE);
                break;
            case R.id.tv_location:
                intent = new Intent(this, LocationActivity.class);
                startActivityForResult(intent, Location_REQUEST_CODE);

                break;
            // Toggles between voice and text input. Switching to voice hides the text box, the
            // tool row, the keyboard and the emoji panel, and switches the icon to the text glyph.
            // Switching back restores the text box.
            case R.id.btn_voice_chat:
                if (mAudioRecorderButton.getVisibility() == View.GONE) {
                    btn_voice_chat.setImageResource(R.mipmap.icon_chat_text);
                    mAudioRecorderButton.setVisibility(View.VISIBLE);
                    et_sendmessage.setVisibility(View.GONE);
                    if (llTool.getVisibility() == View.VISIBLE) {
                        llTool.setVisibility(View.GONE);
                    }
                    if (showKeyboard) {
                        View view = getCurrentFocus();
                        if (view != null) {
                            KeyBordUtil.hideInputMethod(this, view);
                        }
                    }
                    if (this.faceView.getVisibility() == View.VISIBLE) {
                        this.faceView.setVisibility(View.GONE);
                    }
                } else {
                    btn_voice_chat.setImageResource(R.mipmap.icon_chat_voice);
                    mAudioRecorderButton.setVisibility(View.GONE);
                    et_sendmessage.setVisibility(View.VISIBLE);
                }
                break;

            // A second tap closes an open emoji panel. Otherwise the keyboard is hidden first and
            // the panel appears 200 ms later, so the keyboard has time to close before the panel
            // takes its place.
            case R.id.btn_face:
                if (this.faceView.getVisibility() == View.VISIBLE) {
                    this.faceView.setVisibility(View.GONE);
                    break;
                }
                if (showKeyboard) {
                    KeyBordUtil.hideInputMethod(GroupChatActivity.this, getCurrentFocus());
                    this.faceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceView.setVisibility(View.VISIBLE);
                        }
                    }, 200);


                } else {
                    this.faceView.setVisibility(View.VISIBLE);
                }


                // Opening emojis also forces text mode and closes the tool row, since emojis are
                // appended to the text box.
                btn_voice_chat.setImageResource(R.mipmap.icon_chat_voice);
                mAudioRecorderButton.setVisibility(View.GONE);
                et_sendmessage.setVisibility(View.VISIBLE);
                if (llTool.getVisibility() == View.VISIBLE) {
                    llTool.setVisibility(View.GONE);
                }
                break;

            // With an empty box the button toggles the tool row, and it uses the same 200 ms delay
            // after hiding the keyboard. With text it calls send(). Whitespace-only text reaches
            // send(), which trims it and drops it.
            case R.id.btn_send:
                if (TextUtils.isEmpty(et_sendmessage.getText().toString())) {
                    if (llTool.getVisibility() == View.VISIBLE) {
                        llTool.setVisibility(View.GONE);
                    } else {
                        if (showKeyboard) {
                            KeyBordUtil.hideInputMethod(GroupChatActivity.this, getCurrentFocus());

                            llTool.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    llTool.setVisibility(View.VISIBLE);
                                }
                            }, 200);

                        } else {
                            llTool.setVisibility(View.VISIBLE);
                        }

                        if (faceView.getVisibility() == View.VISIBLE) {
                            faceView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    send();
                }
                break;
            // Only asks for storage permission here. The album opens from listener.onSucceed for
            // code 100.
            case R.id.tv_picture:
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();

                break;
            // Asks for storage and camera permission under code 101. openCamera runs from
            // listener.onSucceed.
            case R.id.tv_camera:
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.CAMERA)
                        .send();
                break;

            // Checks the user's profile before a red packet can be sent. Only realname_verify "2"
            // leads further, and then only when paypwd_status is "1" does GroupRedPacketActivity
            // open, with the result returning under Red_packet_REQUEST_CODE.
            case R.id.tv_red_packet:
                OkGo.<String>get("https://api.redpacket.example/Api/Member/profile.html")
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(new com.lzy.okgo.callback.StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, okhttp3.Response response) {
                                String decode = StringUtil.decode(s);
                                LogUtil.e(TAG, decode);
                                JSONObject jobj = null;
                                try {
                                    jobj = new JSONObject(decode);
                                    JSONObject data = jobj.getJSONObject("data");
                                    String realname_verify = data.getString("realname_verify");
                                    // Values "3", "1" and "0" all open UpdataPhotoActivity, and
                                    // "3" and "1" also show a toast. Any other value does nothing,
                                    // and JSON errors are only printed.
                                    if (realname_verify.equals("2")) {
                                        if ("1".equals(NewUserInfo.getInstance().getPaypwd_status())) {
                                            Intent intent = new Intent(GroupChatActivity.this, GroupRedPacketActivity.class);
                                            intent.putExtra("qid", qid);
                                            startActivityForResult(intent, Red_packet_REQUEST_CODE);
                                        } else {
                                            Intent intent = new Intent(GroupChatActivity.this, SetPayPasswordActivity.class);
                                            startActivity(intent);
                                        }
                                    } else if (realname_verify.equals("3")) {
                                        startActivity(new Intent(GroupChatActivity.this, UpdataPhotoActivity.class));
                                        ToastUtil.showToast(GroupChatActivity.this, "认证失败");
                                    } else if (realname_verify.equals("1")) {
                                        startActivity(new Intent(GroupChatActivity.this, UpdataPhotoActivity.class));
                                        ToastUtil.showToast(GroupChatActivity.this, "实名审核中，认证完毕才可以发布");
                                    } else if (realname_verify.equals("0")) {
                                        startActivity(new Intent(GroupChatActivity.this, UpdataPhotoActivity.class));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Call call, okhttp3.Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(GroupChatActivity.this);

                            }
                        });


                break;
        }
    }

    /**
     * Sends a recorded voice clip. The file is Base64-encoded first. If encoding fails a toast is
     * shown and nothing is added or sent.
     */
    private void send(String voicePath, float vocalTime) {
        String encode = null;
        try {
            encode = Base64Util.encodeBase64File(voicePath);


        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(GroupChatActivity.this, "base64 编码出错");
            return;
        }

        // The clip is shown at once as an outgoing item. Its content is the Base64 text and
        // fileName keeps the local path.
        ChatBean chatBean = new ChatBean();
        chatBean.setItemType(1);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = format.format(new Date());
        chatBean.setContent(encode);
        chatBean.setTime(TimeFormatUtil.formatTime(System.currentTimeMillis()));
        chatBean.setTime3("" + System.currentTimeMillis());
        chatBean.setDuringTime(vocalTime);

        chatBean.setUid(fromUid);
        chatBean.setType("voice");
        chatBean.setFileName(voicePath);
        // The message is added before the upload is sent. If the upload fails the item stays in
        // the list without the hide flag.
        mList.add(chatBean);


        mChatAdapter.notifyDataSetChanged();
        mRecyclerView.smoothScrollToPosition(mList.size() - 1);
        // voiceLength carries the duration reported by the recorder, and timestamp is the send
        // time in milliseconds.
        OkGo.<String>post("https://api.redpacket.example/api/qun_Chat/send.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type", "voice")
                .params("message", encode)
                .params("qid", qid)
                .params("voiceLength", vocalTime)
                .params("timestamp", "" + System.currentTimeMillis())
        .execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e(TAG, decode);
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(decode);
                    String code = jobj.getString("code");
                    // Code "0" sets hide on this item. Any other code toasts the server's msg. The
                    // adapter is refreshed either way.
                    if ("0".equals(code))
                        chatBean.setHide(true);
                    else
                        ToastUtil.showToast(GroupChatActivity.this, jobj.getString("msg"));
                    mChatAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(GroupChatActivity.this);

            }
        });
    }

    /**
     * Sends a picture from a local path, used by both the album and camera results. Compression
     * and file reading run on a new background thread.
     */
    public void send(final String path) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The success callback receives the compressed file's path. Everything that
                // follows reads from that compressed file, not from the original path.
                ImageCompressUtil.compressSingelPath(path, new ImageCompressUtil.CompressListener() {
                    @Override
                    public void compressSingelPathSuccessed(String compressPath) {
                        super.compressSingelPathSuccessed(path);
                        // 压缩成功
                        try {
                            LogUtil.e(TAG, "compressSingelPathSuccessed: " + compressPath);
                            File file = new File(compressPath);
                            FileInputStream inputFile = null;
                            inputFile = new FileInputStream(file);
                            // The whole compressed file is read into one buffer sized from
                            // file.length(). The stream is closed in finally even if read throws.
                            byte[] buffer = new byte[(int) file.length()];
                            try {
                                inputFile.read(buffer);
                            } finally {
                                inputFile.close();
                            }
                            // Base64.DEFAULT output contains line breaks. If the result is empty
                            // the method returns before anything is shown or sent.
                            String encode = android.util.Base64.encodeToString(buffer, android.util.Base64.DEFAULT);
                            if (TextUtils.isEmpty(encode))
                                return;

                            final ChatBean chatBean = new ChatBean();
                            chatBean.setItemType(1);
                            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String time = format.format(new Date());
                            chatBean.setContent(encode);
                            chatBean.setTime(TimeFormatUtil.formatTime(System.currentTimeMillis()));
                            chatBean.setTime3("" + System.currentTimeMillis());
                            chatBean.setUid(fromUid);
                            chatBean.setType("image");

                            // The list and adapter are touched only through runOnUiThread, because
                            // this code may be running on the worker thread started below.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mList.add(chatBean);
                                    mRecyclerView.smoothScrollToPosition(mList.size() - 1);
                                    mChatAdapter.notifyDataSetChanged();
                                }
                            });


                            // The upload is made straight from here while the UI-thread add above
                            // may still be pending. The OkGo callbacks then update the same
                            // chatBean.
                            OkGo.<String>post("https://api.redpacket.example/api/qun_Chat/send.html")
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("type", "image")
                                    .params("message", encode)
                                    .params("qid", qid)
                                    .params("timestamp", "" + System.currentTimeMillis())
                                    .execute(new com.lzy.okgo.callback.StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, okhttp3.Response response) {
                                            String decode = StringUtil.decode(s);
                                            LogUtil.e(TAG, decode);

                                            JSONObject jobj = null;
                                            try {
                                                jobj = new JSONObject(decode);
                                                String code = jobj.getString("code");
                                                if ("0".equals(code))
                                                    chatBean.setHide(true);

                                                else
                                                    ToastUtil.showToast(GroupChatActivity.this, jobj.getString("msg"));

                                                mChatAdapter.notifyDataSetChanged();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onError(Call call, okhttp3.Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(GroupChatActivity.this);

                                        }
                                    });
                            Gson gson = new Gson();


                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(GroupChatActivity.this, "图片发送失败");
                                }
                            });
                        }
                    }

                    // When compression fails only a log line is written. The user gets no toast
                    // and no item is added.
                    @Override
                    public void failed() {
                        super.failed();
                        Log.i(TAG, "failed");
                    }
                });
            }
        });
        thread.start();

    }


    /**
     * Sends the trimmed text of the input box as a text message. The trimmed text is both shown
     * and uploaded.
     */
    private void send() {
        String sendMessage = et_sendmessage.getText().toString().trim();
        if (TextUtils.isEmpty(sendMessage))
            return;
        final ChatBean chatBean = new ChatBean();
        chatBean.setItemType(1);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = format.format(new Date());
        chatBean.setContent(sendMessage);
        chatBean.setTime(TimeFormatUtil.formatTime(System.currentTimeMillis()));
        chatBean.setTime3("" + System.currentTimeMillis());
        chatBean.setUid(fromUid);
        chatBean.setType("text");
        mList.add(chatBean);
        mChatAdapter.notifyDataSetChanged();


        // Text goes as query parameters of a GET to the same endpoint that the other message types
        // use.
        OkGo.<String>get("https://api.redpacket.example/api/qun_Chat/send.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type", "text")
                .params("message", sendMessage)
                .params("qid", qid)
                .params("timestamp", "" + System.currentTimeMillis())
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e(TAG, decode);

                        JSONObject jobj = null;
                        try {
                            jobj = new JSONObject(decode);
                            String code = jobj.getString("code");
                            // The box is cleared only after the server accepts the message, so a
                            // rejected message leaves the typed text in place for another try.
                            if ("0".equals(code)) {
                                chatBean.setHide(true);
                                et_sendmessage.setText("");
                            } else
                                ToastUtil.showToast(GroupChatActivity.this, jobj.getString("msg"));
                            mChatAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupChatActivity.this);

                    }
                });
        // Runs right after the request is queued, so the new item is shown and scrolled to before
        // any reply.
        mChatAdapter.notifyDataSetChanged();
        mRecyclerView.smoothScrollToPosition(mList.size() - 1);

    }

    /**
     * Tells the server this group's messages have been read. IncomingReceiver calls it after each
     * pushed message, and its reply is only logged.
     */
    private void sendRead() {
        OkGo.<String>post("https://api.redpacket.example/api/qun_Chat/read.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("qid", qid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e(TAG, decode);

                        JSONObject jobj = null;
                        try {
                            jobj = new JSONObject(decode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupChatActivity.this);

                    }
                });
    }

    /**
     * Closes the emoji panel if it is open, and returns whether it was open.
     */
    public boolean hideFaceView() {
        if (faceView.getVisibility() == View.VISIBLE) {
            faceView.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the emoji pager's pages. A blank page goes at each end, with one seven-column
     * GridView per emoji list between them, so page p shows emojis list p - 1. Example: 3 lists
     * give 5 pages.
     */
    private void Init_viewPager() {
        pageViews = new ArrayList<View>();
        View nullView1 = new View(this);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
        faceAdapters = new ArrayList<FaceAdapter>();
        GridView view = null;
        for (int i = 0; i < emojis.size(); i++) {
            view = new GridView(this);
            FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            // Every grid reports taps to onItemClick, which uses current to find the adapter of
            // the visible page.
            view.setOnItemClickListener(this);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        // The trailing blank page matches the leading one. Init_Data bounces away from both.
        View nullView2 = new View(this);
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * Adds one 8-pixel dot per page to layout_point. The dots for the two blank pages are hidden,
     * and dot 1, the first real page, starts highlighted.
     */
    private void Init_Point() {

        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(imageView);

        }
    }

    /**
     * Opens the pager on page 1, the first real page, with current 0 pointing at
     * faceAdapters.get(0).
     */
    private void Init_Data() {
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page p maps to faceAdapters index p - 1 because of the leading blank page.
                current = position - 1;
                draw_Point(position);
                // the first and last pages are empty placeholders; bounce back to a real page
                if (position == pointViews.size() - 1 || position == 0) {
                    // Selecting blank page 0 returns to page 1, and selecting the last blank page
                    // returns to the page before it. Example: with 5 pages, landing on 4 moves
                    // back to 3 and highlights dot 3.
                    if (position == 0) {
                        vp_face.setCurrentItem(position + 1);
                        pointViews.get(1).setBackgroundResource(R.drawable.d2);

                    } else {
                        vp_face.setCurrentItem(position - 1);
                        pointViews.get(position - 1).setBackgroundResource(R.drawable.d2);

                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
    }

    /**
     * Highlights the dot at index and clears the others. Dot 0 is skipped because it belongs to
     * the hidden leading placeholder.
     */
    public void draw_Point(int index) {
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }
    }

    /**
     * Handles a tap in an emoji grid. The delete icon removes text before the cursor. Any emoji
     * with a character code is appended as a SpannableString showing its image.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // The emoji is looked up in the adapter of the visible page, using current as set by the
        // pager listener.
        ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
        if (emoji.getId() == R.drawable.face_del_icon) {
            int selection = et_sendmessage.getSelectionStart();
            String text = et_sendmessage.getText().toString();
            // If the character before the cursor is "]", the text back to the nearest "[" is
            // removed, which deletes a whole emoji code at once. Example: in "hi[ab]" with the
            // cursor at 6, "[" is found at 2 and delete(2, 6) leaves "hi". Otherwise one character
            // is removed.
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2)) {
                    int start = text.lastIndexOf("[", selection - 1);
                    et_sendmessage.getText().delete(start, selection);
                    return;
                }
                et_sendmessage.getText().delete(selection - 1, selection);
            }
        }
        // The emoji is appended at the end of the text, not at the cursor. The span draws the
        // image for the character code.
        if (!TextUtils.isEmpty(emoji.getCharacter())) {
            SpannableString spannableString = FaceConversionUtil.getInstace().addFace(this, emoji.getId(),
                    emoji.getCharacter());
            et_sendmessage.append(spannableString);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runtime permission results are forwarded to AndPermission, which reports them to
        // listener with the original request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Runs the action that asked for the permission. Code 100 opens the image picker, code 101
     * opens the camera and code 103 enables the recorder.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 100) {
                LogUtil.e(TAG, "PermissionListener: 相册");

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ALBUM_REQUEST_CODE);
            } else if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
            } else if (requestCode == 103) {
                mAudioRecorderButton.setPermission(true);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A settings dialog appears only when a permission was denied with "don't ask again".
            // An ordinary denial is silent.
            if (AndPermission.hasAlwaysDeniedPermission(GroupChatActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(GroupChatActivity.this, 100).show();
                } else if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(GroupChatActivity.this, 101).show();
                } else if (requestCode == 103) {
                    AndPermission.defaultSettingDialog(GroupChatActivity.this, 103).show();
                }
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the activity is recreated while the camera app is in front, cameraPath would
        // otherwise be null when the camera result arrives.
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPath = savedInstanceState.getString("cameraPath");
    }

    /**
     * Opens the camera to take a picture into the image directory.
     */
    private void openCamera() {
        // Captures into a new file named with the current millisecond time plus ".png", under
        // SAVED_IMAGE_DIR_PATH. Without mounted external storage a toast is shown and no camera is
        // started.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cameraPath = SAVED_IMAGE_DIR_PATH
                    + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(SAVED_IMAGE_DIR_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }

            File out = new File(cameraPath);
            Uri uri = null;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(out);
            } else {
                uri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), out);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The camera writes into cameraPath, and the CAMERA_REQUEST_CODE branch below reads it
            // back.
            startActivityForResult(intent, CAMERA_REQUEST_CODE);

        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles results from the album, the camera, the red packet screen, the friend picker and the
     * location picker. A result that is not RESULT_OK is logged and ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        }
        if (requestCode == ALBUM_REQUEST_CODE) {
            try {
                Uri selectedImage = data.getData();
                LogUtil.e(TAG, "onActivityResult: 从相册返回" + selectedImage);
                ContentResolver cr = getContentResolver();
                // Resolves the picked image's content URI to a file path through the MediaStore
                // DATA column. The cursor is closed in finally, and any failure is only printed.
                Cursor cursor = cr.query(selectedImage, null, null,
                        null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        LogUtil.e(TAG, "albumPath=" + path);
                        send(path);

                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            LogUtil.e(TAG, "onActivityResult: 从相机返回");
            LogUtil.e(TAG, "cameraPath=" + cameraPath);
            File cameraFile = new File(cameraPath);
            // The media scanner broadcast adds the new photo to the device gallery before it is
            // sent.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(cameraFile));
            sendBroadcast(intent);
            send(cameraPath);
        } else if (requestCode == Red_packet_REQUEST_CODE) {
            // The packet itself was created by GroupRedPacketActivity. Here only a local item is
            // added, marked hide true at once, with paper_id and wish from the result.
            if (data != null) {
                ChatBean chatBean = new ChatBean();
                chatBean.setType("paper");

                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time = format.format(new Date());
                chatBean.setTime(TimeFormatUtil.formatTime(System.currentTimeMillis()));
                chatBean.setTime3("" + System.currentTimeMillis());
                chatBean.setHide(true);
                LogUtil.i("TAG", data.getStringExtra("paper_id"));
                chatBean.setPaperId(data.getStringExtra("paper_id"));
                chatBean.setContent(data.getStringExtra("wish"));
                chatBean.setUid(fromUid);
                mList.add(chatBean);
                mRecyclerView.smoothScrollToPosition(mList.size() - 1);
                mChatAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == Card_REQUEST_CODE) {
            // Builds a card item from the picked friend's uid, name and avatar and posts it with
            // the uid as the message.
            final String uid = data.getStringExtra("uid");
            final String name = data.getStringExtra("name");
            final String head = data.getStringExtra("avatar");
            final ChatBean chatBean = new ChatBean();
            chatBean.setType("card");
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time = format.format(new Date());
            chatBean.setTime(TimeFormatUtil.formatTime(System.currentTimeMillis()));
            chatBean.setTime3("" + System.currentTimeMillis());
            chatBean.setSendHead(head);
            chatBean.setSendID(uid);
            chatBean.setSendName(name);
            mList.add(chatBean);
            mRecyclerView.smoothScrollToPosition(mList.size() - 1);
            mChatAdapter.notifyDataSetChanged();
            Gson gson = new Gson();

            OkGo.<String>post("https://api.redpacket.example/api/qun_Chat/send.html")
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("type", "card")
                    .params("message", uid)
                    .params("qid", qid)
                    .params("timestamp", "" + System.currentTimeMillis())
                    .execute(new com.lzy.okgo.callback.StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, okhttp3.Response response) {
                            String decode = StringUtil.decode(s);
                            LogUtil.e(TAG, decode);

                            JSONObject jobj = null;
                            try {
                                jobj = new JSONObject(decode);
                                String code = jobj.getString("code");
                                if ("0".equals(code))
                                    chatBean.setHide(true);

                                else
                                    ToastUtil.showToast(GroupChatActivity.this, jobj.getString("msg"));

                                mChatAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Call call, okhttp3.Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(GroupChatActivity.this);

                        }
                    });
        } else if (requestCode == Location_REQUEST_CODE) {
            // Builds a location item from the picker's name, address and coordinates, which arrive
            // as strings.
            ChatBean chatBean = new ChatBean();
            chatBean.setType("location");
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time = format.format(new Date());
            chatBean.setTime(TimeFormatUtil.formatTime(System.currentTimeMillis()));
            chatBean.setTime3("" + System.currentTimeMillis());
            chatBean.setAttress(data.getStringExtra("attress"));
            chatBean.setName(data.getStringExtra("name"));
            LogUtil.i("tag", "latitude" + data.getStringExtra("latitude"));
            chatBean.setLatitude(data.getStringExtra("latitude"));
            chatBean.setLongitude(data.getStringExtra("longitude"));
            mList.add(chatBean);
            mRecyclerView.smoothScrollToPosition(mList.size() - 1);
            mChatAdapter.notifyDataSetChanged();
            Gson gson = new Gson();
            // Packs the location into one message string. Example: name N, address A, longitude
            // 10.5 and latitude 20.5 give "N[location]A[location][location]10.5,20.5".
            OkGo.<String>post("https://api.redpacket.example/api/qun_Chat/send.html")
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("type", "location")
                    .params("message", data.getStringExtra("name")
                            + "[location]" + data.getStringExtra("attress")
                            + "[location][location]" + data.getStringExtra("longitude")
                            + "," + data.getStringExtra("latitude"))
                    .params("qid", qid)

                    .params("timestamp", "" + System.currentTimeMillis())
                    .execute(new com.lzy.okgo.callback.StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, okhttp3.Response response) {
                            String decode = StringUtil.decode(s);
                            LogUtil.e(TAG, decode);

                            JSONObject jobj = null;
                            try {
                                jobj = new JSONObject(decode);
                                String code = jobj.getString("code");
                                if ("0".equals(code))
                                    chatBean.setHide(true);

                                else
                                    ToastUtil.showToast(GroupChatActivity.this, jobj.getString("msg"));

                                mChatAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Call call, okhttp3.Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(GroupChatActivity.this);

                        }
                    });
        }
    }


    /**
     * Turns MessageService broadcasts into chat items for this group. Messages with another action
     * or another qid are dropped, and any exception, including a parse failure, is printed and the
     * message is lost.
     */
    public class IncomingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra(MessageService.MESSAGE);
            // The message extra uses the same StringUtil.decode step as the HTTP responses.
            msg = StringUtil.decode(msg);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(msg);
                String action = jsonObject.getString("action");
                if (!action.equals("QunChat")) {
                    return;
                }
                Gson gson = new Gson();
                String data = jsonObject.getString("data");
                GroupChatGsonBean.GroupSocketChatItem item = gson.fromJson(data, GroupChatGsonBean.GroupSocketChatItem.class);
                // Pushed messages for other groups reach this receiver too. Only those whose qid
                // equals this screen's qid continue.
                if (!qid.equals(item.getQid())) {
                    return;
                }
                ChatBean bean1 = new ChatBean();
                if (item.getUid().equals(fromUid)) {
                    bean1.setItemType(1);
                    bean1.setHide(true);
                    bean1.setUid(fromUid);
                } else {
                    bean1.setItemType(2);
                    bean1.setHide(true);
                    bean1.setUid(item.getUid());
                }
                bean1.setNickName(item.getNickname());
                bean1.setType(item.getType());
                bean1.setAvator(item.getAvatar());
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The raw timestamp is kept in time2, and the converted value only feeds the
                // displayed time.
                bean1.setTime2("" + item.getTimestamp());
                String time = item.getTimestamp() + "";
                LogUtil.i("tag", "time3:" + time);

                // a fractional timestamp is in seconds; convert it to milliseconds
                if (time.contains(".")) {
                    // Formats the value with three decimals, cuts at the dot and appends "000".
                    // Example: 12.5 becomes "12.500", then "12", then "12000". The fraction is
                    // dropped, not rounded into the milliseconds.
                    DecimalFormat df = new DecimalFormat("#.000");

                    time = df.format(item.getTimestamp());

                    time = time.substring(0, time.indexOf("."));
                    LogUtil.i("tag", "time2:" + time);

                    time += "000";

                }

                LogUtil.i("tag", "time1:" + time);
                // formatTime receives milliseconds. A timestamp string without a dot is parsed as
                // it is.
                bean1.setTime(TimeFormatUtil.formatTime(Long.parseLong(time)));
                if (item.getType().equals("text")) {
                    bean1.setContent(item.getText());
                } else if (item.getType().equals("image")) {
                    bean1.setContent(item.getImage());
                }
                if (item.getType().equals("location")){
                    bean1.setAttress(item.getLocation().getAddress());
                    bean1.setName(item.getLocation().getLocname());
                    bean1.setLongitude(item.getLocation().getLongitude());
                    bean1.setLatitude(item.getLocation().getLatitude());

                }
                if (item.getType().equals("card")) {
                    bean1.setSendName(item.getCard().getUsername());
                    bean1.setSendID(item.getCard().getUid());
                    bean1.setSendHead(item.getCard().getAvatar());
                }
                if (item.getType().equals("voice")) {
                    bean1.setDuringTime(Float.parseFloat(item.getVoice().getVoiceLength()));
                    bean1.setContent(item.getVoice().getVoice_file());
                    bean1.setVid(item.getVoice().getVoice_id());

                    if (item.getVoice().getIs_read().equals("0")) {
                        bean1.setReaded(false);
                    } else {
                        bean1.setReaded(true);
                    }
                }
                if (item.getType().equals("paper")) {
                    bean1.setPaperId(item.getPaper().getPaper_id());
                    bean1.setContent(item.getPaper().getWish());
                    bean1.setMoney(item.getPaper().getMoney());
                    bean1.setNickName(item.getPaper().getNickname());
                    bean1.setAvator(item.getPaper().getAvatar());
                    bean1.setGiftFlag(item.getPaper().getState());
                    bean1.setPaperId(item.getPaper().getPaper_id());
                    bean1.setUser_status(item.getPaper().getUser_status());
                }


                // New messages are appended at the bottom and scrolled into view, whether or not
                // the user was reading older history.
                mList.add(bean1);
                mRecyclerView.smoothScrollToPosition(mList.size() - 1);
                mChatAdapter.notifyDataSetChanged();

                // Each accepted pushed message triggers a read request for the whole group.
                sendRead();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Supplies the layout that BaseActivity inflates for this screen.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_chat;
    }


}
