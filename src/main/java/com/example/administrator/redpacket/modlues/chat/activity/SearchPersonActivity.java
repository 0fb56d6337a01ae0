/*
 * Friend-search screen. Once the first layout has run, an opening animation turns a placeholder
 * search field into the real one and creates the friend list. A search posts the typed keyword
 * page by page, and each page's lettered groups are flattened into one list. Tapping a row acts on
 * the launch flags read from the intent: it toggles checks for a group invite, sends a location
 * message through the bound MessageService, returns the chosen friend as a result, or opens a
 * chat. Back runs the animation in reverse, and the activity finishes when it ends.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.FriendAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.FriendBean;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPersonActivity extends BaseActivity implements View.OnKeyListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public static String TAG = "SearchPersonActivity";
    TextView mTitle;
    ImageView mBack;
    TextView mRight;
    TextView mTvFalseSearch;
    TextView mTvSearch;
    EditText mEditSearch;
    RelativeLayout mRlColorBox;
    RelativeLayout mToolbarBox;
    LinearLayout mLlAnimationBox;
    RelativeLayout mRoot;
    RecyclerView mRecyclerView;

    /**
     * Holds every page of results loaded so far. It is created in startAnimation(true) and reset
     * only by a new search from the search button.
     */
    private ArrayList<FriendBean.DataItemBean> mList;
    FriendAdapter adapter;
    /**
     * Number of the next page to request. search sends the current value and then advances it;
     * onError steps it back.
     */
    int page = 1;
    /**
     * Page-size threshold: a response that adds at least this many rows means more pages may
     * follow.
     */
    int listSize = 15;
    String qid;
    /**
     * True while at least one row is checked in multi-select mode. It makes the search button send
     * a group invite instead of running a search.
     */
    boolean hasSelect;
    boolean select = false;
    boolean send = false;
    /**
     * Stays null until onServiceConnected runs, because binding is asynchronous. The
     * location-sending paths check it before use.
     */
    MessageService service;
    boolean more_select = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in init with bindService.
        if(conn!=null){
            unbindService(conn);
        }
    }

    @Override
    protected void findViews() {
        mTitle = findViewById(R.id.m_title);
        mBack = findViewById(R.id.iv_back);
        mRight = findViewById(R.id.m_right);
        mTvFalseSearch = findViewById(R.id.tv_false_search);
        mTvSearch = findViewById(R.id.tv_search);
        mEditSearch = findViewById(R.id.edit_search);
        mRlColorBox = findViewById(R.id.rl_color_box);
        mToolbarBox = findViewById(R.id.toolbar_box);
        mLlAnimationBox = findViewById(R.id.ll_animation_box);
        mRoot = findViewById(R.id.activity_search_friend);
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        // Waits for a layout pass so that the heights and widths read by startAnimation are
        // measured. The listener removes itself at once, so the opening animation and the keyboard
        // run only on the first layout.
        mLlAnimationBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLlAnimationBox.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startAnimation(true);
                KeyBordUtil.showInputMethod(SearchPersonActivity.this, mEditSearch);
            }
        });
        // Shows the cursor on touch. Returning false lets the EditText still handle the touch
        // itself.
        mEditSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEditSearch.setCursorVisible(true);
                return false;
            }
        });
        // onKey always returns false, so key events on the field reach the default handling.
        mEditSearch.setOnKeyListener(this);
        mBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);


    }

    @Override
    protected void init() {
        // Binding completes later through conn, so service may still be null right after this
        // call.
        bindService(new Intent(this, MessageService.class), conn, BIND_AUTO_CREATE);
        select = getIntent().getBooleanExtra("select", false);
        send = getIntent().getBooleanExtra("send", false);
        more_select = getIntent().getBooleanExtra("more_select", false);
        // The group id sent as qid with the invite request in onClick.
        qid = getIntent().getStringExtra("group_id");

        mTitle.setText("我的好友");
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("附近的人");

        // The main colour is a colour string from App. Color.parseColor throws
        // IllegalArgumentException if the string cannot be parsed.
        findViewById(R.id.rl_search_box).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.toolbar_box).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    /**
     * Runs the search bar animation in both directions. With opening true it opens: it slides the box
     * up and widens the fake search field. With opening false it reverses, and the activity finishes
     * when the animation ends. The list and adapter are created here when opening only, so the
     * opening call must happen before search touches mList or adapter.
     */
    private void startAnimation(final boolean opening) {
        List<Animator> animatorList = new ArrayList<>();
        // Sizes are read before any change, so the width interpolation starts from the field's
        // current width.
        final int toolbarBoxHeight = mToolbarBox.getHeight();
        final int tvFalseSearchWidth = mTvFalseSearch.getWidth();
        ValueAnimator valueAnim = ValueAnimator.ofFloat(0, 1);
        final int targetWidth;
        if (opening) {
            // Target width is the screen width less a dp margin converted to pixels: 110 dp when
            // opening, 20 dp when closing.
            targetWidth = DeviceUtils.getScreenWdith() - DeviceUtils.dip2px(110);
        } else {
            // The opening animation hides this box when it ends, so the closing run must show it
            // again before animating it.
            mLlAnimationBox.setVisibility(View.VISIBLE);
            targetWidth = DeviceUtils.getScreenWdith() - DeviceUtils.dip2px(20);
        }
        final ViewGroup.LayoutParams lp = mTvFalseSearch.getLayoutParams();
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (opening) {
                    // The value runs from 0 to 1. Opening slides the box from 0 up to minus the
                    // toolbar height; closing slides it from there back to 0.
                    mLlAnimationBox.setTranslationY(-toolbarBoxHeight * value);
                } else {
                    mLlAnimationBox.setTranslationY(-toolbarBoxHeight * (1 - value));
                }
                // Linear blend of the start and target widths. For example, from 300 px toward 750
                // px, a value of 0.5 gives 300*0.5 + 750*0.5 = 525 px.
                lp.width = (int) (tvFalseSearchWidth * (1 - value) + targetWidth * value);
                mTvFalseSearch.setLayoutParams(lp);
            }
        });
        animatorList.add(valueAnim);
        int startColor = ContextCompat.getColor(this, R.color.rect_back_color);
        int endColor = Color.parseColor(App.getMainColor());

                ObjectAnimator colorAnim;
        if (opening) {
            colorAnim = ObjectAnimator.ofInt(mRlColorBox, "backgroundColor", startColor, endColor);
        } else {
            colorAnim = ObjectAnimator.ofInt(mRlColorBox, "backgroundColor", endColor, startColor);
        }
        // ArgbEvaluator blends each colour channel separately. Plain integer interpolation of
        // packed colours would pass through unrelated hues.
        colorAnim.setEvaluator(new ArgbEvaluator());
        animatorList.add(colorAnim);

        AnimatorSet set = new AnimatorSet();
        // One 300 ms duration is applied to both the slide/width animator and the colour animator.
        set.setDuration(300);
        set.playTogether(animatorList);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (opening) {
                    // After opening, the animated placeholder box is hidden.
                    mLlAnimationBox.setVisibility(View.GONE);
                } else {
                    // The activity finishes only once the reverse animation ends, and no window
                    // transition is played (0, 0).
                    SearchPersonActivity.this.finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        valueAnim.start();
        // Only the opening run builds the list and adapter, so they are created once.
        if (!opening) {
            return;
        }

        mList = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new FriendAdapter(R.layout.friend_list_item, mList, more_select);
        mRecyclerView.setAdapter(adapter);
        ContextCompat.getColor(this, R.color.window_background);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(SearchPersonActivity.this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.line_color)));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Multi-select mode toggles the row, then rescans the whole list. This way
                // unchecking the last checked row clears hasSelect, and the button label switches
                // back to search.
                if (more_select) {
                    mList.get(position).setSelect(!mList.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                    boolean isHasSelect = false;
                    for (FriendBean.DataItemBean bean : mList) {
                        if (bean.isSelect()) {
                            isHasSelect = true;
                        }
                    }
                    hasSelect = isHasSelect;
                    if (hasSelect) {
                        mTvSearch.setText("完成");
                    } else {
                        mTvSearch.setText("搜索");
                    }
                } else {
                    // Send mode shows a confirmation dialog that previews the recipient's name,
                    // avatar and the address from the intent.
                    if (send) {
                        View view2 = getLayoutInflater().inflate(R.layout.dialog_send_location, null);
                        AlertDialog dialog = new AlertDialog.Builder(SearchPersonActivity.this).setView(view2).create();
                        view2.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        view2.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // The message joins the intent extras as name + "[location]" +
                                // address + "[location][location]" + longitude + "," + latitude.
                                // For example: "Cafe[location]Main St[location][location]1.5,2.5".
                                // If service is still null, only a log line is written. The
                                // activity finishes either way.
                                Gson gson = new Gson();
                                //发送位置
                                if (service != null) {
                                    SocketDataBean socketDataBean = new SocketDataBean();
                                    socketDataBean.setAction("send");
                                    SocketDataBean.DataBean dataBean = new SocketDataBean.DataBean();
                                    dataBean.setTouid(mList.get(position).getUid());
                                    dataBean.setToken(NewUserInfo.getInstance().getToken());
                                    dataBean.setMsg(getIntent().getStringExtra("name") + "[location]" + getIntent().getStringExtra("attress") + "[location]" + "[location]" + getIntent().getStringExtra("longitude") + "," + getIntent().getStringExtra("latitude"));
                                    dataBean.setTimestamp(System.currentTimeMillis() + "");
                                    dataBean.setType("location");
                                    socketDataBean.setData(dataBean);
                                    LogUtil.i("tag", gson.toJson(socketDataBean));
                                    service.send(gson.toJson(socketDataBean));
                                } else {
                                    Log.i("TAG", "service null");
                                }

                                finish();
                            }
                        });
                        ((TextView) view2.findViewById(R.id.tv_name)).setText(mList.get(position).getNickname());
                        ((TextView) view2.findViewById(R.id.tv_location)).setText("[位置]" + getIntent().getStringExtra("attress"));
                        ImageView imageView = view2.findViewById(R.id.iv_head);
                        Glide.with(SearchPersonActivity.this).load(mList.get(position).getAvatar()).transform(new CircleTransform(SearchPersonActivity.this)).into(imageView);
                        dialog.show();
                    } else {
                        // Select mode returns the tapped friend's uid, nickname and avatar to the
                        // caller with RESULT_OK.
                        if (select) {
                            Intent intent = new Intent();
                            intent.putExtra("uid", mList.get(position).getUid());
                            intent.putExtra("name", mList.get(position).getNickname());
                            intent.putExtra("avatar", mList.get(position).getAvatar());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // With no mode flag set, a row tap opens a chat with that friend.
                            Intent intent = new Intent(SearchPersonActivity.this, ChatActivity.class);
                            intent.putExtra(ChatActivity.TOUID, mList.get(position).getUid());
                            intent.putExtra(ChatActivity.NAME, mList.get(position).getNickname());
                            intent.putExtra(ChatActivity.HEAD, mList.get(position).getAvatar());
                            SearchPersonActivity.this.startActivity(intent);
                        }
                    }

                }


            }
        });
        // Child-view clicks repeat the send and select branches. They have no multi-select branch,
        // so otherwise they open the friend's profile with the uid and user type.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (send) {
                    View view2 = getLayoutInflater().inflate(R.layout.dialog_send_location, null);
                    AlertDialog dialog = new AlertDialog.Builder(SearchPersonActivity.this).setView(view2).create();
                    view2.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    view2.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Gson gson = new Gson();
                            if (service != null) {
                                SocketDataBean socketDataBean = new SocketDataBean();
                                socketDataBean.setAction("send");
                                SocketDataBean.DataBean dataBean = new SocketDataBean.DataBean();
                                dataBean.setTouid(mList.get(position).getUid());
                                dataBean.setToken(NewUserInfo.getInstance().getToken());
                                dataBean.setMsg(getIntent().getStringExtra("name") + "[location]" + getIntent().getStringExtra("attress") + "[location]" + "[location]" + getIntent().getStringExtra("longitude") + "," + getIntent().getStringExtra("latitude"));
                                dataBean.setTimestamp(System.currentTimeMillis() + "");
                                dataBean.setType("location");
                                socketDataBean.setData(dataBean);
                                LogUtil.i("tag", gson.toJson(socketDataBean));
                                service.send(gson.toJson(socketDataBean));
                            } else {
                                Log.i("TAG", "service null");
                            }

                            finish();
                        }
                    });
                    ((TextView) view2.findViewById(R.id.tv_name)).setText(mList.get(position).getNickname());
                    ((TextView) view2.findViewById(R.id.tv_location)).setText("[位置]" + getIntent().getStringExtra("attress"));
                    ImageView imageView = view2.findViewById(R.id.iv_head);
                    Glide.with(SearchPersonActivity.this).load(mList.get(position).getAvatar()).transform(new CircleTransform(SearchPersonActivity.this)).into(imageView);
                    dialog.show();
                } else {
                    if (select) {
                        Intent intent = new Intent();
                        intent.putExtra("uid", mList.get(position).getUid());
                        intent.putExtra("name", mList.get(position).getNickname());
                        intent.putExtra("avatar", mList.get(position).getAvatar());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SearchPersonActivity.this, PostCard3Activity.class);
                        intent.putExtra("uid", mList.get(position).getUid());
                        intent.putExtra("type", mList.get(position).getUser_type());
                        SearchPersonActivity.this.startActivity(intent);
                    }
                }
            }
        });

        // When the list is scrolled to its end, the adapter calls onLoadMoreRequested, which
        // fetches the next page.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());


    }

    /**
     * Takes the MessageService from its binder when the connection is made. A disconnect only
     * logs.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("tag", "onServiceDisconnected  A");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            //服务被绑定成功之后执行
            MessageService.MyBinder myBinder = (MessageService.MyBinder) binder;
            service = myBinder.getService();
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_person;
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once: it starts the reverse animation, which finishes the
        // activity when it ends.
        startAnimation(false);
        KeyBordUtil.hideInputMethod(this, mEditSearch);
    }


    @Override
    public boolean onKey(View v, int i, KeyEvent event) {
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Reuses the current keyword text, so scrolling loads further pages of the same search.
        search();
    }

    public void search() {
        // page++ sends the current page and then advances it. Responses pass through
        // StringUtil.decode before they are parsed as JSON.
        OkGo.post("https://app-server.example/Api/Friend/my.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("keywords", mEditSearch.getText().toString())
                .params("page", page++).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String friend_list = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + friend_list);
                        Gson gson = new Gson();
                        try {
                            FriendBean friendBean = gson.fromJson(friend_list, FriendBean.class);
                            // The count taken before appending measures how many rows this page
                            // added.
                            int listCount = mList.size();
                            // The response groups friends under letters A to Z. A null group is
                            // skipped by addFriend.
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
                            // Rows from all 26 groups count together. For example, 15 rows added
                            // keeps load-more open, while 9 rows ends it.
                            if (mList.size() - listCount >= listSize) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.loadMoreFail();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.d("错误了");
                        // Undoes the earlier increment, so a retry asks for the same page again.
                        page--;
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_search:
                // With a selection, the button sends a group invite. Otherwise it starts a new
                // search.
                if (hasSelect) {
                    boolean isFrist = true;
                    // Joins the checked uids with commas and no trailing separator, for example
                    // "12,34,56".
                    StringBuilder stringBuilder = new StringBuilder();
                    for (FriendBean.DataItemBean bean : mList) {
                        if (bean.isSelect()) {
                            if (isFrist) {
                                isFrist = false;
                                stringBuilder.append(bean.getUid());
                            } else {
                                stringBuilder.append("," + bean.getUid());
                            }
                        }
                    }
                    final String uids = stringBuilder.toString();
                    if (TextUtils.isEmpty(uids)) {
                        ToastUtil.showToast(this, "请选择要添加的好友");
                    } else {
                        new AlertDialog.Builder(this).setTitle("确认框").setMessage("你确认添加下列选中好友").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Posts the uids and group id. A response code of "0" returns
                                // RESULT_OK and finishes; any other code only shows the server
                                // message.
                                OkGo.post("https://app-server.example/api/qun/invite.html")
                                        .tag(this)
                                        .params("token", NewUserInfo.getInstance().getToken())
                                        .params("uids", uids)
                                        .params("qid", qid)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                String decode = StringUtil.decode(s);
                                                LogUtil.e("TAG", decode);
                                                try {
                                                    JSONObject object = new JSONObject(decode);
                                                    String code = object.getString("code");
                                                    String msg = object.getString("msg");
                                                    ToastUtil.showToast(SearchPersonActivity.this, msg);
                                                    if (code.equals("0")) {
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showErrorToast(SearchPersonActivity.this);
                                            }
                                        });
                            }
                        }).create().show();
                    }


                } else {
                    // Clears the old results and restarts at page 1 before requesting, so the new
                    // keyword's results are not appended to the old ones.
                    mList.clear();
                    page = 1;
                    adapter.notifyDataSetChanged();
                    search();
                }
                break;
        }
    }

    /**
     * Appends a response group to mList, doing nothing for a null group.
     */
    public void addFriend(List<FriendBean.DataItemBean> friend) {
        if (friend != null) {
            mList.addAll(friend);
        }
    }


}
