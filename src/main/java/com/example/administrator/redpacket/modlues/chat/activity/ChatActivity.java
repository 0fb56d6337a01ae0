/*
 * One-to-one chat screen between the signed-in user (fromUid) and one partner (toUid), backed by a
 * single list, mList, that feeds the RecyclerView adapter. Older history comes from the server in
 * pages through loadData, which is driven by pull-to-refresh and a min_id cursor. Live messages
 * arrive as broadcasts from MessageService and are appended at the bottom. Outgoing text, image,
 * voice, card and location messages are added to mList at once, posted to the server, and set
 * hidden (setHide(true)) when the reply code is "0". The emoji pager, tool panel, voice recorder
 * and keyboard share the space under the input box, and the click and touch handlers keep only one
 * of them open at a time. init sets toUid, fromUid, mList and the adapter, which the other
 * handlers read, so it has to run before loadData or any user input.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.administrator.redpacket.modlues.chat.adapter.ChatAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.ChatBean;
import com.example.administrator.redpacket.modlues.chat.bean.ChatForGsonBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.activity.SetPayPasswordActivity;
import com.example.administrator.redpacket.modlues.mine.activity.UpdataPhotoActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.Base64Util;
import com.example.administrator.redpacket.util.ImageCompressUtil;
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
 * Implements OnItemClickListener for the emoji GridViews built in Init_viewPager and
 * OnClickListener for the buttons wired in findViews and initEvent, so onItemClick and onClick
 * each dispatch over several sources.
 */
