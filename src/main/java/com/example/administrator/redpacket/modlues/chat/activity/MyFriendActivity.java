/*
 * Shows the signed-in user's friends as a list grouped by letter, with a letter index bar and
 * sticky group headers, and runs a friend-tap action that depends on how the screen was opened.
 * init binds MessageService, reads the mode flags from the launching Intent and requests the
 * friend list; the response is flattened into mList, which setRecyclerView then hands to the
 * adapter, the header decoration and the side index. The side index and the scroll listener keep
 * mCurrentLetterIndex in step so that scrolling moves the highlighted letter and tapping a letter
 * scrolls the list. Extra modes choose a friend to return to the caller ("select"), send a
 * location message over the bound service ("send"), or pick several friends to invite into a group
 * ("more_select").
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.FriendAdapter;
import com.example.administrator.redpacket.modlues.chat.adapter.FriendHeaderDecoration;
import com.example.administrator.redpacket.modlues.chat.bean.FriendBean;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CircleTextView;
import com.example.administrator.redpacket.widget.SideView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the SideView listener, this activity receives letter taps through showTextView and answers
 * isCanScroll, which lets the index ask whether the list can still scroll down.
 */
public class MyFriendActivity extends BaseActivity implements SideView.OnTextClickListener {

    /**
     * Height in dp of each sticky letter header. The same value goes to FriendHeaderDecoration and
     * to the scroll offset in scrollToPosition, so both treat a header as the same size.
     */
    private static final int STICK_HEIGHT = 25;


    RecyclerView mRecyclerView;
    SideView mSlideView;
    CircleTextView mTvCircle;
    ImageView mBack;
    String TAG = "TAG";
    /**
     * Friends from every letter group joined into one list: A to Z first, then the "#" group. The
     * adapter, the header decoration and the click handlers all read it by the same index. It
     * stays null until the friend list request succeeds.
     */
    private ArrayList<FriendBean.DataItemBean> mList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Distinct py keys of mList, in the order they first appear, which the SideView draws as its
     * letters. An index into this list has the same meaning as mCurrentLetterIndex.
     */
    private List<String> mPinyinList;
    private RecyclerViewSrollListener mScrollListener;
    /**
     * mList index of the first friend under the last tapped letter. If no friend matches a letter,
     * it keeps its previous value.
     */
    private int mSelectPosition;
    /**
     * Index into mPinyinList of the letter the index bar shows. showTextView sets it from a tap,
     * and the scroll listener moves it one step at a time.
     */
    private int mCurrentLetterIndex;
    TextView mNearbyPerson;
    /**
     * Set only once the binding in init connects; until then it is null and location sends are
     * skipped.
     */
    MessageService service;
    /**
     * Mode flags read from the launching Intent in init: select returns the tapped friend as a
     * result, send shares a location with the tapped friend, and more_select toggles checkmarks
     * for a group invite. The click handlers test more_select first, then send, then select.
     */
    boolean select = false;
    boolean send = false;
    boolean more_select = false;
    /**
     * Target group id, used only in more_select mode for the invite call and passed on to the
     * search screen.
     */
    String qid = "";
    /**
     * Takes the MessageService instance out of the binder once the service connects;
     * onServiceDisconnected only logs and leaves the reference in place.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MessageService.MyBinder binder = (MessageService.MyBinder) service;
            MyFriendActivity.this.service = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            Log.v("tag", "onServiceDisconnected  A");
        }
    };
    /**
     * Request codes for the search and group screens; onActivityResult uses them to choose how to
     * react to a RESULT_OK return.
     */
    public static final int search_person_request_code=2;
    public static final int group_request_code=3;

    TextView mTvSearch;

    @Override
    protected void findViews() {
        // Binds the views; m_right becomes mNearbyPerson, which init may hide or relabel depending
        // on the mode.
        mTvSearch = findViewById(R.id.tv_search);
        mRecyclerView = findViewById(R.id.recycler_view);
        mSlideView = findViewById(R.id.slide_view);
        mTvCircle = findViewById(R.id.tv_circle);
        mNearbyPerson= findViewById(R.id.m_right);
        mBack=findViewById(R.id.m_back);
    }

