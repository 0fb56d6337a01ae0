/*
 * Shows a post's red packet detail page. The page has the poster's avatar, badge, name, job, HTML
 * ad text, address, a three-column picture grid and the poster's coupon list, all read from a JSON
 * bean passed in the starting intent. init decodes that bean, fills the header and sets sh_uid.
 * loadData uses dataBean and sh_uid to build the picture grid and fetch coupons, so init has to
 * run before it. A floating red packet icon can be dragged inside its frame or tapped; a tap opens
 * a dialog that loads the packet's info and ads, and on the open button checks the profile before
 * grabbing. Coupon rows live in the shared list field and are changed in place by network
 * callbacks, which then refresh the adapter by position.
 */
package com.example.administrator.redpacket.modlues.find;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.grap.FindImageAdapter;
import com.example.administrator.redpacket.modlues.mine.activity.CasherActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FillPersonDataActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.adapter.MySaleDisaccountDialogAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetMySaleDisaccoutBean;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.recommend.adapter.AdNewAdapter;
import com.example.administrator.redpacket.modlues.recommend.been.GetNewAD;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button, the avatar and the red packet icon; see
 * onClick.
 */
public class RedPacketDetailsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Views bound in findViews; tv_content is an EditText that is only given text here.
     */
    ImageView iv_head;
    TextView tv_company;
    TextView tv_type;
    TextView tv_name;
    TextView tv_job;
    EditText tv_content;
    RecyclerView recycler_img;
    TextView tv_address;
    RecyclerView recycler_coupon;
    ImageView ivRedPacket;
    FrameLayout flConent;
    /**
     * Pixel size of flConent, read after layout in initEvent and used as the bounds when dragging
     * the red packet icon.
     */
    private float parentWidth;
    private float parentHeight;
    /**
     * rpid and uid come from the RPID and UID intent extras; rpid is sent with the packet info and
     * pull requests.
     */
    String rpid;
    String uid;
    /**
     * Set to a fixed value in init and sent as the money parameter of the seller coupon request.
     */
    String money;
    /**
     * Uid of the post's author, taken from dataBean in init, sent with the coupon request and
     * passed to CasherActivity.
     */
    String sh_uid;
    /**
     * moveX and moveY hold the clamped target position, while lastX and lastY hold the previous
     * raw screen touch point, so each move applies only the delta since the last event.
     */
    private float moveX;
    private float moveY;
    private float lastX;
    private float lastY;
    /**
     * Post data decoded from the userDataBean extra; the header, the picture list and the dialog
     * avatar all come from it.
     */
    GetFindBean.FindBean dataBean;
    /**
     * Intent extra keys that callers use to pass the packet id and the user id.
     */
    public static String RPID = "RPID";
    public static String UID = "UID";

    @Override
    protected void findViews() {
        iv_head = findViewById(R.id.iv_head);
        tv_type = findViewById(R.id.tv_type);
        tv_company = findViewById(R.id.tv_company);
        tv_name = findViewById(R.id.tv_name);
        tv_job = findViewById(R.id.tv_job);
        tv_content = findViewById(R.id.tv_content);
        recycler_img = findViewById(R.id.recycler_img);
        tv_address = findViewById(R.id.tv_address);
        recycler_coupon = findViewById(R.id.recycler_coupon);
        ivRedPacket = findViewById(R.id.iv_red_packet);
        flConent = findViewById(R.id.fl_content);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initEvent() {

        recycler_img.setHasFixedSize(true);
        recycler_coupon.setHasFixedSize(true);
        // A view's width and height are zero until layout, so they are read in a posted runnable
        // that runs after the frame is measured; until it runs, both bounds stay at their default
        // of zero.
        flConent.post(new Runnable() {
            @Override
            public void run() {
                parentWidth = flConent.getWidth();
                parentHeight = flConent.getHeight();
            }
        });
        //红包拖动监听
        ivRedPacket.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The return value decides click versus drag: DOWN returns false so the view's own
                // touch handling still sees the press, MOVE returns true, and UP returns true only
                // when the press lasted over 100 ms, which keeps the view's click from firing.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN://按下
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        isclick = false;
                        startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE://移动
                        isclick = true;

                        // New position is the view's current position plus the finger's raw
                        // movement since the last event; a view at x 300 with the finger going
                        // from rawX 500 to 540 moves to 340.
                        moveX = v.getX() + event.getRawX() - lastX;//获取当前x轴坐标
                        moveY = v.getY() + event.getRawY() - lastY;//获取当前y轴坐标

                        //修正坐标
                        if (moveX < 0) {
                            moveX = 0;
                        } else if (moveX > parentWidth - v.getWidth()) {
                            moveX = parentWidth - v.getWidth();
                        }

                        if (moveY < 0) {
                            moveY = 0;
                        } else if (moveY > parentHeight - v.getHeight()) {
                            moveY = parentHeight - v.getHeight();
                        }
                        v.setX(moveX);
                        v.setY(moveY);//设置View新的坐标

                        // Reset the reference point so the next move adds only its own delta, not
                        // the whole distance since the press.
                        lastX = event.getRawX();
                        lastY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP://松开
                        endTime = System.currentTimeMillis();
                        //按下到松开超过0.1秒视为拖动
                        if ((endTime - startTime) > 100) {
                            isclick = true;
                        } else {
                            isclick = false;
                        }
                        break;
                    default:
                        break;
                }
                //根据isclick判断是否是点击还是拖动
                return isclick;
            }
        });
        // Icon clicks arrive here only for presses the touch listener lets through, meaning
        // releases within 100 ms.
        ivRedPacket.setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        iv_head.setOnClickListener(this);
        // Nested scrolling is turned on here, while init turns it off for the same list; the value
        // set last is the one that holds.
        recycler_coupon.setNestedScrollingEnabled(true);
        disaccountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {

                if (view.getId() == R.id.tv_btn_info) {
                    if (list.get(position).getIs_receive() != 0) {
                        PostRequest request = OkGo.post("https://mp.redpacket.example/api/Coupon/receive.html").tag(this)
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("id", list.get(position).getId());
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                s = StringUtil.decode(s);
                                LogUtil.e("TAG", s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String msg = jsonObject.getString("msg");
                                    list.get(position).setIs_receive(0);
                                    disaccountAdapter.notifyItemChanged(position);
                                    ToastUtil.showToast(RedPacketDetailsActivity.this, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                view.setEnabled(true);
                                ToastUtil.showErrorToast(RedPacketDetailsActivity.this);
                            }
                        });
                    }
                }
            }
        });
        // Handles taps on a row's tv_btn_info button, and only rows with enable 1 react. A
        // received coupon (is_receive not 0) opens the cashier screen for this seller. An
        // unreceived one is claimed through the receive endpoint by its coupon_id.
        disaccountAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                Intent intent;
                if (view.getId() == R.id.tv_btn_info) {
                    if (list.get(position).getIs_receive() != 0) {
                        if (list.get(position).getEnable() == 1) {
                            intent = new Intent(RedPacketDetailsActivity.this, CasherActivity.class);
                            intent.putExtra("sh_uid", sh_uid);
                            startActivity(intent);
                        }
                    } else {
                        if (list.get(position).getEnable() == 1) {
                            // The callback updates the row at the captured position, so the list
                            // must not be reordered while this request is in flight or a different
                            // row would be marked.
                            PostRequest request = OkGo.post("https://mp.redpacket.example/api/Coupon/receive.html").tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("id", list.get(position).getCoupon_id());
                            request.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.e("TAG", s);
                                    Gson gson = new Gson();
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String msg = jsonObject.getString("msg");
                                        // The row is marked received only after msg parses and the
                                        // code is 0. If the response has no msg, the exception skips
                                        // both the state change and the toast.
                                        if ("0".equals(jsonObject.getString("code"))) {
                                            list.get(position).setIs_receive(1);
                                            disaccountAdapter.notifyItemChanged(position);
                                        }
                                        // The server msg is shown whether or not the claim
                                        // succeeded; only code 0 changes the row.
                                        ToastUtil.showToast(RedPacketDetailsActivity.this, msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(RedPacketDetailsActivity.this);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared Gson instance used by init to decode the intent bean.
     */
    final Gson gson = new Gson();

    @Override
    protected void init() {

        // This fixed money value is what loadData sends with the seller coupon request.
        money = "999999999";
        uid = getIntent().getStringExtra(UID);
        rpid = getIntent().getStringExtra(RPID);
        String userDataBean = getIntent().getStringExtra("userDataBean");
        // Gson returns null for a null string, so a missing userDataBean extra makes the next line
        // throw; callers must supply it.
        dataBean = gson.fromJson(userDataBean, GetFindBean.FindBean.class);
        sh_uid = dataBean.getAuthor().getUid();
        Glide.with(this).load(dataBean.getAvatar()).transform(new CornersTransform(this)).into(iv_head);
        tv_type.getPaint().setFakeBoldText(true);
        // user_type picks the badge: 2, 3 and 4 each get their own label, background and text
        // color, and any other value hides the badge.
        if (dataBean.getUser_type().equals("2")) {
            tv_type.setText("商家");
            tv_type.setBackgroundResource(R.mipmap.type_saler);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#551a1a"));
        } else if (dataBean.getUser_type().equals("3")) {
            tv_type.setText("企业");
            tv_type.setBackgroundResource(R.mipmap.type_company);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#ffffff"));
        } else if (dataBean.getUser_type().equals("4")) {
            tv_type.setText("公益");
            tv_type.setBackgroundResource(R.mipmap.type_publish);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_type.setVisibility(View.GONE);
        }
        tv_company.setText(dataBean.getCompany_cname());
        tv_name.setText(dataBean.getNickname());
        // The job line is hidden rather than left blank when the position is null or empty.
        if (!TextUtils.isEmpty(dataBean.getPosition())) {
            tv_job.setText(dataBean.getPosition());
        } else {
            tv_job.setVisibility(View.GONE);
        }
        // Only the first ad entry's content is shown, rendered from HTML, so the ads list must
        // hold at least one entry.
        tv_content.setText(Html.fromHtml(dataBean.getAds().getLists().get(0).getContent()));
        tv_address.setText(dataBean.getAddress());
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false).setSmoothScrollbarEnabled(true);
        // The coupon list never scrolls itself, so all rows are laid out and the enclosing layout
        // does the scrolling.
        recycler_coupon.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recycler_coupon.setHasFixedSize(true);
        recycler_coupon.setNestedScrollingEnabled(false);
        // Stable ids are requested before the adapter is attached, which RecyclerView requires;
        // setting them after observers are registered throws.
        disaccountAdapter.setHasStableIds(true);
        recycler_coupon.setAdapter(disaccountAdapter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_details_red_packet;
    }

    @Override
    protected void loadData() {
        // Three-column picture grid that never scrolls on its own, so every picture is laid out in
        // the page.
        recycler_img.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        FindImageAdapter adapter = new FindImageAdapter(R.layout.layout_details_image_item, dataBean.getAds().getPics());
        recycler_img.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The viewer gets the tapped index and a new ArrayList holding every picture path,
                // because the extra has to be an ArrayList.
                Intent intent = new Intent(RedPacketDetailsActivity.this, ImgDetailsActivity.class);
                intent.putExtra("tag", position);
                ArrayList<String> images = new ArrayList<>();
                images.addAll(dataBean.getAds().getPics());
                intent.putStringArrayListExtra("pathList", images);
                startActivity(intent);
            }
        });

        // Fetches this seller's coupons, with type fixed at 1 and money set by init; sh_uid must
        // already be set, which init does.
        PostRequest getSaleDisacount = OkGo.post("https://mp.redpacket.example/v_1_0_1/Coupon/sellerCoupon.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("sh_uid", sh_uid)
                .params("money", money)
                .params("type", "1");

        getSaleDisacount.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.i("tag", s);
                try {
                    Gson gson = new Gson();
                    GetMySaleDisaccoutBean bean = gson.fromJson(s, GetMySaleDisaccoutBean.class);
                    GetMySaleDisaccoutBean.DataBean bean1 = bean.getData();
                    // A total of 0 hides the coupon list, but any enable entries are still
                    // processed and added below.
                    if (bean1.getTotal() == 0) {
                        recycler_coupon.setVisibility(View.GONE);
                    }
                    // Each returned entry is marked enable 1, which the child-click handler checks
                    // before it reacts.
                    for (GetMySaleDisaccoutBean.DataBean.EnableBean bean2 : bean1.getEnable()) {
                        bean2.setEnable(1);
                    }
                    list.addAll(bean1.getEnable());

                    // Sorts by enable in descending order so enabled coupons come first;
                    // Collections.sort is stable, so entries with equal enable keep the server's
                    // order. Since each entry added here has enable 1, the order only changes if
                    // list already held entries with other values.
                    Collections.sort(list, new Comparator<GetMySaleDisaccoutBean.DataBean.EnableBean>() {
                        @Override
                        public int compare(GetMySaleDisaccoutBean.DataBean.EnableBean o1, GetMySaleDisaccoutBean.DataBean.EnableBean o2) {

                            if (o1.getEnable() > o2.getEnable()) {
                                return -1;
                            } else if (o1.getEnable() == o2.getEnable()) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });

                    // Full refresh, because rows were appended and possibly reordered.
                    disaccountAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(RedPacketDetailsActivity.this);
            }
        });


    }

    List<GetMySaleDisaccoutBean.DataBean.EnableBean> list = new ArrayList<>();
    MySaleDisaccountDialogAdapter disaccountAdapter = new MySaleDisaccountDialogAdapter(R.layout.layout_post_card_disaccout_dialog, list);

    int page = 1;

    /**
     * Routes the three registered views: the avatar opens the author's card page with uid and user
     * type, the packet icon opens the grab dialog, and back finishes.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_head:
                intent = new Intent(this, PostCard3Activity.class);
                intent.putExtra("uid", dataBean.getAuthor().getUid());
                intent.putExtra("type", dataBean.getUser_type());
                startActivity(intent);
                break;
            case R.id.iv_red_packet:
                showRedPacket();
                break;
            case R.id.m_back:
                finish();
                break;
        }
    }

    /**
     * Press timing shared with the drag listener: both values are set on DOWN and UP and their
     * difference is compared against 100 ms.
     */
    private long startTime = 0;
    private long endTime = 0;
    private boolean isclick;

    /**
     * Builds and shows the grab dialog. The packet info and ad list requests start independently,
     * and each open tap starts its own profile check. The info reply fills the text and stores the
     * grab handler as ivOpen's tag, and the profile check runs that stored handler when the
     * profile is complete. Replies can arrive in any order.
     */
    public void showRedPacket() {

        final Dialog redPacketDialog = new Dialog(this, R.style.custom_dialog);
        View mView = View.inflate(this, R.layout.layout_red_packet_dialog, null);
        mView.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketDialog.dismiss();
            }
        });
        final ImageView ivHead = mView.findViewById(R.id.iv_head);
        final TextView tvRedPacket = mView.findViewById(R.id.tv_red_packet);
        final TextView tvRedPacketInfo = mView.findViewById(R.id.tv_red_packet_info);
        final TextView tvLook = mView.findViewById(R.id.tv_look);
        final ImageView ivOpen = mView.findViewById(R.id.iv_open);
        Glide.with(this).load(dataBean.getAvatar()).transform(new CornersTransform(this)).into(ivHead);
        tvRedPacket.setText(dataBean.getNickname() + "的红包");

        // Info request; its reply decides whether the open button or the look link is shown and
        // what text is displayed.
        GetRequest stringGetRequest = OkGo.get("https://mp.redpacket.example/api/redpaper/info.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("rpid", rpid);

        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                s = StringUtil.decode(s);
                LogUtil.e("TAG", "onSuccess" + s);
                try {
                    final JSONObject object = new JSONObject(s);
                    // getJSONObject and getString throw on missing keys; the catch below then
                    // leaves the dialog with its default text and no grab handler stored.
                    final JSONObject data = object.getJSONObject("data");
                    String uid = data.getString("uid");
                    String send_nickname = data.getString("send_nickname");
                    final String user_status = data.getString("user_status");
                    final String user_money = data.getString("user_money");
                    // The look link dismisses the dialog first, so it closes even if a key read
                    // below throws, then opens the result screen from the info data with a fixed
                    // wish text.
                    tvLook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            redPacketDialog.dismiss();
                            try {
                                Intent intent = new Intent(RedPacketDetailsActivity.this, GroupRedPacketOpenActivity.class);
                                intent.putExtra("type", "0");
                                intent.putExtra("nickname", data.getString("send_nickname"));
                                intent.putExtra("paper_id", data.getString("rpid"));
                                intent.putExtra("avator", data.getString("avatar"));
                                intent.putExtra("wish", "恭喜发财，大吉大利");
                                intent.putExtra("status", data.getString("state"));
                                intent.putExtra("receive_nums", data.getString("receive_nums"));
                                intent.putExtra("nums", data.getString("nums"));
                                intent.putExtra("money", data.getString("user_money"));
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    // When user_status is 1 the user_money amount is shown and the open button is
                    // replaced by the look link. The amount is drawn at 32dp except the trailing
                    // 元: for user_money 5.20 the text is 5.20元, length 5, and the span covers
                    // indices 0 up to but not including 4, which is 5.20.
                    if ("1".equals(user_status)) {
                        String moneyText = user_money + "元";
                        SpannableStringBuilder builder = new SpannableStringBuilder(moneyText);
                        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DeviceUtils.dip2px(32));
                        builder.setSpan(span, 0, moneyText.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        if (!TextUtils.isEmpty(builder)) {
                            tvRedPacketInfo.setText(builder);
                        } else {
                            tvRedPacketInfo.setText("恭喜发财，大吉大利");
                        }
                        ivOpen.setVisibility(View.GONE);
                        tvLook.setVisibility(View.VISIBLE);
                    } else {
                        // Otherwise, when the nums and receive_nums strings are equal, the
                        // sold-out text is shown and only the look link stays; if they differ the
                        // open button stays with the default greeting.
                        if (data.getString("nums").equals(data.getString("receive_nums"))) {
                            tvRedPacketInfo.setText("手慢了，红包派送完");
                            ivOpen.setVisibility(View.GONE);
                            tvLook.setVisibility(View.VISIBLE);
                        } else {
                            tvRedPacketInfo.setText("恭喜发财，大吉大利");
                        }
                    }


                    // The grab handler is stored as a tag, not set as the click listener, so it
                    // only runs from the profile check below once that check passes. It plays the
                    // open animation, then pulls the packet, sending the location stored in App.
                    ivOpen.setTag(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivOpen.setBackgroundResource(R.drawable.open_red_packet_anim);
                            AnimationDrawable anim = (AnimationDrawable) ivOpen.getBackground();
                            anim.start();
                            GetRequest stringGetRequest
                                    = OkGo.get("https://mp.redpacket.example/api/redpaper/pull.html")
                                    .tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("lng", App.mLongitude)
                                    .params("lat", App.mLatitude)
                                    .params("rpid", rpid);

                            stringGetRequest.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.e("TAG", "onSuccess" + s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        // Code 0 opens the result screen with the pull data, and
                                        // any other code shows the server msg. Both cases close
                                        // the dialog and finish this activity, but a reply that
                                        // fails to parse leaves both open.
                                        if (code.equals("0")) {
                                            JSONObject object = jsonObject.getJSONObject("data");
                                            Intent intent = new Intent(RedPacketDetailsActivity.this, GroupRedPacketOpenActivity.class);
                                            intent.putExtra("type", "0");
                                            intent.putExtra("nickname", object.getString("nickname"));
                                            intent.putExtra("paper_id", object.getString("paper_id"));
                                            intent.putExtra("avator", object.getString("avator"));
                                            intent.putExtra("wish", "恭喜发财，大吉大利");
                                            intent.putExtra("status", object.getString("state"));
                                            intent.putExtra("receive_nums", object.getString("receive_nums"));
                                            intent.putExtra("nums", object.getString("nums"));
                                            intent.putExtra("money", object.getString("money"));
                                            startActivity(intent);
                                        } else {
                                            ToastUtil.showToast(RedPacketDetailsActivity.this, msg);
                                        }
                                        redPacketDialog.dismiss();
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(RedPacketDetailsActivity.this);
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(RedPacketDetailsActivity.this);
            }
        });

        final RecyclerView mRecyclerView = mView.findViewById(R.id.recycler_view1);
        // This listener runs the profile-completeness check on every tap. When the profile is
        // complete, it runs the grab handler that the info response stores as the view's tag.
        mView.findViewById(R.id.iv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkGo.get("https://mp.redpacket.example/api/Member/fill_info.html")
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                s = StringUtil.decode(s);
                                LogUtil.i("tag", s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String userFillComplete = jsonObject.getString("data");
                                    // Any data value other than 1 sends the user to fill in their
                                    // profile. The tag check skips the grab when the info reply
                                    // has not stored the handler yet, so a tap before that reply
                                    // does nothing further.
                                    if (!"1".equals(userFillComplete)) {
                                        Intent intent = new Intent(RedPacketDetailsActivity.this, FillPersonDataActivity.class);
                                        intent.putExtra("type", "0");
                                        startActivity(intent);
                                    } else if (ivOpen.getTag() instanceof View.OnClickListener) {
                                        ((View.OnClickListener) ivOpen.getTag()).onClick(ivOpen);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        // Ad grid showing up to nine ads from category 6, three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        GetRequest stringGetRequest1 =
                OkGo.get("https://mp.redpacket.example/Api/Ad/listshow.html")
                        .tag(this)
                        .params("cateid", "6")
                        .params("limit", "9");

        stringGetRequest1.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.e("TAG", "onSuccess:" + s);
                try {
                    Gson gson = new Gson();
                    GetNewAD data = gson.fromJson(s, GetNewAD.class);
                    // Ad clicks read from data1, the same list given to the adapter, so clicked
                    // positions line up with the rows.
                    final List<GetNewAD.NewAD> data1 = data.getData();
                    final AdNewAdapter recommendAdapter = new AdNewAdapter(R.layout.layout_open_ad, data1);
                    // Scale is (grid height − 38dp) / (grid width − 45dp) in pixels, read when the
                    // reply arrives; at density 2 a grid 900 high and 1000 wide gives (900 − 76) /
                    // (1000 − 90) ≈ 0.91. Multiplying the width by 1f makes this a float division.
                    recommendAdapter.setScale((mRecyclerView.getHeight() - DeviceUtils.dip2px(38)) / (mRecyclerView.getWidth() * 1f - DeviceUtils.dip2px(45)));
                    recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(RedPacketDetailsActivity.this, Ad2Activity.class);
                            intent.putExtra("url", data1.get(position).getAd_link());
                            startActivity(intent);
                        }
                    });
                    mRecyclerView.setAdapter(recommendAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(RedPacketDetailsActivity.this);
            }
        });

        redPacketDialog.setContentView(mView);
        redPacketDialog.setCancelable(true);
        Window window = redPacketDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);//设置对话框居中显示
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog takes 80% of screen height and 90% of screen width; on a 1920 by 1080
            // screen that is 1536 by 972 pixels.
            lp.height = (int) (DeviceUtils.getScreenHeight() * 0.8);
            lp.width = (int) (DeviceUtils.getScreenWdith() * 0.9);
            window.setAttributes(lp);
        }
        // Shown right away; the request replies fill in the text, the buttons and the ad grid
        // afterwards.
        redPacketDialog.show();
    }
}