public class ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    public static String TAG="TAG";
    private ImageView ivBack;
    private ImageView ivSubmit;
    private RecyclerView mRecyclerView;
    PtrClassicFrameLayout ptrLayout;
    private TextView mTitle;
    /**
     * Intent extra keys. A caller puts the partner uid, display name and avatar under these, and
     * init reads them back with the same keys.
     */
    public static String TOUID="TOUID";
    public static String NAME="NAME";
    public static String HEAD="HEAD";
    /**
     * Partner uid from the TOUID extra. It is sent as "uid" on every request and compared with
     * incoming socket items to filter messages.
     */
    private String toUid;
    /**
     * Current user's uid taken from NewUserInfo in init. History items whose from_uid equals it
     * are drawn as own messages (item type 1).
     */
    private String fromUid;
    String name;
     int page  = 1;
    ChatAdapter mChatAdapter;
    /**
     * Backing list handed to ChatAdapter in init. Every change here must be followed by
     * notifyDataSetChanged, and loadData inserts older messages at the front while sends and
     * broadcasts append at the end.
     */
    List<ChatBean> mList;
    //表情页界面集合
    private ArrayList<View> pageViews;
    /**
     * One dot per entry in pageViews, blank pages included, so its indexes line up with ViewPager
     * positions.
     */
    private ArrayList<ImageView> pointViews;
    //游标显示布局
    private LinearLayout layout_point;
    //表情数据填充器
    private List<FaceAdapter> faceAdapters;
    //当前表情页
    private int current = 0;
    /**
     * Emoji pages from FaceConversionUtil. Page i here backs GridView i+1 in pageViews and
     * faceAdapters.get(i).
     */
    private List<List<ChatEmoji>> emojis;
    private EditText et_sendmessage;
    private ViewPager vp_face;
    private View faceView;
    private RelativeLayout fRelativeLayout;
    LinearLayout llTool;
    TextView tvPicture;
    TextView tvCamera;
    TextView tvRedPacket;
    /**
     * Set by the KeyboardChangeListener registered in init. When true, the panel handlers first
     * hide the input method and open their panel 200 ms later rather than at once.
     */
    boolean showKeyboard = false;
    /**
     * Folder on external storage where openCamera puts captured photos. It is created on demand
     * before the camera is launched.
     */
    private String SAVED_IMAGE_DIR_PATH =Environment.getExternalStorageDirectory().getPath()+"/sevenBo/";


    /**
     * Receives MessageService broadcasts. Each payload is decoded with StringUtil.decode and
     * parsed as JSON with an "action" string and a "data" object, and only the "SingleChat" action
     * is turned into a chat bubble.
     */
    public class IncomingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = StringUtil.decode(intent.getStringExtra(MessageService.MESSAGE));
            LogUtil.i("Tag","tag:"+message);
            Gson gson = new Gson();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(message);
                // Other actions are ignored. A missing "action" or "data" key throws
                // JSONException, which the catch below logs and swallows.
                if(jsonObject.getString("action").equals("SingleChat")){
                    ChatForGsonBean.ChatSocketItem socketItem = gson.fromJson(jsonObject.getString("data"), ChatForGsonBean.ChatSocketItem.class);
                    ChatBean chatBean = new ChatBean();
                    // Keeps only messages of this conversation, in either direction: partner to
                    // user or user to partner. The && pairs bind tighter than the ||, so each side
                    // is one full direction.
                    if(toUid.equals(socketItem.getTo_uid())&&fromUid.equals(socketItem.getUid())||(fromUid.equals(socketItem.getTo_uid())&&toUid.equals(socketItem.getUid()))){
                        chatBean.setItemType(2);
                        // Set to true here, the same state the send paths reach when the server
                        // answers code "0", so received messages show as delivered.
                        chatBean.setHide(true);
                        chatBean.setUid(socketItem.getUid());
                        chatBean.setType(socketItem.getType());
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
                        // The raw timestamp is kept as text in time2, while time below holds the
                        // formatted value.
                        chatBean.setTime2(socketItem.getTimestamp()+"");
                        chatBean.setContent(socketItem.getMessage());

                        // Normalises the timestamp to milliseconds. When its text has a decimal
                        // point, it is formatted with #.000, the integer part is kept and "000" is
                        // appended. Example: 1700000000.123 gives "1700000000.123", then
                        // "1700000000", then "1700000000000". Without a point the text is parsed
                        // unchanged.
                        String time = socketItem.getTimestamp()+"";
                        if(time.contains(".")){
                            DecimalFormat df1 = new DecimalFormat("#.000");
                            time= df1.format(socketItem.getTimestamp());
                            time = time.substring(0,time.indexOf("."));
                            time+="000";
                        }
                        LogUtil.i("tag","time"+time);
                        chatBean.setTime(TimeFormatUtil.formatTime(Long.parseLong(time)));
                        // content was first set from the generic message field. Each type check
                        // below replaces or adds the fields that type needs, and a type matching
                        // none of them keeps the generic message.
                        if(socketItem.getType().equals("text")){
                            chatBean.setContent(socketItem.getText());
                        }
                        if(socketItem.getType().equals("image")){
                            chatBean.setContent(socketItem.getImage());
                        }
                        if(socketItem.getType().equals("voice")){
                            // Voice length comes as text and is parsed as a float for the bubble.
                            // is_read equal to "0" means unread, and any other value counts as
                            // read.
                            chatBean.setDuringTime(Float.parseFloat(socketItem.getVoice().getVoiceLength()));
                            if(socketItem.getVoice().getIs_read().equals("0")) chatBean.setReaded(false);else chatBean.setReaded(true);
                            chatBean.setVid(socketItem.getVoice().getVoice_id());
                            chatBean.setContent(socketItem.getVoice().getVoice_file());
                        }
                        if(socketItem.getType().equals("redpush")){
                            chatBean.setTitle(socketItem.getRedpush().getTitle());
                            chatBean.setContent(socketItem.getRedpush().getContent());
                            chatBean.setRpid(socketItem.getRedpush().getRpid());
                            chatBean.setPic(socketItem.getRedpush().getPic());
                        }
                        if(socketItem.getType().equals("card")){
                            chatBean.setSendName(socketItem.getCard().getUsername());
                            chatBean.setSendID(socketItem.getCard().getUid());
                            chatBean.setSendHead(socketItem.getCard().getAvatar());
                        }
                        if(socketItem.getType().equals("location")){
                            chatBean.setName(socketItem.getLocation().getLocname());
                            chatBean.setAttress(socketItem.getLocation().getAddress());
                            chatBean.setLongitude(socketItem.getLocation().getLongitude());
                            chatBean.setLatitude(socketItem.getLocation().getLatitude());
                        }
                        if (socketItem.getType().equals("paper")){
                            chatBean.setContent(socketItem.getPaper().getWish());
                            chatBean.setMoney(socketItem.getPaper().getMoney());
                            chatBean.setNickName(socketItem.getPaper().getNickname());
                            chatBean.setAvator(socketItem.getPaper().getAvatar());
                            chatBean.setGiftFlag(socketItem.getPaper().getState());
                            chatBean.setPaperId(socketItem.getPaper().getPaper_id());
                            chatBean.setRavatar(socketItem.getPaper().getRavatar());
                            chatBean.setRnickname(socketItem.getPaper().getRnickname());
                            chatBean.setRtime(socketItem.getPaper().getRtime());
                        }
                        // New messages go at the bottom, and the list scrolls to them before the
                        // adapter refresh. sendRead then reports the conversation with toUid as
                        // read.
                        mList.add(chatBean);
                        mRecyclerView.smoothScrollToPosition(mList.size()-1);
                        mChatAdapter.notifyDataSetChanged();//目前先从最新的消息发送
                        sendRead();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    ImageView btn_voice_chat;
    private AudioRecorderButton mAudioRecorderButton;
    /**
     * Once the service is bound, its instance is kept and passed to the adapter. Binding starts in
     * init and is undone in onDestroy.
     */
    private ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            MessageService.MyBinder binder = (MessageService.MyBinder) service;
            ChatActivity.this.service = binder.getService();
            mChatAdapter.setMessageService(ChatActivity.this.service);
        }


        // Only logs. The service field keeps the last instance it was given.
        public void onServiceDisconnected(ComponentName className) {
            Log.v("tag", "onServiceDisconnected  A");
        }
    };
    IncomingReceiver receiver;
    MessageService service;

    /**
     * Looks up and caches the views. The input box and emoji button get their click listener here,
     * and the other listeners are attached in initEvent.
     */
    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        ivSubmit = findViewById(R.id.btn_send);
        fRelativeLayout=findViewById(R.id.rl_content);
        mRecyclerView = findViewById(R.id.recycler_view);
        ptrLayout = findViewById(R.id.ptr_layout);
        mTitle = findViewById(R.id.m_title);
        vp_face =findViewById(R.id.vp_contains);
        et_sendmessage=findViewById(R.id.et_sendmessage);
        layout_point=findViewById(R.id.iv_image);
        et_sendmessage.setOnClickListener(this);
        findViewById(R.id.btn_face).setOnClickListener(this);
        faceView=findViewById(R.id.ll_facechoose);
        llTool = findViewById(R.id.ll_tool);
        tvPicture = findViewById(R.id.tv_picture);
        tvCamera = findViewById(R.id.tv_camera);
        tvRedPacket = findViewById(R.id.tv_red_packet);

        mAudioRecorderButton = findViewById(R.id.id_recorder_button);
        btn_voice_chat = findViewById(R.id.btn_voice_chat);

    }

    @Override
    protected void initEvent() {

        ivBack.setOnClickListener(this);
        ivSubmit.setOnClickListener(this);
        // Tapping the input box closes the emoji and tool panels and scrolls to the newest message
        // 300 ms later, after the touch and any layout change it causes. The size check avoids
        // scrolling to -1 in an empty list, and returning false lets the EditText still take focus
        // and place its cursor.
        et_sendmessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_sendmessage.setCursorVisible(true);
                hideFaceView();
                if(llTool.getVisibility() == View.VISIBLE){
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
        // Pull-to-refresh loads the next older page. loadData ends the refresh animation with
        // refreshComplete on success and on error.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //加载更多数据
                loadData();
            }
        });
        et_sendmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Swaps the right-hand button icon: the add icon when the box is empty, the send icon
            // otherwise. onClick makes the same emptiness check to choose between opening the tool
            // panel and sending.
            @Override
            public void afterTextChanged(Editable editable) {
                Log.i(TAG,editable.toString());
                if(TextUtils.isEmpty(editable.toString())){
                    ivSubmit.setImageDrawable(getResources().getDrawable(R.mipmap.chat_add));
                }else{
                    ivSubmit.setImageDrawable(getResources().getDrawable(R.drawable.comment_send));
                }
            }
        });
        tvPicture.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvRedPacket.setOnClickListener(this);
        // Touching the message list closes the emoji panel, the keyboard and the tool panel.
        // Returning false leaves scrolling and item clicks to the RecyclerView.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
               if( ChatActivity.this.faceView.getVisibility() ==View.VISIBLE  ){
                ChatActivity.this.faceView.setVisibility(View.GONE);
               }
                if(showKeyboard) {
                    View focusView = getCurrentFocus();
                    KeyBordUtil.hideInputMethod(ChatActivity.this,focusView);
                }
                if(llTool.getVisibility() == View.VISIBLE){
                    llTool.setVisibility(View.GONE);
                }
                return false;
            }
        });


        btn_voice_chat.setOnClickListener(this);
        // Before recording starts, any voice playback is paused and the adapter's play animation
        // stopped. Returning false lets AudioRecorderButton handle the touch itself.
        mAudioRecorderButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                MediaManager.pause();
                if(mChatAdapter!=null) mChatAdapter.setAnimStop();
                return false;
            }
        });
        findViewById(R.id.tv_card).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);


    }

    /**
     * Sets the text with emoji codes replaced by image spans through FaceConversionUtil.
     */
    private void showText(TextView tv, CharSequence msg) {
        tv.setText(FaceConversionUtil.getInstace().getExpressionString(this, msg));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.iv_back:
                finish();
                break;
            // Asks for confirmation, then sends a friend request for toUid with a greeting built
            // from the partner's name. The server's "msg" field is shown as a toast, and a reply
            // that is not JSON is only logged.
            case R.id.m_right:
                new AlertDialog.Builder(this)
                        .setTitle("您添加"+name+"为好友")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OkGo.post("https://mp.redpacket.example/Api/Friend/Request.html")
                                        .params("token", NewUserInfo.getInstance().getToken())
                                        .params("fuid",toUid)
                                        .params("greet","你好我是"+name)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String body, Call call, Response response) {
                                                String decode="";
                                                decode = StringUtil.decode(body);
                                                LogUtil.e(TAG, decode);

                                                try {
                                                    JSONObject jsonObject = new JSONObject(decode);
                                                    ToastUtil.showToast(ChatActivity.this,jsonObject.getString("msg"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showErrorToast(ChatActivity.this);
                                            }
                                        });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            // Toggles the emoji panel. If the keyboard is up, it is hidden first and the panel is
            // shown 200 ms later, so both are not on screen together. Opening the panel also
            // leaves voice mode and closes the tool panel.
            case R.id.btn_face://表情
                if (this.faceView.getVisibility()==View.VISIBLE) {
                    this.faceView.setVisibility(View.GONE);
                } else {
                    if(showKeyboard) {
                        View focusView = getCurrentFocus();
                        KeyBordUtil.hideInputMethod(ChatActivity.this,focusView);
                        this.faceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.this.faceView.setVisibility(View.VISIBLE);
                            }
                        },200);
                    }else{
                        this.faceView.setVisibility(View.VISIBLE);
                    }
                    btn_voice_chat.setImageResource(R.mipmap.icon_chat_voice);
                    mAudioRecorderButton.setVisibility(View.GONE);
                    et_sendmessage.setVisibility(View.VISIBLE);
                    if(llTool.getVisibility() == View.VISIBLE){
                      llTool.setVisibility(View.GONE);
                    }
                }
                break;
            // The same button is "add" when the input is empty and "send" otherwise. When empty it
            // toggles the tool panel, with the same keyboard-first delay as the emoji panel, and
            // closes the emoji panel.
            case R.id.btn_send://加号
                if(TextUtils.isEmpty(et_sendmessage.getText().toString())){
                    if(llTool.getVisibility() == View.VISIBLE){
                        llTool.setVisibility(View.GONE);
                    }else {
                       if(showKeyboard){
                           View focusView = getCurrentFocus();
                           KeyBordUtil.hideInputMethod(ChatActivity.this,focusView);
                           llTool.postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   llTool.setVisibility(View.VISIBLE);
                               }
                           },200);
                       }else{
                           llTool.setVisibility(View.VISIBLE);
                       }
                        if( this.faceView.getVisibility() == View.VISIBLE){
                         this.faceView.setVisibility(View.GONE);
                        }
                    }
                }else{
                    send();
                }
                break;
            // Permission request codes 100 (album) and 101 (camera) come back through
            // onRequestPermissionsResult to the listener, which opens the picker or the camera
            // only after the permissions are granted.
            case R.id.tv_picture://照片
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                break;
            case R.id.tv_camera://相机
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                        .send();
                break;
            // Before a red packet can be sent, the profile's realname_verify status is fetched.
            // Only status "2" with pay password status "1" opens the red packet screen for a
            // result. Status "2" without a pay password opens SetPayPasswordActivity. Statuses
            // "0", "1" and "3" open UpdataPhotoActivity, and any other value does nothing.
            case R.id.tv_red_packet://红包
                OkGo.get("https://mp.redpacket.example/Api/Member/profile.html").params("token",NewUserInfo.getInstance().getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decode = StringUtil.decode(s);

                                LogUtil.e(TAG, decode);
                                try {
                                    JSONObject object = new JSONObject(decode);
                                    JSONObject jsonObject = object.getJSONObject("data");
                                    String status = jsonObject.getString("realname_verify");//0未认证 1等待人工审核  2 人工审核成功 3 人工审核失败
                                    if(status.equals("2")){
                                        if("1".equals(NewUserInfo.getInstance().getPaypwd_status())) {
                                            Intent intent = new Intent(ChatActivity.this, PersonRedPacketActivity.class);
                                            intent.putExtra("from_id",fromUid);
                                            intent.putExtra("to_id",toUid);
                                            startActivityForResult(intent,Red_packet_REQUEST_CODE);
                                        }else{
                                            Intent intent = new Intent(ChatActivity.this, SetPayPasswordActivity.class);
                                            startActivity(intent);
                                        }
                                    }else if(status.equals("3")){
                                        Intent intent4 = new Intent(ChatActivity.this,UpdataPhotoActivity.class);
                                        startActivity(intent4);
                                        ToastUtil.showToast(ChatActivity.this,"认证失败");
                                    }else if(status.equals("1")){
                                        Intent intent2 = new Intent(ChatActivity.this,UpdataPhotoActivity.class);
                                        startActivity(intent2);
                                        ToastUtil.showToast(ChatActivity.this,"实名审核中，认证完毕才可以发布");
                                    }else if(status.equals("0")){
                                        Intent intent3 = new Intent(ChatActivity.this,UpdataPhotoActivity.class);
                                        startActivity(intent3);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(ChatActivity.this);
                            }
                        });

                break;
            // Opens the friend list in select mode. The chosen friend's uid, name and avatar come
            // back in onActivityResult under Card_REQUEST_CODE.
            case R.id.tv_card://名片
                Intent intent = new Intent(this,MyFriendActivity.class);
                intent.putExtra("select",true);
                startActivityForResult(intent,Card_REQUEST_CODE);
                break;
            case R.id.tv_location://位置
                Intent intent2 = new Intent(this,LocationActivity.class);
                startActivityForResult(intent2, Location_REQUEST_CODE);
                break;
            // Switches between voice and text input. Entering voice mode hides the text box, the
            // tool panel, the keyboard and the emoji panel, and leaving it shows the text box
            // again.
            case R.id.btn_voice_chat://语音
                if(mAudioRecorderButton.getVisibility() == View.GONE){
                    btn_voice_chat.setImageResource(R.mipmap.icon_chat_text);
                    mAudioRecorderButton.setVisibility(View.VISIBLE);
                    et_sendmessage.setVisibility(View.GONE);
                    if(llTool.getVisibility() == View.VISIBLE){
                        llTool.setVisibility(View.GONE);
                    }
                    if(showKeyboard) {
                        View focusView = getCurrentFocus();
                        KeyBordUtil.hideInputMethod(ChatActivity.this,focusView);
                    }
                    if( this.faceView.getVisibility() == View.VISIBLE){
                        this.faceView.setVisibility(View.GONE);
                    }
                }else{
                    btn_voice_chat.setImageResource(R.mipmap.icon_chat_voice);
                    mAudioRecorderButton.setVisibility(View.GONE);
                    et_sendmessage.setVisibility(View.VISIBLE);
                }
                break;

        }
    }
    /**
     * Activity result codes for onActivityResult. They have to stay distinct from each other and
     * from the permission codes 100, 101 and 103, or results would be routed to the wrong branch.
     */
    private int CAMERA_REQUEST_CODE = 3; //相机requestcode
    private int ALBUM_REQUEST_CODE = 2;//  相册requestcode
    private int Red_packet_REQUEST_CODE = 4;//  赠送红包requestcode
    private int Card_REQUEST_CODE = 5;//  名片
    private int Location_REQUEST_CODE = 6;//  位置
    /**
     * Receives AndPermission results. On success, 100 opens the system image picker, 101 opens the
     * camera, and 103, requested in init, enables the recorder button.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            if (requestCode==100){
                LogUtil.e(TAG, "PermissionListener: 相册");
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent,ALBUM_REQUEST_CODE);
            }else if (requestCode==101){
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
            }else if(requestCode==103){
                mAudioRecorderButton.setPermission(true);
            }

        }
        // Reacts only when a permission is denied for good, by showing AndPermission's dialog that
        // leads to the app settings. An ordinary denial does nothing, so the user can tap again.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(ChatActivity.this, deniedPermissions)) {
                // 用AndPermission默认的提示语。
                if (requestCode==100){
                    AndPermission.defaultSettingDialog(ChatActivity.this, 100).show();
                } else if (requestCode==101){
                    AndPermission.defaultSettingDialog(ChatActivity.this, 101).show();
                }else if(requestCode == 103){
                    AndPermission.defaultSettingDialog(ChatActivity.this,103).show();
                }

                }
            }

    };
    /**
     * Path the camera writes to. It is saved and restored with the instance state, because
     * onActivityResult reads it even when the activity was recreated while the camera was open.
     */
    private String cameraPath;//拍摄照片路径
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPath = savedInstanceState.getString("cameraPath");
    }
    /**
     * Launches the camera to write a full-size photo at a new path named by the current time, such
     * as 1700000000000.png in SAVED_IMAGE_DIR_PATH. Without mounted external storage it only shows
     * a toast and leaves cameraPath unchanged.
     */
    private void openCamera() {
        File file;
        String fileState = Environment.getExternalStorageState();
        if (!fileState.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        } else {
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");// 系统常量， 启动相机的关键
            File dir;
            dir = new File(SAVED_IMAGE_DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();// 创建照片的存储目录
            }
            file = new File(cameraPath);
            // 高于6.0时通过FileProvider提供拍照存储的Uri
            Uri imageUri;
            // SDK_INT greater than M means API 24 and up, where the Uri is built through
            // FileProvider with the name from ProviderUtils. Older versions get a plain file Uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                imageUri = FileProvider.getUriForFile(this,
                        ProviderUtils.getFileProviderName(this), file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            // 指定拍照存储的路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves every branch unrun, so none of them reads data or
        // cameraPath after a cancel.
        if(resultCode!=RESULT_OK){
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        }
        // Resolves the picked content Uri to a file path through the DATA column and hands it to
        // send(path). The cursor is closed in finally, and any exception, such as a missing
        // column, is logged and the pick is dropped.
        if(requestCode==ALBUM_REQUEST_CODE){//相册返回
            try {
                Uri uri = data.getData();
                LogUtil.e(TAG, "onActivityResult: 从相册返回"+uri);
                Cursor cursor = getContentResolver().query(uri,
                        null, null, null, null);
                if(cursor!=null){
                    try {
                    if(cursor.moveToFirst()){
                        String albumPath=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        LogUtil.e(TAG, "albumPath="+albumPath);
                        send(albumPath);

                    }
                    } finally {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode==CAMERA_REQUEST_CODE){//相机返回
            LogUtil.e(TAG, "onActivityResult: 从相机返回");
            LogUtil.e(TAG, "cameraPath="+cameraPath);
            File file = new File(cameraPath);
            Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent1.setData(Uri.fromFile(file));
            sendBroadcast(intent1);
            send(cameraPath);
        }else if (requestCode==Red_packet_REQUEST_CODE){
            if (data!=null){
                ChatBean chatBean = new ChatBean();
                chatBean.setType("paper");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
               Date date = new Date();// new Date()为获取当前系统时间
                long currentTime = System.currentTimeMillis();
                chatBean.setTime(TimeFormatUtil.formatTime(currentTime));
                chatBean.setTime3(currentTime+"");
                chatBean.setHide(true);
                LogUtil.i("TAG",data.getStringExtra("paper_id"));
                chatBean.setPaperId(data.getStringExtra("paper_id"));
                chatBean.setContent(data.getStringExtra("wish"));
                mList.add(chatBean);
                mRecyclerView.smoothScrollToPosition(mList.size()-1);
                mChatAdapter.notifyDataSetChanged();
            }
        }else if(requestCode==Card_REQUEST_CODE){
            final String uid = data.getStringExtra("uid");
            String name = data.getStringExtra("name");
            String avatar = data.getStringExtra("avatar");
            final ChatBean chatBean = new ChatBean();
            chatBean.setType("card");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
            Date date = new Date();// new Date()为获取当前系统时间
            long currentTime = System.currentTimeMillis();
            chatBean.setTime(TimeFormatUtil.formatTime(currentTime));
            chatBean.setTime3(currentTime+"");
            chatBean.setSendHead(avatar);
            chatBean.setSendID(uid);
            chatBean.setSendName(name);
            mList.add(chatBean);
            mRecyclerView.smoothScrollToPosition(mList.size()-1);
            mChatAdapter.notifyDataSetChanged();//目前先从最新的消息发送
            OkGo.post("https://mp.redpacket.example/api/Single_Chat/send.html")
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("type","card")
                    .params("message",uid)
                    .params("uid",toUid)
                    .params("timestamp",System.currentTimeMillis()+"")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            String decode="";
                            decode = StringUtil.decode(body);
                            LogUtil.e(TAG, decode);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(decode);
                                String code = jsonObject.getString("code");
                                if("0".equals(code)){
                                    chatBean.setHide(true);
                                }
                                mChatAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(ChatActivity.this);
                        }
                    });


        }else if(requestCode == Location_REQUEST_CODE){
            final ChatBean chatBean = new ChatBean();
            chatBean.setType("location");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
            Date date = new Date();// new Date()为获取当前系统时间
            long currentTime = System.currentTimeMillis();
            chatBean.setTime(TimeFormatUtil.formatTime(currentTime));
            chatBean.setTime3(currentTime+"");
            chatBean.setAttress(data.getStringExtra("attress"));
            chatBean.setName(data.getStringExtra("name"));
            LogUtil.i("tag","latitude"+data.getStringExtra("latitude"));
            chatBean.setLatitude(data.getStringExtra("latitude"));
            chatBean.setLongitude(data.getStringExtra("longitude"));

            mList.add(chatBean);
            mRecyclerView.smoothScrollToPosition(mList.size()-1);
            mChatAdapter.notifyDataSetChanged();//目前先从最新的消息发送
            OkGo.post("https://mp.redpacket.example/api/Single_Chat/send.html")
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("type","location")
                    .params("message",data.getStringExtra("name")+"[location]"+data.getStringExtra("attress")+"[location][location]"+data.getStringExtra("longitude")+","+data.getStringExtra("latitude"))
                    .params("uid",toUid)
                    .params("timestamp",System.currentTimeMillis()+"")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            String decode="";
                            decode = StringUtil.decode(body);
                            LogUtil.e(TAG, decode);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(decode);
                                String code = jsonObject.getString("code");
                                if("0".equals(code)){
                                    chatBean.setHide(true);
                                }
                                mChatAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(ChatActivity.this);
                        }
                    });


        }

    }

    /**
     * Sends an image from a local path. It compresses on a worker thread, reads the compressed
     * file, Base64-encodes it, appends the bubble on the UI thread and posts type "image" with the
     * encoded text as the message. An I/O error shows an "image send failed" toast on the UI
     * thread, and a compression failure is only logged.
     */
    public void send(final String path){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageCompressUtil.compressSingelPath(path, new ImageCompressUtil.CompressListener() {
                    @Override
                    public void compressSingelPathSuccessed(final String filePath) {
                         super.compressSingelPathSuccessed(path);
                        try {
                            LogUtil.e(TAG, "compressSingelPathSuccessed: "+filePath);
                            File file=new File(filePath);
                            FileInputStream fin = new FileInputStream(file);
                            // The buffer is sized from the file length, and Base64 turns every 3
                            // bytes into 4 characters. With DEFAULT it also breaks lines every 76
                            // characters, so a 30,000-byte file gives 40,000 characters plus line
                            // breaks.
                            final byte[] buffer = new byte[(int)file.length()];
                            try {
                                fin.read(buffer);
                            } finally {
                                fin.close();
                            }
                            final String encodedfile = Base64.encodeToString(buffer, Base64.DEFAULT);
                            // An empty encoding, as from a zero-length file, sends nothing and
                            // adds no bubble.
                            if (!TextUtils.isEmpty(encodedfile)){

                                final ChatBean chatBean = new ChatBean();
                                chatBean.setItemType(1);
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
                                Date date = new Date();// new Date()为获取当前系统时间
                                chatBean.setContent(encodedfile);
                                long currentTime = System.currentTimeMillis();
                                chatBean.setTime(TimeFormatUtil.formatTime(currentTime));
                                chatBean.setTime3(currentTime+"");
                                chatBean.setUid(fromUid);
                                chatBean.setType("image");
                                // mList and the views may only be changed on the UI thread, so the
                                // bubble is added there while this callback runs on the worker
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mList.add(chatBean);
                                        mRecyclerView.smoothScrollToPosition(mList.size()-1);
                                        mChatAdapter.notifyDataSetChanged();//目前先从最新的消息发送
                                    }
                                });
                                OkGo.post("https://mp.redpacket.example/api/Single_Chat/send.html")
                                        .params("token", NewUserInfo.getInstance().getToken())
                                        .params("type","image")
                                        .params("message",encodedfile)
                                        .params("uid",toUid)
                                        .params("timestamp",System.currentTimeMillis()+"")
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String body, Call call, Response response) {
                                                String decode="";
                                                decode = StringUtil.decode(body);
                                                LogUtil.e(TAG, decode);
                                                JSONObject jsonObject;
                                                try {
                                                    jsonObject = new JSONObject(decode);
                                                    String code = jsonObject.getString("code");
                                                    if("0".equals(code)){
                                                        chatBean.setHide(true);
                                                    }
                                                    mChatAdapter.notifyDataSetChanged();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showErrorToast(ChatActivity.this);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(ChatActivity.this, "图片发送失败");
                                }
                            });
                        }

                    }

                    @Override
                    public void failed() {
                        super.failed();
                        Log.i(TAG,"failed");
                    }
                });
            }
        }).start();
    }




    /**
     * Sends a recorded voice clip. The file is Base64-encoded first, and if that throws, a toast
     * is shown and nothing is added or posted. Otherwise the bubble keeps the encoded data, the
     * local path and the duration, and the post adds voiceLength in seconds as given by the
     * recorder.
     */
    private void send(String path,float during){
        String file="";
        try {
            file = Base64Util.encodeBase64File(path);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "base64 编码出错");
            return;
        }
        final ChatBean chatBean = new ChatBean();
        chatBean.setItemType(1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        Date date = new Date();// new Date()为获取当前系统时间
        chatBean.setContent(file);
        long currentTime = System.currentTimeMillis();
        chatBean.setTime(TimeFormatUtil.formatTime(currentTime));
        chatBean.setTime3(currentTime+"");
        chatBean.setDuringTime(during);
        chatBean.setUid(fromUid);
        chatBean.setType("voice");
        chatBean.setFileName(path);
        mList.add(chatBean);
        mChatAdapter.notifyDataSetChanged();//目前先从最新的消息发送
        mRecyclerView.smoothScrollToPosition(mList.size()-1);

        OkGo.post("https://mp.redpacket.example/api/Single_Chat/send.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type","voice")
                .params("message",file)
                .params("uid",toUid)
                .params("voiceLength",during)
                .params("timestamp",System.currentTimeMillis()+"")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        String decode="";
                        decode = StringUtil.decode(body);
                        LogUtil.e(TAG, decode);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(decode);
                            String code = jsonObject.getString("code");
                            if("0".equals(code)){
                                chatBean.setHide(true);
                            }
                            mChatAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(ChatActivity.this);
                    }
                });
    }


    /**
     * Sends the trimmed input as a text message, and blank input does nothing. The bubble is added
     * before the post, and the box is cleared only when the server answers code "0", so the text
     * stays for another try on failure.
     */
    private void send(){
        String message = et_sendmessage.getText().toString().trim();
        if (!TextUtils.isEmpty(message)){
                final ChatBean chatBean = new ChatBean();
                chatBean.setItemType(1);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
                Date date = new Date();// new Date()为获取当前系统时间
                chatBean.setContent(message);
                long currentTime = System.currentTimeMillis();
                chatBean.setTime(TimeFormatUtil.formatTime(currentTime));
                chatBean.setTime3(currentTime+"");
                chatBean.setUid(fromUid);
                chatBean.setType("text");
                mList.add(chatBean);
                mChatAdapter.notifyDataSetChanged();//目前先从最新的消息发送
                OkGo.post("https://mp.redpacket.example/api/Single_Chat/send.html")
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("type","text")
                        .params("message",message)
                        .params("uid",toUid)
                        .params("timestamp",System.currentTimeMillis()+"")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                String decode="";
                                decode = StringUtil.decode(body);
                                LogUtil.e(TAG, decode);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(decode);
                                    String code = jsonObject.getString("code");
                                    if("0".equals(code)){
                                        chatBean.setHide(true);
                                        et_sendmessage.setText("");
                                    }
                                    mChatAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(ChatActivity.this);
                            }
                        });
                mChatAdapter.notifyDataSetChanged();
                mRecyclerView.smoothScrollToPosition(mList.size()-1);

        }
    }



    /**
     * Reads the partner's uid, name and avatar, builds mList and the adapter, binds MessageService
     * and registers the broadcast receiver, then sets up the emoji pager, requests recorder
     * permissions (code 103) and routes finished recordings to send(path, seconds).
     */
    @Override
    protected void init() {
        toUid = getIntent().getStringExtra(TOUID);
        name = getIntent().getStringExtra(NAME);
        mTitle.setText(name);
        fromUid = NewUserInfo.getInstance().getUid();
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        mList = new ArrayList<>();
        String head = getIntent().getStringExtra(HEAD);
        mChatAdapter = new ChatAdapter(mList,head);
        mRecyclerView.setAdapter(mChatAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Binding and receiver registration are paired with unbindService and unregisterReceiver
        // in onDestroy.
        bindService(new Intent(this, MessageService.class), conn, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter(MessageService.BROADDCAST);
        receiver = new IncomingReceiver();
        registerReceiver(receiver, filter);

        // Tapping an avatar opens PostCard3Activity with the uid and user type stored on that
        // item. loadData fills user type for history, while items from sends and broadcasts keep
        // whatever ChatBean defaults to.
        mChatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch(view.getId()){
                    case R.id.iv_head:
                        Intent intent = new Intent(ChatActivity.this, PostCard3Activity.class);
                        intent.putExtra("uid",mList.get(position).getUid());
                        intent.putExtra("type",mList.get(position).getUser_type()+"");
                        startActivity(intent);
                        break;
                }
            }
        });



        KeyboardChangeListener onGlobalLayoutListener = new KeyboardChangeListener(this);
        onGlobalLayoutListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                Log.d(TAG, "isShow = [" + isShow + "], keyboardHeight = ["
                        + keyboardHeight + "]");
                showKeyboard = isShow;

            }
        });

            // Order matters: Init_viewPager builds pageViews from emojis, Init_Point makes one dot
            // per page, and Init_Data attaches the adapter and page listener that use both.
            emojis=FaceConversionUtil.getInstace().emojiLists;//表情数据
            Init_viewPager();
            Init_Point();
            Init_Data();


        AndPermission.with(this)
                .requestCode(103)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
                .send();
        mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                send(filePath,seconds);
            }
        });

    }

    /**
     * Returns true only when the emoji panel was open and has now been hidden.
     */
    public boolean hideFaceView(){
        if(faceView.getVisibility()==View.VISIBLE){
            faceView.setVisibility(View.GONE);
            return true;
        }else {
            return false;
        }
    }



    /**
     * Builds the pager pages: a transparent blank page at each end, with one 7-column GridView per
     * emoji page between them. With 3 emoji pages this gives 5 pages, where 0 and 4 are blank and
     * page i holds emojis.get(i-1).
     */
    private void Init_viewPager() {
        pageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(this);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);

        faceAdapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(this);
            FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(this);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        // 右侧添加空页
        View nullView2 = new View(this);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * 初始化游标
     */
    private void Init_Point() {

        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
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
     * Starts on page 1, the first real page, so current is 0. current is always the page position
     * minus 1 and indexes faceAdapters in onItemClick.
     */
    private void Init_Data() {
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));

        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Example: page 3 sets current to 2, so taps use faceAdapters.get(2). Landing on
                // blank page 0 briefly sets current to -1, then setCurrentItem(1) fires this
                // callback again and sets it back to 0.
                current = position - 1;
                // 绘制游标
                draw_Point(position);
                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        vp_face.setCurrentItem(position + 1);// 第二屏 会再次实现该回调方法实现跳转.
                        pointViews.get(1).setBackgroundResource(R.drawable.d2);
                    } else {
                        vp_face.setCurrentItem(position - 1);// 倒数第二屏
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
     * 绘制游标背景
     */
    public void draw_Point(int index) {
        // Highlights the dot at index and clears the rest. Index 0 is skipped because its dot is
        // always hidden.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The grid that was tapped always belongs to the current page, so its adapter and position
        // pick the emoji.
        ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
        // The delete icon removes one emoji code as a unit: if the character before the cursor is
        // "]", everything back to the previous "[" is deleted. Example: "hi[smile]" with the
        // cursor at 9 finds "[" at 2 and deletes 2 to 9, leaving "hi". Otherwise one character is
        // removed.
        if (emoji.getId() == R.drawable.face_del_icon) {
            int selection = et_sendmessage.getSelectionStart();
            String text = et_sendmessage.getText().toString();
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
        // Adds the emoji as a span built from its id and code text. The early return above skips
        // this after a whole code is deleted.
        if (!TextUtils.isEmpty(emoji.getCharacter())) {
            SpannableString spannableString = FaceConversionUtil.getInstace()
                    .addFace(this, emoji.getId(), emoji.getCharacter());
            et_sendmessage.append(spannableString);

        }
    }

    @Override
    public void onResume(){
        super.onResume();
        LogUtil.i("tag","onresume");
            try {
                // Closes any open keyboard when the screen comes back. An exception from the
                // helper is logged so onResume still ends normally.
                if (getCurrentFocus() != null) {
                    KeyBordUtil.hideInputMethod(this, getCurrentFocus());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops voice playback and the adapter's animation so audio does not go on while the
        // screen is in the background.
        if(mChatAdapter!=null) mChatAdapter.setAnimStop();
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity. loadData is the only request here that sets
        // that tag.
        OkGo.getInstance().cancelTag(this);
        if(conn!=null) unbindService(conn);
        if(receiver!=null) unregisterReceiver(receiver);
        MediaManager.release();
    }

    /**
     * Paging cursor for loadData. "0" means the first, newest page, and after each page it takes
     * the min_id from the response.
     */
    String start_Id = "0";
    @Override
    protected void loadData() {
        // Fetches one page of history with this conversation before start_Id. A reply that is not
        // JSON ends the refresh and shows an error toast, and a code other than "0" shows the
        // message and closes the screen.
        OkGo.post("https://mp.redpacket.example/api/Single_Chat/view.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid",toUid)
                .params("min_id",start_Id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        String decode = StringUtil.decode(body);
                        LogUtil.e(TAG, "onSuccess: "+decode);
                        Gson gson = new Gson();
                        ChatForGsonBean chatForGsonBeans;
                        try {
                            chatForGsonBeans = gson.fromJson(decode, ChatForGsonBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ptrLayout.refreshComplete();
                            ToastUtil.showErrorToast(ChatActivity.this);
                            return;
                        }
                        if(!chatForGsonBeans.getCode().equals("0")){
                            ToastUtil.showToast(ChatActivity.this,chatForGsonBeans.getMsg());
                            finish();
                            return;
                        }
                        List<ChatBean> list = new ArrayList<>();
                        if(chatForGsonBeans.getData().getList().size()>0)
                            for(int i = chatForGsonBeans.getData().getList().size()-1;i>=0;i--){
                                ChatForGsonBean.ChatItem chatListBean = chatForGsonBeans.getData().getList().get(i);
                                ChatBean chatBean = new ChatBean();
                                 // The sender decides the side: the user's own messages get item
                                 // type 1 and their user type, the partner's get item type 2 and
                                 // the user type the response reports for the partner.
                                 if(chatListBean.getFrom_uid().equals(fromUid)) {
                                    chatBean.setItemType(1);
                                    chatBean.setHide(true);
                                    chatBean.setUid(fromUid);
                                     chatBean.setUser_type(NewUserInfo.getInstance().getUser_type());
                                }else{
                                    chatBean.setItemType(2);
                                    chatBean.setHide(true);
                                    chatBean.setUid(toUid);
                                     chatBean.setUser_type(chatForGsonBeans.getData().getUser_type());

                                }
                                chatBean.setType(chatListBean.getType());
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
                                chatBean.setTime2(chatListBean.getStime());
                                chatBean.setContent(chatListBean.getMessage());
                                // stime is in seconds and multiplied by 1000 for formatTime.
                                // Example: "1700000000" becomes 1700000000000 milliseconds.
                                chatBean.setTime(TimeFormatUtil.formatTime(Long.parseLong(chatListBean.getStime())*1000L));
                                if(chatListBean.getType().equals("text")){
                                    chatBean.setContent(chatListBean.getText());
                                }
                                if(chatListBean.getType().equals("image")){
                                    chatBean.setContent(chatListBean.getImage());
                                }
                                if(chatListBean.getType().equals("voice")){
                                    chatBean.setDuringTime(Float.parseFloat(chatListBean.getVoice().getVoiceLength()));
                                    if(chatListBean.getVoice().getIs_read().equals("0")) chatBean.setReaded(false);else chatBean.setReaded(true);
                                    chatBean.setVid(chatListBean.getVoice().getVoice_id());
                                    chatBean.setContent(chatListBean.getVoice().getVoice_file());
                                }
                                if(chatListBean.getType().equals("redpush")){
                                    chatBean.setTitle(chatListBean.getRedpush().getTitle());
                                    chatBean.setContent(chatListBean.getRedpush().getContent());
                                    chatBean.setRpid(chatListBean.getRedpush().getRpid());
                                    chatBean.setPic(chatListBean.getRedpush().getPic());
                                }
                                if(chatListBean.getType().equals("card")){
                                    chatBean.setSendName(chatListBean.getCard().getUsername());
                                    chatBean.setSendID(chatListBean.getCard().getUid());
                                    chatBean.setSendHead(chatListBean.getCard().getAvatar());
                                }
                                if(chatListBean.getType().equals("location")){
                                    chatBean.setName(chatListBean.getLocation().getLocname());
                                    chatBean.setAttress(chatListBean.getLocation().getAddress());
                                    chatBean.setLongitude(chatListBean.getLocation().getLongitude());
                                    chatBean.setLatitude(chatListBean.getLocation().getLatitude());
                                }
                                if (chatListBean.getType().equals("paper")){
                                    chatBean.setContent(chatListBean.getPaper().getWish());
                                    chatBean.setMoney(chatListBean.getPaper().getMoney());
                                    chatBean.setNickName(chatListBean.getPaper().getNickname());
                                    chatBean.setAvator(chatListBean.getPaper().getAvatar());
                                    chatBean.setGiftFlag(chatListBean.getPaper().getState());
                                    chatBean.setPaperId(chatListBean.getPaper().getPaper_id());
                                    chatBean.setRavatar(chatListBean.getPaper().getRavatar());
                                    chatBean.setRnickname(chatListBean.getPaper().getRnickname());
                                    chatBean.setRtime(chatListBean.getPaper().getRtime());
                                }
                                mList.add(chatForGsonBeans.getData().getList().size()-i-1,chatBean);
                            }
                        ptrLayout.refreshComplete();
                        mChatAdapter.notifyDataSetChanged();
                        // Scrolls to the bottom only on the first page, checked before start_Id
                        // moves on, so loading older pages keeps the view near the top.
                        if(start_Id.equals("0")&&mList.size()>0){
                            mRecyclerView.smoothScrollToPosition(mList.size()-1);
                        }
                        start_Id = chatForGsonBeans.getData().getMin_id();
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
                        ToastUtil.showErrorToast(ChatActivity.this);
                    }
                });
    }


    /**
     * Tells the server that messages from toUid have been read. The reply is only decoded and
     * logged, and an HTTP error shows a toast.
     */
    private void sendRead(){
        OkGo.post("https://mp.redpacket.example/api/Single_Chat/read.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid",toUid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        String decode="";
                        decode = StringUtil.decode(body);
                        LogUtil.e(TAG, decode);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(decode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(ChatActivity.this);
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_chat;
    }

}
