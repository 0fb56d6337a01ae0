/*
 * Shows one of two earnings screens, chosen by the "type" intent extra: "invite" lists invited
 * friends and "rewarded" lists shared cards. init reads the type and moves the header and list
 * below the top bar once layout has run. It also installs the matching adapter, plus a
 * pull-to-refresh handler that clears that adapter and restarts at page 1. loadData always
 * refreshes the income total through getProfit, then calls the list request for the type,
 * getInvoteUsers or getCardmyShare. These two share the page field: each reply is dropped if page
 * has moved since the request, otherwise its rows are appended and page goes up by one.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.InviteFriendsAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.RewardedAssignmentAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetInvitePersoon;
import com.example.administrator.redpacket.modlues.mine.been.GetShareCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.DisplayUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class InviteAndRewardedActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_top;
    ImageView m_back;
    TextView tv_top_title_type;
    PtrClassicFrameLayout ptr_frame_layout;
    ImageView iv_help;
    TextView tv_total_income;
    LinearLayout ll_header;
    TextView tv_income_type;
    RecyclerView rv_list;
    LinearLayout ll_list_content;
    /**
     * Only one of these two adapters is created, depending on type; the other stays null.
     */
    RewardedAssignmentAdapter rewardedAssignmentAdapter;
    InviteFriendsAdapter inviteFriendsAdapter;
    TextView tv_title_type;
    TextView tv_go;

    /**
     * Matched against "invite" and "rewarded"; set once in init and read by every later method.
     */
    private String type;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_invite_and_rewarded;
    }

    @Override
    protected void findViews() {
        rl_top=findViewById(R.id.rl_top);
        m_back=findViewById(R.id.m_back);
        tv_top_title_type=findViewById(R.id.tv_top_title_type);
        ptr_frame_layout=findViewById(R.id.ptr_frame_layout);
        ll_header=findViewById(R.id.ll_header);
        tv_income_type=findViewById(R.id.tv_income_type);
        ll_list_content=findViewById(R.id.ll_list_content);
        iv_help=findViewById(R.id.iv_help);
        tv_total_income=findViewById(R.id.tv_total_income);
        tv_title_type=findViewById(R.id.tv_title_type);
        tv_go=findViewById(R.id.tv_go);
        rv_list=findViewById(R.id.rv_list);


    }

    @Override
    protected void initEvent() {
        m_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        tv_go.setOnClickListener(this);
        rv_list.setOnClickListener(this);


    }

    @Override
    protected void init() {

        // Read first, because the titles, the adapter and the refresh handler all branch on it.
        type=getIntent().getStringExtra("type");
        // The margins depend on measured heights, which exist only after layout, so they are set
        // from a global layout callback.
        ll_header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the margins are computed a single time, not on every later
                // layout pass.
                ll_header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The cast requires the header and list container to sit directly in a
                // FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)ll_header.getLayoutParams();
                layoutParams.setMargins(0, rl_top.getHeight(),0,0);
                ll_header.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)ll_list_content.getLayoutParams();
                // Places the list 20dp above the header's bottom so the two overlap; e.g. a 150px
                // top bar, a 300px header and 20dp at density 3 (60px) give a top margin of 390px.
                layoutParams1.setMargins(0, rl_top.getHeight()+ll_header.getHeight()- DisplayUtils.dip2px(InviteAndRewardedActivity.this, 20),0,0);
                ll_list_content.setLayoutParams(layoutParams1);

            }
        });

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(linearLayoutManager);
        // Each branch sets the texts and builds its adapter; any other type leaves both adapters
        // null and rv_list without an adapter.
        if(type.equals("invite")){
            tv_top_title_type.setText("邀请好友");
            tv_income_type.setText("邀请收益（元）");
            tv_title_type.setText("我的邀请");
            tv_go.setText("去邀请");
            inviteFriendsAdapter=new InviteFriendsAdapter(R.layout.layout_invite_friends_item,new ArrayList<GetInvitePersoon.InvitePerson>());
            rv_list.setAdapter(inviteFriendsAdapter);
            inviteFriendsAdapter.setLoadMoreView(new RecyclerLoadMore1View());
            // Called when the list scrolls to the footer; loadData asks for the page the field
            // currently holds.
            inviteFriendsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

                @Override
                public void onLoadMoreRequested() {
                    loadData();
                }
            });
        }else if(type.equals("rewarded")){
            tv_top_title_type.setText("赏金任务");
            tv_income_type.setText("分享收益（元）");
            tv_title_type.setText("我的分享");
            tv_go.setText("去分享");
            rewardedAssignmentAdapter=new RewardedAssignmentAdapter(R.layout.layout_card_share_item,new ArrayList<GetShareCard.ShareCard>());
            rv_list.setAdapter(rewardedAssignmentAdapter);
            rewardedAssignmentAdapter.setLoadMoreView(new RecyclerLoadMore1View());
            rewardedAssignmentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

                @Override
                public void onLoadMoreRequested() {
                    loadData();
                }
            });
        }


        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(type.equals("invite")){
                    // Emptying the adapter here is what lets page 1 replace the old rows, since
                    // the list requests always append.
                    inviteFriendsAdapter.setNewData(new ArrayList<GetInvitePersoon.InvitePerson>());
                    inviteFriendsAdapter.notifyDataSetChanged();
                    // Resetting page also makes any reply for a later page still in flight fail
                    // its stale check.
                    page = 1;
                    // The footer view and load-more listener are attached again on every refresh.
                    inviteFriendsAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                    inviteFriendsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

                        @Override
                        public void onLoadMoreRequested() {
                            loadData();
                        }
                    });
                }else if(type.equals("rewarded")){
                    rewardedAssignmentAdapter.setNewData(new ArrayList<GetShareCard.ShareCard>());
                    rewardedAssignmentAdapter.notifyDataSetChanged();
                    page = 1;
                    rewardedAssignmentAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                    rewardedAssignmentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

                        @Override
                        public void onLoadMoreRequested() {
                            loadData();
                        }
                    });
                }
                // Reloads both the income total and page 1 of the list.
                loadData();

            }
        });

    }

    @Override
    protected void loadData() {
        // The total is fetched on every call, including each load-more scroll, not only on
        // refresh.
        getProfit();
        if(type.equals("invite")){
            getInvoteUsers();
        }else if(type.equals("rewarded")){
            getCardmyShare();
        }
    }

    /**
     * Shared by both list requests: the next page to ask for, counted from 1, reset by refresh and
     * advanced after each parsed reply.
     */
    int page=1;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.iv_help:
                Intent intent=new Intent(this, BonusRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_go:
                // Opens the screen for the current type; for any other type the button does
                // nothing.
                if(type.equals("invite")){
                    Intent intent1=new Intent(this, SpreadCodeActivity.class);
                    startActivity(intent1);
                }else if(type.equals("rewarded")){
                    Intent intent1=new Intent(this, ShareTaskActivity.class);
                    startActivity(intent1);
                }

                break;
        }
    }

    public void getProfit(){
        // cid is 1 for invite, 2 for rewarded, and stays 0 for any other type.
        int cid=0;
        if(type.equals("invite")){
            cid = 1;
        }else if(type.equals("rewarded")) {
            cid = 2;
        }
        GetRequest request = OkGo.get("https://mp.redpacket.example/v_1_0_1/member/profit.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("cid", cid)
                ;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String s1 = StringUtil.decode(s);
                LogUtil.i("tag",s1);
                try {
                    JSONObject jsonObject=new JSONObject(s1);
                    // The "data" field is read as a string and parsed as a double; a missing or
                    // non-numeric value throws into the catch, which keeps the old total and shows
                    // no message.
                    String number=jsonObject.getString("data");
                    DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                    // e.g. "12.5" becomes "12.50" and "3" becomes "3.00".
                    String p=decimalFormat.format(Double.parseDouble(number));//format 返回的是字符串
                    tv_total_income.setText(p);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call,response, e);
                // Only request failures reach here; parse failures were handled silently above.
                ToastUtil.showErrorToast(InviteAndRewardedActivity.this);
            }
        });
    }

    public void getInvoteUsers(){
        GetRequest request = OkGo.get("https://mp.redpacket.example/Api/Member/Invote_users.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page",page+"");
        // Snapshot of the requested page, compared with the live field when the reply arrives.
        final int requestPage=page;


        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Drops a reply for a page that a refresh has since reset, e.g. page 2 arriving
                // after page went back to 1.
                if(requestPage!=page) return;
                String s1 = StringUtil.decode(s);
                LogUtil.i("tag",s1);
                Gson gson=new Gson();
                GetInvitePersoon getInvitePersoon;
                try {
                    getInvitePersoon=gson.fromJson(s1,GetInvitePersoon.class);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.showErrorToast(InviteAndRewardedActivity.this);
                    ptr_frame_layout.refreshComplete();
                    inviteFriendsAdapter.loadMoreFail();
                    return;
                }
                List<GetInvitePersoon.InvitePerson> person=getInvitePersoon.getData().getList();
                // The title shows the server's total count, not the number of rows loaded so far.
                tv_title_type.setText("我的邀请("+getInvitePersoon.getData().getTotal()+")");
                inviteFriendsAdapter.addData(person);
                // Fewer than ten rows marks the last page: page 1 with 10 rows keeps paging open
                // and sets page to 2, while page 2 with 3 rows ends paging and sets page to 3.
                if (person.size()<10){
                    inviteFriendsAdapter.loadMoreEnd(true);
                }else {
                    inviteFriendsAdapter.loadMoreComplete();
                }
                inviteFriendsAdapter.notifyDataSetChanged();
                // Only a page-1 request can come from pull-to-refresh, so only it closes the
                // refresh header.
                if(page==1){
                    ptr_frame_layout.refreshComplete();
                }
                page++;
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call,response, e);
                ToastUtil.showErrorToast(InviteAndRewardedActivity.this);
                // Both indicators are reset because either could have started the request; page is
                // not advanced, so the next attempt asks for the same page.
                ptr_frame_layout.refreshComplete();
                inviteFriendsAdapter.loadMoreFail();
            }
        });
    }


    /**
     * Same flow as getInvoteUsers, run against the card share endpoint and
     * rewardedAssignmentAdapter.
     */
    public void getCardmyShare(){
        GetRequest request = OkGo.get("https://mp.redpacket.example/api/card_share/myShare.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page",page+"");
        final int requestPage=page;


        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Drops a reply whose page a refresh has since reset to 1.
                if(requestPage!=page) return;
                String s1 = StringUtil.decode(s);
                LogUtil.i("tag",s1);
                Gson gson=new Gson();
                GetShareCard getShareCard;
                try {
                    getShareCard=gson.fromJson(s1,GetShareCard.class);
                }catch (Exception e){
                    e.printStackTrace();
                    // Closes both indicators and leaves page unchanged, so this page is retried
                    // next time.
                    ToastUtil.showErrorToast(InviteAndRewardedActivity.this);
                    ptr_frame_layout.refreshComplete();
                    rewardedAssignmentAdapter.loadMoreFail();
                    return;
                }
                List<GetShareCard.ShareCard> cards=getShareCard.getData().getList();
                // Shows the server's total share count, not the number of cards loaded.
                tv_title_type.setText("我的分享("+getShareCard.getData().getTotal()+")");
                rewardedAssignmentAdapter.addData(cards);
                // Fewer than ten cards ends paging; a full page of ten keeps the footer active for
                // the next page.
                if (cards.size()<10){
                    rewardedAssignmentAdapter.loadMoreEnd(true);
                }else {
                    rewardedAssignmentAdapter.loadMoreComplete();
                }
                rewardedAssignmentAdapter.notifyDataSetChanged();
                // Only the page-1 request can come from pull-to-refresh, so only it closes the
                // refresh header.
                if(page==1){
                    ptr_frame_layout.refreshComplete();
                }
                page++;
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call,response, e);
                ToastUtil.showErrorToast(InviteAndRewardedActivity.this);
                // Either indicator may be active, so both are reset; page stays as it was.
                ptr_frame_layout.refreshComplete();
                rewardedAssignmentAdapter.loadMoreFail();
            }
        });
    }

}
