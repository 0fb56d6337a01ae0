/*
 * Hosts two pages of a seller's vouchers, a spike-ticket list and a coupon list, in a ViewPager,
 * with a count in each tab label and a drop-down menu for publishing new vouchers. The tab rows
 * and the pager are kept in step from both sides: tab clicks set the indicator views and the page,
 * and swipes set the indicators in onPageSelected. loadData fills the count labels. The top-right
 * button opens the publish menu and flips its arrow icon while the menu is open.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.SaleCouponFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.SaleSpikeTicketFragment;
import com.example.administrator.redpacket.util.DisplayUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SaleCouponActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tv_coupon and tv_spike_ticket are the selection indicators, and only one of them is visible
     * at a time; the _1 views hold the tab labels with their counts.
     */
    TextView mRight,tv_coupon,tv_coupon_1,tv_spike_ticket,tv_spike_ticket_1;
    ViewPager viewpager;
    SaleCouponFragment couponFragment;
    SaleSpikeTicketFragment spikeTicketFragment;

    @Override
    protected void findViews() {
        findViewById(R.id.ll_spike_ticket).setOnClickListener(this);
        findViewById(R.id.ll_coupon).setOnClickListener(this);
        mRight = findViewById(R.id.m_right);
        tv_coupon = findViewById(R.id.tv_coupon);
        tv_spike_ticket = findViewById(R.id.tv_spike_ticket);
        tv_coupon_1 = findViewById(R.id.tv_coupon_1);
        tv_spike_ticket_1 = findViewById(R.id.tv_spike_ticket_1);
        viewpager = findViewById(R.id.view_pager);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        mRight.setOnClickListener(this);
    }

    @Override
    protected void init() {
        FragmentPagerAdapter adapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 is the spike-ticket fragment and page 1 is the coupon fragment; the click
                // handlers and onPageSelected depend on this order.
                return position==1?new SaleCouponFragment():new SaleSpikeTicketFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 shows the spike-ticket indicator and any other position shows the
                // coupon one, so a swipe leaves the same state as the matching tab click.
                if (position==0){
                    tv_coupon.setVisibility(View.INVISIBLE);
                    tv_spike_ticket.setVisibility(View.VISIBLE);
                }else {
                    tv_coupon.setVisibility(View.VISIBLE);
                    tv_spike_ticket.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void loadData() {
        // Only the token is sent; the reply's data object holds the two counts under the keys
        // coupon and seckill.
        OkGo.post("https://api.app.example//v_1_0_1/Supplier_Coupon/EnableNums.html").params("token", NewUserInfo.getInstance().getToken()).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.i("tag",decode);
                try {
                    Gson gson=new Gson();
                    JSONObject jsonObject=new JSONObject(decode);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // A coupon count of 3, for example, gives the label 优惠券(3). A missing key
                    // throws, and the catch leaves both labels unchanged.
                    tv_coupon_1.setText("优惠券("+data.getString("coupon")+")");
                    tv_spike_ticket_1.setText("秒杀券("+data.getString("seckill")+")");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(SaleCouponActivity.this);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_sale_coupon;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.ll_coupon:
                tv_coupon.setVisibility(View.VISIBLE);
                tv_spike_ticket.setVisibility(View.INVISIBLE);
                // The indicators are set directly here as well as being set through
                // onPageSelected.
                viewpager.setCurrentItem(1);
                break;
            case R.id.ll_spike_ticket:
                tv_coupon.setVisibility(View.INVISIBLE);
                tv_spike_ticket.setVisibility(View.VISIBLE);
                viewpager.setCurrentItem(0);
                break;
            case R.id.m_right:
                // The arrow points up while the menu is open; the dismiss listener below turns it
                // back down.
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_up);
                mRight.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

                View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_ticket_publish, null);
                // The menu is anchored under mRight and shifted 74dp to the left and 10dp down,
                // with the dp values converted by DisplayUtil.dip2px.
                final CustomPopWindow mListPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(view)
                        .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_down);
                                mRight.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                            }
                        })
                        .create()
                        .showAsDropDown(mRight,-DisplayUtil.dip2px(this,74),DisplayUtil.dip2px(this,10));
                view.findViewById(R.id.ll_seckill).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each entry closes the menu before it opens its publish screen.
                        mListPopWindow.dissmiss();
                        startActivity(new Intent(SaleCouponActivity.this,ReleaseOfSeckillVoucherActivity.class));
                    }
                });
                view.findViewById(R.id.ll_discount).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListPopWindow.dissmiss();
                        startActivity(new Intent(SaleCouponActivity.this,PublishDisccountActivity.class));
                    }
                });
                break;
        }
    }
}
