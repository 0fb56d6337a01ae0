/*
 * Shows the details of one opened red packet and a paged list of who has claimed it. loadData
 * fills the sender name, wish, count, avatar and amount from intent extras. It then asks the
 * server for the packet's state to refresh the claim line, and starts the first page load. The
 * "type" extra picks one of two endpoint families for both the detail request and the list
 * requests. Each page reply is appended to mRedPaperList and shown through mAdapter, and releasing
 * a touch at the bottom of the scroll view loads the next page, while isLoading keeps two page
 * requests from overlapping.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPaper;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.ReboundScrollView;
import com.example.administrator.redpacket.widget.WrapContentListView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class GroupRedPacketOpenActivity extends BaseActivity {

    TextView tv_name,tv_blessing,tv_description,tv_money,tv_money_unit,tv_all_save;
    ImageView iv_icon;
    WrapContentListView llData;
    ReboundScrollView rsv;

    /**
     * Holds the claim records of all pages loaded so far, in reply order; it is the only data
     * source of mAdapter.
     */
    List<GetRedPaper.RedPaper> mRedPaperList=new ArrayList<>();
    /**
     * Prevents a second page request while one is in flight. It is set before each onLoad call
     * and cleared in both callbacks.
     */
    boolean isLoading=false;
    /**
     * Row adapter for the claim list. Each row shows avatar, claim time, amount and nickname, and
     * shows tvBest only when is_good is "1".
     */
    BaseAdapter mAdapter=new BaseAdapter() {
        @Override
        public int getCount() {
            return mRedPaperList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // Inflates a row only when no recycled view is given and stores a Holder in its tag,
            // so recycled rows skip the findViewById lookups.
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.layout_red_paper,null);
                holder=new Holder(convertView);
                convertView.setTag(holder);
            }else {
                holder= (Holder) convertView.getTag();
            }
            Glide.with(GroupRedPacketOpenActivity.this)
                    .load(mRedPaperList.get(position).getAvatar())
                    .transform(new CornersTransform(GroupRedPacketOpenActivity.this))
                    .into(holder.iv_head);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm" );
            String rtime = mRedPaperList.get(position).getRtime();
            // rtime is taken as seconds since the epoch and multiplied by 1000 to get the
            // milliseconds Date expects, so "1500" becomes 1500000 ms. Long.parseLong throws on a
            // null or non-numeric value.
            holder.tvTime.setText(sdf.format(new Date(Long.parseLong(rtime)*1000)));
            // The amount is shown as received, with the 元 unit appended and no rounding.
            holder.tvMoney.setText(mRedPaperList.get(position).getMoney()+"元");
            holder.tvName.setText(mRedPaperList.get(position).getNickname());
            if(mRedPaperList.get(position).getIs_good().equals("1")){
                holder.tvBest.setVisibility(View.VISIBLE);
            }else {
                holder.tvBest.setVisibility(View.GONE);
            }
            return convertView;
        }
    };
    /**
     * page is the next page number to request and starts at 1; each onLoad call sends it and then
     * increments it.
     */
    int page=1,maxPage=1;
    /**
     * Selects the endpoints: "0" uses the rpid-based requests, and any other value, null included,
     * uses the paper_id-based ones.
     */
    String type = "";
    @Override
    protected void findViews() {
        tv_name= findViewById(R.id.tv_name);
        tv_blessing= findViewById(R.id.tv_blessing);
        tv_description= findViewById(R.id.tv_description);
        tv_money= findViewById(R.id.tv_money);
        tv_money_unit= findViewById(R.id.tv_money_unit);
        iv_icon= findViewById(R.id.iv_icon);
        llData= findViewById(R.id.ll_data);
        rsv= findViewById(R.id.rsv);
        // Loads more only when the finger lifts, not while dragging, so one gesture at the bottom
        // starts at most one request.
        rsv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (rsv.getChildCount() > 0) {
                            // The content is at the bottom when its measured height fits within
                            // the scroll offset plus the visible height. For example, content 2000
                            // px high with scrollY 1200 and a view height of 800 gives 2000 <=
                            // 2000, so it counts as the bottom.
                            boolean isBottom = rsv.getChildAt(0).getMeasuredHeight() <= rsv.getScrollY() + rsv.getHeight();
                            if (isBottom) {
                                //滑到ScrollView底部
                                if(!isLoading){
                                    isLoading=true;
                                    onLoad();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the scroll view's own handling, so scrolling
                // still works.
                return false;
            }
        });
        llData.setAdapter(mAdapter);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right button opens RedPacketHistoryActivity without extras.
        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(GroupRedPacketOpenActivity.this,RedPacketHistoryActivity.class);
                startActivity(intent);
            }
        });
        tv_all_save= findViewById(R.id.tv_all_save);
    }

    /**
     * Requests the next page of claim records; callers must set isLoading to true first, as both
     * call sites do.
     */
    private void onLoad() {
        if("0".equals(type)){
            OkGo.<String>post("https://mp.redpacket.example/api/redpaper/paperLists.html")
                    .tag(this)
                    .params("token", NewUserInfo.getInstance().getToken(),new boolean[0])
                    .params("rpid", getIntent().getStringExtra("paper_id"),new boolean[0])
                    .params("page", page++,new boolean[0])
                    .execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    //解密
                    s= StringUtil.decode(s);
                    LogUtil.e("TAG", s);
                    GetRedPaper getRedPaper;
                    try {
                        // A reply that Gson cannot parse clears isLoading before returning, so a
                        // later release at the bottom can start another request.
                        getRedPaper= new Gson().fromJson(s,GetRedPaper.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isLoading = false;
                        ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                        return;
                    }
                    isLoading = false;
                    // A reply without data appends nothing, but the adapter is still notified.
                    if(getRedPaper.getData()!=null)
                        mRedPaperList.addAll(getRedPaper.getData().getList());
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    isLoading = false;
                    ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);

                }
            });
        }else {
            // Follows the same flow as the branch above, but against the paper_qun list endpoint,
            // with the id sent as paper_id.
            OkGo.<String>post("https://mp.redpacket.example/api/paper_qun/paperLists.html")
                    .tag(this)
                    .params("token", NewUserInfo.getInstance().getToken(),new boolean[0])
                    .params("paper_id", getIntent().getStringExtra("paper_id"),new boolean[0])
                    .params("page", page++,new boolean[0])
                    .execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    //解密
                    s= StringUtil.decode(s);
                    LogUtil.e("TAG", s);
                    GetRedPaper getRedPaper;
                    try {
                        getRedPaper= new Gson().fromJson(s,GetRedPaper.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isLoading = false;
                        ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                        return;
                    }
                    isLoading = false;
                    if(getRedPaper.getData()!=null)
                        mRedPaperList.addAll(getRedPaper.getData().getList());
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    isLoading = false;
                    ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);

                }
            });
        }

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, Color.parseColor("#ee614e"));
        // Reads the "type" extra that both loadData and onLoad branch on.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void loadData() {
        final Intent i=getIntent();
        tv_name.setText(i.getStringExtra("nickname")+"的红包");
        String wish=i.getStringExtra("wish");
        // A missing or empty wish falls back to the fixed default blessing.
        if(TextUtils.isEmpty(wish))wish="恭喜发财，大吉大利";
        tv_blessing.setText(wish);
        // Shows claimed/total from the extras, so "3" and "10" give 已领取3/10; the server reply
        // below may rewrite this line.
        tv_description.setText("已领取"+i.getStringExtra("receive_nums")+"/"+i.getStringExtra("nums"));
        Glide.with(this)
                .load(i.getStringExtra("avator"))
                .transform(new CornersTransform(this))
                .into(iv_icon);
        // The money extra must be a numeric string, because Float.parseFloat throws on null or
        // non-numeric text. A value of zero or less hides the amount, its unit and tv_all_save.
        Float money=Float.parseFloat(i.getStringExtra("money"));
        if(money>0){
            tv_money.setText(String.valueOf(money));
        }else {
            tv_money.setVisibility(View.GONE);
            tv_money_unit.setVisibility(View.GONE);
            tv_all_save.setVisibility(View.GONE);
        }

        // Fetches the packet state to refresh the claim line. Type "0" sends a GET to the redpaper
        // info endpoint with rpid; any other type sends a POST to the paper_qun detail endpoint
        // with paper_id.
        if("0".equals(type)){
            OkGo.<String>get("https://mp.redpacket.example/api/redpaper/info.html").tag(this)
                    .params("token", NewUserInfo.getInstance().getToken(),new boolean[0])
                    .params("rpid",getIntent().getStringExtra("paper_id"),new boolean[0])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            //解密
                            s= StringUtil.decode(s);
                            LogUtil.e("TAG", s);
                            Gson gson = new Gson();
                            try {
                                JSONObject result = new JSONObject(s);
                                // Fields are read from the nested data object. A missing field or
                                // a non-numeric amount throws and is only logged, which leaves the
                                // text that was set from the extras.
                                result = result.getJSONObject("data");
                                String amount = result.getString("amount");
                                String receive_amount = result.getString("receive_amount");
                                DecimalFormat df = new DecimalFormat("0.00");
                                df.format(Double.parseDouble(amount));
                                df.format(Double.parseDouble(receive_amount));
                                String state =  result.getString("state");
                                StringBuilder sb = new StringBuilder();
                                // In this branch, state "2" prepends the 红包已过期 notice; the count
                                // itself still comes from the intent extras, not from the reply.
                                if ("2".equals(state)) {
                                    sb.append("红包已过期。");
                                }
                                sb.append("已领取"+i.getStringExtra("receive_nums")+"/"+i.getStringExtra("nums"));
                                tv_description.setText(sb.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                        }
                    });
        }else {
            OkGo.<String>post("https://mp.redpacket.example/api/paper_qun/Detail.html")
                    .params("token", NewUserInfo.getInstance().getToken(),new boolean[0])
                    .params("paper_id",getIntent().getStringExtra("paper_id"),new boolean[0])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            //解密
                            s= StringUtil.decode(s);
                            LogUtil.e("TAG", s);
                            Gson gson = new Gson();
                            try {
                                JSONObject result = new JSONObject(s);
                                // This endpoint names the amounts money and receive_money, where
                                // the other one uses amount and receive_amount.
                                result = result.getJSONObject("data");
                                String amount = result.getString("money");
                                String receive_amount = result.getString("receive_money");
                                DecimalFormat df = new DecimalFormat("0.00");
                                df.format(Double.parseDouble(amount));
                                df.format(Double.parseDouble(receive_amount));
                                String state =  result.getString("state");
                                StringBuilder sb = new StringBuilder();
                                // In this branch the notice is prepended for state "21" rather
                                // than "2".
                                if ("21".equals(state)) {
                                    sb.append("红包已过期。");
                                }
                                sb.append("已领取"+i.getStringExtra("receive_nums")+"/"+i.getStringExtra("nums"));
                                tv_description.setText(sb.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(GroupRedPacketOpenActivity.this);
                        }
                    });
        }

        // Marks a load as in flight before the first page request, so a touch released at the
        // bottom during that request does not start a second one.
        isLoading=true;
        onLoad();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_red_packer_open;
    }

    /**
     * Caches the five child views of one claim row; one Holder is created per inflated row and
     * reused through the view tag.
     */
    public static class Holder {
        public ImageView iv_head;
        public TextView tvTime;
        public TextView tvName;
        public TextView tvMoney;
        public TextView tvBest;

        public Holder(View v) {
            iv_head = v.findViewById(R.id.iv_head);
            tvTime =  v.findViewById(R.id.tv_time);
            tvName =  v.findViewById(R.id.tv_name);
            tvMoney =  v.findViewById(R.id.tv_money);
            tvBest =  v.findViewById(R.id.tv_best);
        }
    }
}
