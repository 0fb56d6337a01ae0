/*
 * Shows the user's red packet history in one RecyclerView, in either a received mode or a sent
 * mode picked from a bottom dialog. For the active mode, loadData posts a summary request whose
 * parsed result fills a header (name, formatted total, count, avatar, selected year) and, on the
 * first response, the list of selectable years. It then resets paging, clears the list and calls
 * onload or onload1 for page one, while later pages arrive through onLoadMoreRequested. The two
 * modes keep separate lists, adapters, header views, years and page counters but share listGen,
 * which lets page replies that predate the latest summary be dropped. Header views exist only
 * after setAdapter or setAdapter1 has run, so an adapter must be built before a summary reply
 * arrives, and findViews must run before init uses mRecyclerView.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.RedPacketHistory1Adapter;
import com.example.administrator.redpacket.modlues.chat.adapter.RedPacketHistoryAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketDetail;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketItem;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketItem1;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//红包记录页面
public class RedPacketHistoryActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The single list view shared by both modes; setAdapter and setAdapter1 each replace its
     * adapter, while the layout manager and divider set in init stay.
     */
    RecyclerView mRecyclerView;

    /**
     * Received rows. The adapter is constructed on this list, and the code appends pages to it,
     * clears it on each summary reply and reads it by click position.
     */
    private List<GetRedPacketItem.RedPacketItem> mList = new ArrayList<>();
    /**
     * Received-mode adapter, rebuilt each time setAdapter runs.
     */
    RedPacketHistoryAdapter adapter;
    /**
     * Header views for the received mode, reassigned each time setAdapter inflates a new header,
     * so loadData always writes into the header currently shown.
     */
    TextView tvName;
    TextView tvAllMoney;
    TextView tvNumber;
    TextView tvYear;
    TextView tvbest;
    ImageView ivHead;
    /**
     * Committed year for the received mode, sent with page requests and with every summary request
     * after the first; the first summary reply overwrites this hard-coded default with the last
     * entry of the returned year list.
     */
    String year = "2018";
    /**
     * Years offered in the received-mode wheel, filled once from the first summary reply.
     */
    List<String> yearList = new ArrayList<>();
    /**
     * Pending wheel selection for the received mode; OK copies it into year, Cancel copies year
     * back into it.
     */
    String tempYear = "2018";
    String tempYear1 = "2018";
    /**
     * Sent rows, handled like mList but through adapter1, onload1 and page1.
     */
    private List<GetRedPacketItem1.RedPacketItem1> mList1 = new ArrayList<>();
    RedPacketHistory1Adapter adapter1;
    /**
     * Header views for the sent mode, reassigned by setAdapter1; this header has no best-count
     * view.
     */
    TextView tvName1;
    TextView tvAllMoney1;
    TextView tvNumber1;
    TextView tvYear1;
    ImageView ivHead1;
    List<String> yearList1 = new ArrayList<>();
    /**
     * Selects the mode that every mode-dependent method branches on; it starts true, so init
     * builds the received adapter first.
     */
    boolean income = true;
    /**
     * True until the first received-mode summary succeeds; while true, the summary request omits
     * the year so the server's year list decides the initial selection.
     */
    boolean first = true;
    /**
     * Same role as first, for the sent mode.
     */
    boolean first1 = true;
    /**
     * Next received-mode page to request; each summary reply resets it to 1 and each successful
     * page reply advances it.
     */
    int page = 1;
    int maxPage = 1;
    /**
     * Generation counter shared by both modes, incremented whenever a summary reply clears a list.
     * A page request remembers the value it started with; a request started at 3 whose reply comes
     * after a year change pushed the counter to 4 is ignored, so old-year rows are not appended to
     * the freshly cleared list.
     */
    private int listGen = 0;
    int page1 = 1;
    int maxPage1 = 1;
    String year1 = "2018";
    @Override
    protected int setLayoutId() {
        return R.layout.activity_red_packet_history;
    }

    /**
     * Only the recycler view is cached here; the back and top-right buttons are looked up in
     * initEvent, and header views come from the adapter setup methods.
     */
    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);

    }

    /**
     * Back closes the screen; the top-right button opens the mode dialog, whose choices rebuild
     * the adapter and reload.
     */
    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog1(RedPacketHistoryActivity.this, R.layout.dialog_red_packet_type);
            }
        });
    }
    /**
     * Year picker for the active mode. The wheel only writes the pending year (tempYear or
     * tempYear1), so scrolling changes nothing until OK; OK commits it and calls loadData, which
     * now sends the chosen year because first or first1 is already false, while Cancel discards
     * the scroll by copying the committed year back.
     */
    private void showDialog(Context context, @LayoutRes int resLay) {
        final Dialog dialog = new Dialog(context, R.style.dialog);

        View view = View.inflate(context, resLay, null);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (income)
                tempYear=year;
                else
                    tempYear1=year1;
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (income) {
                    year = tempYear;
                } else {
                    year1=tempYear1;
                }
                loadData();
            }
        });
        WheelView wheelViewWv = view.findViewById(R.id.wheel_view_wv);
        wheelViewWv.setOffset(2);
        if (income) {
            wheelViewWv.setItems(yearList);
            // indexOf returns -1 when the committed year is not among the listed years.
            wheelViewWv.setSeletion(yearList.indexOf(year));
        }else {
            wheelViewWv.setItems(yearList1);
            wheelViewWv.setSeletion(yearList1.indexOf(year1));
        }

        // The listener writes only the pending year, so the last item the wheel settled on is what
        // OK commits.
        wheelViewWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                if (income)
                tempYear = item;
                else
                    tempYear1=item;
            }
        });

        dialog.setContentView(view);
        // A full-width, bottom-aligned window with the bottom animation style makes the dialog
        // slide up as a sheet; showDialog1 uses the same settings.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }
    /**
     * Mode picker. Each choice sets income first, because the adapter setup and loadData both
     * branch on it, then rebuilds the adapter so the new header views exist before the summary
     * reply writes to them. Picking the current mode again still rebuilds and reloads.
     */
    private void showDialog1(Context context, @LayoutRes int resLay) {
        final Dialog dialog = new Dialog(context, R.style.dialog);

        View view = View.inflate(context, resLay, null);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_income).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                income=true;
                setAdapter();
                loadData();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_outcome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                income=false;
                setAdapter1();
                loadData();
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }
    /**
     * Builds the received-mode adapter over mList with a fresh header and stores the header's
     * views in the fields loadData fills. The adapter's load-more callback is this activity, bound
     * to mRecyclerView.
     */
    public void setAdapter(){
        adapter = new RedPacketHistoryAdapter(R.layout.layout_red_packet_item, mList);
        View headView =getLayoutInflater().inflate(R.layout.header_red_packet_history,null);
        tvName =headView.findViewById(R.id.tv_name);
        tvAllMoney = headView.findViewById(R.id.tv_all_money);
        tvNumber =headView.findViewById(R.id.tv_number);
        tvbest = headView.findViewById(R.id.tv_best);
        tvYear = headView.findViewById(R.id.tv_year);
        ivHead = headView.findViewById(R.id.iv_head);
        adapter.addHeaderView(headView);
        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        // The adapter starts in the ended state; the first page is requested by the summary
        // callback rather than by scrolling.
        adapter.loadMoreEnd(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Branches on the row's object type string: "3" and "2" first post the paper id
                // with the user's token and open a detail screen built from the returned data
                // object, while "1" opens RedPacketContent2Activity straight away; any other value
                // does nothing.
                if (mList.get(position).getObject_type().equals("3")){
                    OkGo.post("https://api.redpacket.example/api/Paper_Chat/info.html")
                            .tag(RedPacketHistoryActivity.this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("paper_id",mList.get(position).getPaper_id())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // Replies are passed through StringUtil.decode before parsing,
                                    // here and in every other callback in this class.
                                    String data = StringUtil.decode(s);
                                    LogUtil.i("tag",data);
                                    // getString throws when a key is missing; then only the stack
                                    // trace is printed and no screen opens.
                                    try {
                                        JSONObject object = new JSONObject(data).getJSONObject("data");
                                        Intent intent =new Intent(RedPacketHistoryActivity.this, PersonRedPackeTOpenActivity.class);
                                        intent.putExtra("nickName",object.getString("nickname"));
                                        intent.putExtra("money",object.getString("money"));
                                        intent.putExtra("avator",object.getString("avatar"));
                                        intent.putExtra("wish",object.getString("wish"));
                                        intent.putExtra("status",object.getString("state"));
                                        intent.putExtra("ravatar",object.getString("ravatar"));
                                        intent.putExtra("rnickname",object.getString("rnickname"));
                                        intent.putExtra("rtime",object.getString("rtime"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }else if (mList.get(position).getObject_type().equals("2")){
                    OkGo.post("https://api.redpacket.example/api/paper_qun/Detail.html")
                            .tag(RedPacketHistoryActivity.this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("paper_id",mList.get(position).getPaper_id())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String data= StringUtil.decode(s);
                                    LogUtil.i("tag",data);
                                    try {
                                        JSONObject object=new JSONObject(data).getJSONObject("data");
                                        Intent intent =new Intent(RedPacketHistoryActivity.this, GroupRedPacketOpenActivity.class);
                                        intent.putExtra("nickname",object.getString("nickname"));
                                        intent.putExtra("paper_id",object.getString("paper_id"));
                                        intent.putExtra("avator",object.getString("avatar"));
                                        intent.putExtra("wish",object.getString("wish"));
                                        intent.putExtra("status",object.getString("state"));
                                        intent.putExtra("receive_nums",object.getString("receive_nums"));
                                        intent.putExtra("nums",object.getString("num"));
                                        // The money extra comes from the user_money key of this
                                        // reply, not from money.
                                        intent.putExtra("money",object.getString("user_money"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }else if (mList.get(position).getObject_type().equals("1")){
                    Intent intent = new Intent(RedPacketHistoryActivity.this, RedPacketContent2Activity.class);
                    intent.putExtra(RedPacketContent2Activity.UID, mList.get(position).getUid());
                    intent.putExtra(RedPacketContent2Activity.RPID,mList.get(position).getPaper_id());
                    intent.putExtra("type", "0");
                    RedPacketHistoryActivity.this.startActivity(intent);
                }

            }
        });

        // Setting the adapter replaces whichever adapter was on the view, so only the active
        // mode's list is shown and asks for more pages.
        mRecyclerView.setAdapter(adapter);
    }
    /**
     * Sent-mode counterpart of setAdapter, using mList1, its own item and header layouts, and the
     * sent-mode header fields.
     */
    public void setAdapter1(){
        adapter1 = new RedPacketHistory1Adapter(R.layout.layout_red_packet_item1, mList1);
        View headView =getLayoutInflater().inflate(R.layout.header_red_packet_history1,null);
        tvName1 =headView.findViewById(R.id.tv_name);
        tvAllMoney1 = headView.findViewById(R.id.tv_all_money);
        tvNumber1 =headView.findViewById(R.id.tv_number);
        tvYear1 = headView.findViewById(R.id.tv_year);
        ivHead1 = headView.findViewById(R.id.iv_head);
        adapter1.addHeaderView(headView);
        adapter1.setLoadMoreView(new RecyclerLoadMore1View());
        adapter1.setOnLoadMoreListener(this, mRecyclerView);
        adapter1.loadMoreEnd(false);
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Logs the paper id of the tapped sent row before branching on its type as in
                // setAdapter.
                LogUtil.i("tag","paperId"+mList1.get(position).getPaper_id());
                if (mList1.get(position).getObject_type().equals("3")){
                    OkGo.post("https://api.redpacket.example/api/Paper_Chat/info.html")
                            .tag(RedPacketHistoryActivity.this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("paper_id",mList1.get(position).getPaper_id())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String data = StringUtil.decode(s);
                                    LogUtil.i("tag",data);
                                    try {
                                        JSONObject object = new JSONObject(data).getJSONObject("data");
                                        Intent intent =new Intent(RedPacketHistoryActivity.this, PersonRedPackeTOpenActivity.class);
                                        intent.putExtra("nickName",object.getString("nickname"));
                                        intent.putExtra("money",object.getString("money"));
                                        intent.putExtra("avator",object.getString("avatar"));
                                        intent.putExtra("wish",object.getString("wish"));
                                        intent.putExtra("status",object.getString("state"));
                                        intent.putExtra("ravatar",object.getString("ravatar"));
                                        intent.putExtra("rnickname",object.getString("rnickname"));
                                        intent.putExtra("rtime",object.getString("rtime"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }else if (mList1.get(position).getObject_type().equals("2")){
                    OkGo.post("https://api.redpacket.example/api/paper_qun/Detail.html")
                            .tag(RedPacketHistoryActivity.this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("paper_id",mList1.get(position).getPaper_id())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String data= StringUtil.decode(s);
                                    LogUtil.i("tag",data);
                                    try {
                                        JSONObject object=new JSONObject(data).getJSONObject("data");
                                        Intent intent =new Intent(RedPacketHistoryActivity.this, GroupRedPacketOpenActivity.class);
                                        intent.putExtra("nickname",object.getString("nickname"));
                                        intent.putExtra("paper_id",object.getString("paper_id"));
                                        intent.putExtra("avator",object.getString("avatar"));
                                        intent.putExtra("wish",object.getString("wish"));
                                        intent.putExtra("status",object.getString("state"));
                                        intent.putExtra("receive_nums",object.getString("receive_nums"));
                                        intent.putExtra("nums",object.getString("num"));
                                        intent.putExtra("money",object.getString("user_money"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }else if (mList1.get(position).getObject_type().equals("1")){
                    Intent intent = new Intent(RedPacketHistoryActivity.this, RedPacketContent2Activity.class);
                    // Concatenating with an empty string stores both ids as String extras whatever
                    // type the getters return.
                    intent.putExtra(RedPacketContent2Activity.UID, mList1.get(position).getUid()+"");
                    intent.putExtra(RedPacketContent2Activity.RPID,mList1.get(position).getPaper_id()+"");
                    intent.putExtra("type", "0");
                    RedPacketHistoryActivity.this.startActivity(intent);
                }
            }
        });

        // Replaces the received-mode adapter on the view with the sent-mode one.
        mRecyclerView.setAdapter(adapter1);
    }

    @Override
    protected void init() {
        // Top bar and status bar take the colour string from App.getMainColor, parsed by
        // Color.parseColor.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Layout manager and divider are set once here and survive adapter swaps, since the setup
        // methods only replace the adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, OrientationHelper.VERTICAL));
        if (income)
         setAdapter();
         else
             setAdapter1();

    }

    /**
     * Called by whichever adapter is attached when the user reaches the end of the list; income
     * picks the matching loader, which lines up because only the active mode's adapter is on the
     * view.
     */
    @Override
    public void onLoadMoreRequested() {
        LogUtil.i("tag","onLoadMoreRequested");
        if (income)
        onload();
        else
            onload1();
    }

    /**
     * Fetches the summary for the active mode. On success it fills the header, on the first call
     * seeds the year list, then resets paging, bumps listGen, clears the list, loads page one and
     * finally makes the year label open the year dialog, so that dialog can only open once years
     * exist.
     */
    @Override
    protected void loadData() {
        if (income) {
            StringCallback callback = new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String data = StringUtil.decode(s);
                    LogUtil.e("TAG", data);
                    GetRedPacketDetail getRedPacketDetail;
                    try {
                        // A parse failure shows the error toast and leaves the header and list
                        // unchanged.
                        getRedPacketDetail = new Gson().fromJson(data, GetRedPacketDetail.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                        return;
                    }
                    GetRedPacketDetail.RedPacket redPacket = getRedPacketDetail.getData();
                    tvName.setText(redPacket.getNickname() + "收到红包");
                    DecimalFormat df = new DecimalFormat("0.00");
                    // The money string is parsed and shown with two decimals, e.g. "12.5" becomes
                    // "12.50" and "3" becomes "3.00".
                    tvAllMoney.setText(df.format(Double.parseDouble(redPacket.getMoney())));
                    tvbest.setText(redPacket.getIs_good());
                    tvNumber.setText(redPacket.getNums());
                    if (first) {
                        first = false;
                        // The last entry of the returned year list becomes both the committed and
                        // the pending year; with three entries, index 2 is picked.
                        year = redPacket.getYearlist().get(redPacket.getYearlist().size() - 1);
                        tempYear = year;
                        yearList.clear();
                        yearList.addAll(redPacket.getYearlist());

                    }

                    tvYear.setText(year + "年");
                    Glide.with(RedPacketHistoryActivity.this).load(redPacket.getAvatar()).transform(new CircleTransform(RedPacketHistoryActivity.this)).into(ivHead);
                    page = 1;
                    maxPage = 1;
                    // Bumping before onload means any page reply still in flight for the previous
                    // year or mode is dropped.
                    listGen++;
                    // Clearing and notifying before requesting page one empties the list at once
                    // instead of leaving old rows on screen until the reply.
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    onload();
                    tvYear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(RedPacketHistoryActivity.this, R.layout.dialog_year);
                        }
                    });
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                }
            };
            // Only the first request omits the year; later ones carry the year committed in the
            // year dialog.
            if (first) {

                OkGo.post("https://api.redpacket.example/api/Paper/obtain.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(callback);
            } else {
                OkGo.post("https://api.redpacket.example/api/Paper/obtain.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("year", year)
                        .execute(callback);
            }
        }else {
            // Sent-mode version of the same flow with the sent-mode fields and onload1. The reply
            // is parsed into the same GetRedPacketDetail type, a parse failure returns without a
            // toast, and this callback has no onError override.
            StringCallback callback=new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String data = StringUtil.decode(s);
                    LogUtil.e("TAG", data);
                    GetRedPacketDetail getRedPacketDetail;
                    try {
                        getRedPacketDetail = new Gson().fromJson(data, GetRedPacketDetail.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    GetRedPacketDetail.RedPacket redPacket = getRedPacketDetail.getData();
                    tvName1.setText(redPacket.getNickname() + "发出红包");
                    DecimalFormat df = new DecimalFormat("0.00");
                    tvAllMoney1.setText(df.format(Double.parseDouble(redPacket.getMoney())));
                    // The count is wrapped in fixed text before display, unlike the received
                    // header, which shows the bare count.
                    tvNumber1.setText("总共发了" + redPacket.getNums() + "个");
                    if (first1) {
                        first1 = false;
                        year1 = redPacket.getYearlist().get(redPacket.getYearlist().size() - 1);
                        tempYear1 = year1;
                        yearList1.clear();
                        yearList1.addAll(redPacket.getYearlist());
                    }

                    tvYear1.setText(year1 + "年");
                    Glide.with(RedPacketHistoryActivity.this).load(redPacket.getAvatar()).transform(new CircleTransform(RedPacketHistoryActivity.this)).into(ivHead1);
                    page1 = 1;
                    maxPage1 = 1;
                    listGen++;
                    mList1.clear();
                    adapter1.notifyDataSetChanged();
                    onload1();
                    tvYear1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(RedPacketHistoryActivity.this, R.layout.dialog_year);
                        }
                    });
                }
            };
            // As in the received branch, only the first sent-mode request omits the year.
            if (first1) {
                OkGo.post("https://api.redpacket.example/api/Paper/outs.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(callback);
            } else {
                OkGo.post("https://api.redpacket.example/api/Paper/outs.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("year",year1)
                        .execute(callback);
            }
        }
    }
    /**
     * Requests page number page of the received list for the committed year. The reply is ignored
     * if listGen changed meanwhile; otherwise the rows are appended and the row count decides the
     * load-more state: fewer than 10 rows, e.g. 7, ends paging, while 10 marks the load complete
     * so scrolling asks for the next page.
     */
    private void onload() {
        LogUtil.i("tag","onload");
        // Captured before the request so the reply can be checked against the counter as it stands
        // when the reply arrives.
        final int gen = listGen;
        OkGo.post("https://api.redpacket.example/api/Paper/obtainList.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("year", year)
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String data = StringUtil.decode(s);
                        LogUtil.e("TAG", data);
                        if (gen != listGen) {
                            return;
                        }
                        Gson gson = new Gson();
                        GetRedPacketItem redPacket;
                        try {
                            redPacket = gson.fromJson(data, GetRedPacketItem.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                            adapter.loadMoreFail();
                            return;
                        }
                        // A null data list appends nothing and leaves the load-more state
                        // untouched, but page still advances below.
                        if (redPacket.getData() != null){
                            mList.addAll(redPacket.getData());
                            if (redPacket.getData().size()<10){
                                adapter.loadMoreEnd();
                            }else {
                                adapter.loadMoreComplete();
                            }
                            adapter.notifyDataSetChanged();
                        }
                        page++;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                        // loadMoreFail puts the adapter in its failed state; page is unchanged, so
                        // the next request asks for the same page again.
                        adapter.loadMoreFail();
                    }
                });
    }
    /**
     * Sent-list counterpart of onload, using page1, year1 and adapter1; page1 stays the same
     * whenever the body cannot be turned into rows.
     */
    private void onload1() {
        LogUtil.i("tag","onload1");
        final int gen = listGen;
        OkGo.post("https://api.redpacket.example/api/Paper/outlist.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("year", year1)
                .params("page", page1)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String data = StringUtil.decode(s);
                        LogUtil.e("TAG", data);
                        // Same stale-reply check as onload, against the shared listGen.
                        if (gen != listGen) {
                            return;
                        }
                        Gson gson = new Gson();
                        // A parse failure or a null data list lands in the catch. In that case
                        // nothing is added, page1 stays the same, and load-more is marked as
                        // failed.
                        try {
                            GetRedPacketItem1 redPacket = gson.fromJson(data, GetRedPacketItem1.class);
                            mList1.addAll(redPacket.getData());
                            if (redPacket.getData().size()<10){
                                adapter1.loadMoreEnd();
                            }else {
                                adapter1.loadMoreComplete();
                            }
                            adapter1.notifyDataSetChanged();
                            // page1 advances only after the rows were appended and the load-more
                            // state was set.
                            page1++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter1.loadMoreFail();
                        }



                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(RedPacketHistoryActivity.this);
                        // The error toast and failed state match onload's error path, and page1 is
                        // left as it was.
                        adapter1.loadMoreFail();
                    }
                });
    }

    /**
     * Cancels every request tagged with this activity, including the detail requests from item
     * clicks, so pending requests stop once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);

    }
}