    @Override
    protected void initEvent() {
        // Closes this screen without setting a result.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFriendActivity.this.finish();
            }
        });
        // Opens the person search for a result and passes along the current mode, so picking a
        // person there behaves as it would here. The search's result comes back through
        // onActivityResult.
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyFriendActivity.this, SearchPersonActivity.class);
                if (more_select){
                    intent.putExtra("more_select",true);
                    intent.putExtra("group_id",qid);
                }
                if (select){
                    intent.putExtra("select",true);
                }
                if (send){
                    intent.putExtra("send",true);
                    intent.putExtra("attress",getIntent().getStringExtra("attress"));
                    intent.putExtra("name",getIntent().getStringExtra("name"));
                    // Prefixing "" means a missing extra is passed as the text "null", not as
                    // null; for example, no latitude extra becomes "null".
                    intent.putExtra("latitude",""+getIntent().getStringExtra("latitude"));
                    intent.putExtra("longitude",""+getIntent().getStringExtra("longitude"));
                }
                startActivityForResult(intent,search_person_request_code);
                // Passing 0 for both animations turns off the transition.
                overridePendingTransition(0,0);
            }
        });
        mNearbyPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In more_select mode the button finishes the invite; otherwise it opens
                // SearchActivity.
                if (more_select){
                    // Joins the uids of checked friends with commas and no trailing comma; checked
                    // uids 12, 30 and 7 give "12,30,7".
                    StringBuilder sb=new StringBuilder();
                    boolean isFrist=true;
                    for (FriendBean.DataItemBean item:mList){
                        if (item.isSelect()){
                            if (isFrist){
                                sb.append(item.getUid());
                                isFrist=false;
                            }else {
                                sb.append(","+item.getUid());
                            }
                        }
                    }
                    String uids=sb.toString();
                    // When nothing is checked the string is empty, so a toast is shown and no
                    // request or dialog is made.
                    if (TextUtils.isEmpty(uids)){
                        ToastUtil.showToast(MyFriendActivity.this,"请选择要添加的好友");
                    }else {
                        new AlertDialog.Builder(MyFriendActivity.this)
                                .setTitle("确认框")
                                .setMessage("你确认添加下列选中好友")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    //设置取消按钮的点击事件
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();   //关闭dialog
                                    }
                                })
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    //设置确定按钮的点击事件
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Posts the invite only after the user confirms, sending
                                        // the token, the joined uids and qid. Tagging with this
                                        // only labels the request; nothing here cancels by that
                                        // tag.
                                        OkGo.post("https://mp.redpacket.example/api/qun/invite.html").tag(this)
                                                .params("token", NewUserInfo.getInstance().getToken())
                                                .params("uids",uids)
                                                .params("qid",qid)
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onSuccess(String s, Call call, Response response) {
                                                        // The body goes through StringUtil.decode before it
                                                        // is parsed as JSON.
                                                        String json = StringUtil.decode(s);
                                                        LogUtil.e("TAG", json);
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(json);
                                                            String code = jsonObject.getString("code");
                                                            String msg = jsonObject.getString("msg");
                                                            ToastUtil.showToast(MyFriendActivity.this, msg);
                                                            // Shows the server's msg whatever the result, but
                                                            // closes the screen only when code is "0". A reply
                                                            // without code or msg ends in the JSONException
                                                            // branch with no toast.
                                                            if (code.equals("0")) {
                                                               finish();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Call call, Response response, Exception e) {
                                                        super.onError(call, response, e);
                                                        ToastUtil.showErrorToast(MyFriendActivity.this);
                                                    }
                                                });
                                    }
                                }).create().show();
                    }
                }else {
                    startActivity(new Intent(MyFriendActivity.this, SearchActivity.class));
                }
            }
        });
        // Connects letter taps on the index bar to showTextView, and list scrolling to the
        // listener that moves the highlighted letter.
        mSlideView.setOnTextClickListener(this);
        mScrollListener = new RecyclerViewSrollListener();
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    protected void onDestroy() {
        // Unbinds the connection made in init. conn is set when the activity is created and is not
        // reassigned in this class.
        super.onDestroy();
        if (null!=conn) {
            unbindService(conn);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init() {
        // BIND_AUTO_CREATE starts MessageService if it is not running. The connection is
        // asynchronous, so service may still be null when the list first shows.
        Intent intentService = new Intent(this, MessageService.class);
        bindService(intentService, conn, BIND_AUTO_CREATE);

       select = getIntent().getBooleanExtra("select",false);
        // Both select and send hide the right-hand button, so group search and invite are not
        // offered in those modes.
        if (select) {

            mNearbyPerson.setVisibility(View.GONE);
        }
        send = getIntent().getBooleanExtra("send",false);
        if (send) {

            mNearbyPerson.setVisibility(View.GONE);
        }
        more_select= getIntent().getBooleanExtra("more_select",false);
        // In more_select mode the right button becomes a "done" button that sends the invite; its
        // text is set and its drawables are cleared.
        if (more_select){
            qid=getIntent().getStringExtra("group_id");
            mNearbyPerson.setText("完成");
            mNearbyPerson.setCompoundDrawables(null,null,null,null);
        }
        //设置标题栏和状态栏颜色一致
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        // The status bar and the top bar both use App.getMainColor, parsed with Color.parseColor.
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // The index bar gets an empty list first; setRecyclerView fills the same list and calls
        // setData again once friends arrive.
        mPinyinList = new ArrayList<>();
        mSlideView.setData(mPinyinList);
        //加载好友列表
        OkGo.get("https://mp.redpacket.example/Api/Friend/my.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: "+json);
                        Gson gson = new Gson();
                        // mList is created here, in the response, so a list is built for every
                        // successful reply, even one that fails to parse.
                        mList = new ArrayList<>();
                        try {
                            FriendBean friendBean = gson.fromJson(json, FriendBean.class);
                            // Appends the groups in fixed A to Z order, and this order decides
                            // every row position. addFriend skips any group that comes back null.
                            addFriend(friendBean.getData().getA());
                            addFriend(friendBean.getData().getB());
                            addFriend(friendBean.getData().getC());
                            addFriend(friendBean.getData().getD());
                            addFriend(friendBean.getData().getE());
                            addFriend(friendBean.getData().getF());
                            addFriend(friendBean.getData().getG());
                            addFriend(friendBean.getData().getH());
                            addFriend(friendBean.getData().getI());
                            addFriend(friendBean.getData().getJ());
                            addFriend(friendBean.getData().getK());
                            addFriend(friendBean.getData().getL());
                            addFriend(friendBean.getData().getM());
                            addFriend(friendBean.getData().getN());
                            addFriend(friendBean.getData().getO());
                            addFriend(friendBean.getData().getP());
                            addFriend(friendBean.getData().getQ());
                            addFriend(friendBean.getData().getR());
                            addFriend(friendBean.getData().getS());
                            addFriend(friendBean.getData().getT());
                            addFriend(friendBean.getData().getU());
                            addFriend(friendBean.getData().getV());
                            addFriend(friendBean.getData().getW());
                            addFriend(friendBean.getData().getX());
                            addFriend(friendBean.getData().getY());
                            addFriend(friendBean.getData().getZ());
                            // The "#" group is read with org.json because of its key and is
                            // appended last. If "data" or "#" is missing, only this group is lost
                            // and the letters already added remain.
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                ArrayList<FriendBean.DataItemBean> l = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("#");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    l.add(gson.fromJson(jsonArray.getString(i), FriendBean.DataItemBean.class));
                                }
                                addFriend(l);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                           // setRecyclerView is called after both success and a Gson failure, so
                           // whatever groups were added before the error still show.
                           setRecyclerView();
                        } catch (Exception e) {
                            setRecyclerView();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.d( "错误了");
                    }
                });
    }

    /**
     * Builds the list UI from mList; it needs mList to be non-null and relies on it already being
     * in group order.
     */
    public void setRecyclerView() {
        // The LinkedHashSet drops repeated py keys but keeps first-seen order; py values A, A, B,
        // D give the letters A, B, D.
        Set<String> set = new LinkedHashSet<>();
        for (FriendBean.DataItemBean item : mList) {
            set.add(item.getPy());
        }
        // Appends to mPinyinList, which is the same list the SideView already holds, so setData
        // and invalidate redraw it with the new letters.
        mPinyinList.addAll(set);
        mSlideView.setData(mPinyinList);
        mSlideView.invalidate();
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter gets more_select so it can show the selection state of each row.
        FriendAdapter friendAdapter = new FriendAdapter(R.layout.friend_list_item, mList, more_select);
        //添加头部的群聊
        View headerView = getLayoutInflater().inflate(R.layout.header_my_friend, null);
        headerView.findViewById(R.id.ll_my_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyFriendActivity.this,GroupActivity.class );
                if (send){
                    intent.putExtra("send",true);
                    intent.putExtra("attress",getIntent().getStringExtra("attress"));
                    intent.putExtra("name",getIntent().getStringExtra("name"));
                    intent.putExtra("latitude",""+getIntent().getStringExtra("latitude"));
                    intent.putExtra("longitude",""+getIntent().getStringExtra("longitude"));
                }

                startActivityForResult(intent,group_request_code);
            }
        });
        // In select and more_select modes the group entry is hidden, since only single friends can
        // be the answer there.
        if (select){
            headerView.setVisibility(View.GONE);
        }
        if (more_select){
            headerView.setVisibility(View.GONE);
        }

        friendAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(friendAdapter);
        //添加字母分组头
        int decorationColor = ContextCompat.getColor(this, R.color.window_background);
        FriendHeaderDecoration decoration = new FriendHeaderDecoration(STICK_HEIGHT, decorationColor, this);
        decoration.setDatas(mList);
        //RecyclerView添加ItemDecoration
        mRecyclerView.addItemDecoration(decoration);
        //添加好友数量
        View footView = LayoutInflater.from(this).inflate(R.layout.friend_list_footer, null, false);
        TextView tvCount = footView.findViewById(R.id.tv_count);
        tvCount.setText(mList.size() + "位好友");
        friendAdapter.addFooterView(footView);
        // Handles taps on child views inside a row, as opposed to the whole row below. It differs
        // from the row tap only in its default case.
        friendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            /**
             * 行item中，子View 的点击事件
             */
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // In more_select mode a tap flips the friend's checkmark and redraws the list; the
                // invite button later collects every checked friend.
                if (more_select){
                    mList.get(position).setSelect(!mList.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                }else {
                    if (send) {
                        // In send mode a confirmation dialog shows the friend's nickname, avatar
                        // and the address before the location is sent.
                        View dview = getLayoutInflater().inflate(R.layout.dialog_send_location, null);
                        final AlertDialog alertDialog = new AlertDialog.Builder(MyFriendActivity.this).setView(dview).create();
                        dview.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        dview.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                Gson gson = new Gson();
                                if (service != null) {
                                    SocketDataBean bean = new SocketDataBean();
                                    bean.setAction("send");
                                    SocketDataBean.DataBean dataBean = new SocketDataBean.DataBean();
                                    dataBean.setTouid(mList.get(position).getUid());
                                    dataBean.setToken(NewUserInfo.getInstance().getToken());
                                    // The message joins name, address and coordinates with
                                    // "[location]" markers; name "Cafe", address "Main St",
                                    // longitude 116.3 and latitude 39.9 give "Cafe[location]Main
                                    // St[location][location]116.3,39.9".
                                    dataBean.setMsg(getIntent().getStringExtra("name") +
                                            "[location]" + getIntent().getStringExtra("attress") +
                                            "[location][location]" +
                                            getIntent().getStringExtra("longitude") + "," +
                                            getIntent().getStringExtra("latitude"));
                                    // The timestamp is the current time in milliseconds, sent as a
                                    // decimal string.
                                    dataBean.setTimestamp(System.currentTimeMillis() + "");
                                    dataBean.setType("location");
                                    bean.setData(dataBean);
                                    // The bean is sent as JSON through the bound service. If the
                                    // service has not connected yet, the message is only logged,
                                    // and the screen closes in both cases.
                                    service.send(gson.toJson(bean));
                                } else {
                                    Log.i(TAG, "service null");
                                }
                                finish();
                            }
                        });
                        ((TextView) dview.findViewById(R.id.tv_name)).setText(mList.get(position).getNickname());
                        ((TextView) dview.findViewById(R.id.tv_location)).setText("[位置]" + getIntent().getStringExtra("attress"));
                        ImageView ivHead = dview.findViewById(R.id.iv_head);
                        Glide.with(MyFriendActivity.this)
                                .load(mList.get(position).getAvatar()).transform(new CircleTransform(MyFriendActivity.this))
                                .into(ivHead);
                        alertDialog.show();
                    } else if (select) {
                        Intent intent = new Intent();
                        intent.putExtra("uid", mList.get(position).getUid());
                        intent.putExtra("name", mList.get(position).getNickname());
                        intent.putExtra("avatar", mList.get(position).getAvatar());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // The default child tap opens the friend's card screen with uid and user
                        // type, while a whole-row tap opens a chat.
                        Intent intent = new Intent(MyFriendActivity.this, PostCard3Activity.class);
                        intent.putExtra("uid", mList.get(position).getUid());
                        intent.putExtra("type", mList.get(position).getUser_type());
                        startActivity(intent);
                    }
                }
            }
        });

        /**
         * 一整个行的item点击
         */
        friendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (more_select){
                    mList.get(position).setSelect(!mList.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                }else {
                    if (send) {
                        View dview = getLayoutInflater().inflate(R.layout.dialog_send_location, null);
                        final AlertDialog alertDialog = new AlertDialog.Builder(MyFriendActivity.this).setView(dview).create();
                        dview.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        dview.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                Gson gson = new Gson();
                                if (service != null) {
                                    SocketDataBean bean = new SocketDataBean();
                                    bean.setAction("send");
                                    SocketDataBean.DataBean dataBean = new SocketDataBean.DataBean();
                                    dataBean.setTouid(mList.get(position).getUid());
                                    dataBean.setToken(NewUserInfo.getInstance().getToken());
                                    dataBean.setMsg(getIntent().getStringExtra("name") +
                                            "[location]" + getIntent().getStringExtra("attress") +
                                            "[location][location]" +
                                            getIntent().getStringExtra("longitude") + "," +
                                            getIntent().getStringExtra("latitude"));
                                    dataBean.setTimestamp(System.currentTimeMillis() + "");
                                    dataBean.setType("location");
                                    bean.setData(dataBean);
                                    service.send(gson.toJson(bean));
                                } else {
                                    Log.i(TAG, "service null");
                                }
                                finish();
                            }
                        });
                        ((TextView) dview.findViewById(R.id.tv_name)).setText(mList.get(position).getNickname());
                        ((TextView) dview.findViewById(R.id.tv_location)).setText("[位置]" + getIntent().getStringExtra("attress"));
                        ImageView ivHead = dview.findViewById(R.id.iv_head);
                        Glide.with(MyFriendActivity.this)
                                .load(mList.get(position).getAvatar()).transform(new CircleTransform(MyFriendActivity.this))
                                .into(ivHead);
                        alertDialog.show();
                    } else if (select) {
                        Intent intent = new Intent();
                        intent.putExtra("uid", mList.get(position).getUid());
                        intent.putExtra("name", mList.get(position).getNickname());
                        intent.putExtra("avatar", mList.get(position).getAvatar());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(MyFriendActivity.this, ChatActivity.class);
                        intent.putExtra(ChatActivity.TOUID, mList.get(position).getUid());
                        intent.putExtra(ChatActivity.NAME, mList.get(position).getNickname());
                        intent.putExtra(ChatActivity.HEAD, mList.get(position).getAvatar());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Appends one letter group to mList and ignores a null group. mList must already exist.
     */
    public void addFriend(List<FriendBean.DataItemBean> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * 滑动完currentItem回调的方法
     *
     * @param word             当前的汉字字母
     * @param scrollToPosition 是否需要滚动item
     * @param isHidden         是否隐藏CircleTextView
     * @param position         对应的的索引
     */
    @Override
    public void showTextView(String word, boolean scrollToPosition, boolean isHidden, int position) {
        // Stores the tapped letter's index so the scroll listener carries on counting from it.
        mCurrentLetterIndex = position;
        if (isHidden) {
            mTvCircle.setVisibility(View.GONE);
        } else {
            mTvCircle.setText(word);
            mTvCircle.setVisibility(View.VISIBLE);
        }
        if (scrollToPosition) {
            // Linear scan for the first friend whose py equals the letter. If there is none,
            // mSelectPosition keeps its last value and the list scrolls there again.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getPy().equals(word)) {
                    mSelectPosition = i;
                    break;
                }
            }
            scrollToPosition(mSelectPosition);
        }
    }

    /**
     * 滚动到第一个可见item和最后一个可见item之间的位置
     */
    private void scrollToPosition(int position) {
        // Chooses how to scroll from where the target sits on screen. Targets at or above the
        // first visible row, or below the last one, use scrollToPosition; a target already on
        // screen is scrolled to the top by pixels.
        int firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstVisiblePosition) {
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastVisiblePosition) {
            // getChildAt counts from the first visible child, so the offset is position minus
            // firstVisiblePosition. For a target 4 rows below the first visible row whose top is
            // at 300px, with a header of 25dp at 3x (75px), the list scrolls by 225px, leaving
            // room for the sticky header above it.
            int top = mRecyclerView.getChildAt(position - firstVisiblePosition).getTop();
            mRecyclerView.scrollBy(0, top - DeviceUtils.dip2px(STICK_HEIGHT));
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }


    /**
     * @return 是否可以继续滑动
     */
    @Override
    public boolean isCanScroll() {
        // Returns whether the list can still scroll down; a direction of 1 means down.
        return mRecyclerView.canScrollVertically(1);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_friend;
    }

    /**
     * Moves the highlighted letter while the user scrolls, based on the letter group of the first
     * visible row.
     */
    private class RecyclerViewSrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Horizontal-only or zero moves are ignored; this list is vertical.
            if (dy != 0) {
                //获取显示第一个item的索引
                int firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                //判断的条件为滑动的距离要超过当前滑动的两组数据之间的临界值
                if (!mList.get(firstVisiblePosition).getPy().equals(mPinyinList.get(mCurrentLetterIndex))) {
                    //向上为正， 向下为负
                    int index = 0;
                    // Steps the index by exactly one in the scroll direction: plus one when dy is
                    // positive and the content moves up, minus one otherwise. A fast fling past
                    // several groups still moves only one step per callback.
                    if (dy > 0) {
                        index = mCurrentLetterIndex + 1;
                    } else {
                        index = mCurrentLetterIndex - 1;
                    }
                    mSlideView.setPosition(index);
                    mCurrentLetterIndex = index;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns from the search and group screens are ignored, so this
        // screen stays open.
        if (resultCode!=RESULT_OK){
            return;
        }
        if (requestCode==search_person_request_code){
            // In select mode the person picked in the search is passed back to this screen's
            // caller. In every RESULT_OK case from the search, this screen then closes.
            if(select){
                Intent intent = new Intent();
                intent.putExtra("uid",  data.getStringExtra("uid"));
                intent.putExtra("name", data.getStringExtra("name"));
                intent.putExtra("avatar", data.getStringExtra("avatar"));
                setResult(RESULT_OK, intent);
            }
            finish();
        }else if (requestCode==group_request_code){
            // A RESULT_OK from the group screen also closes this one, with no result set here.
            finish();
        }
    }
}
