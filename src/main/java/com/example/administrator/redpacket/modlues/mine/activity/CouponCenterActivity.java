/*
 * Shows two swipeable tabs of coupon lists and fetches the counts shown on their tab labels. init
 * installs a two-page adapter, with page 0 as SpikeTicketFragment and page 1 as MyCouponFragment,
 * plus a page listener. Tab clicks and swipes both end in the same marker state, where exactly one
 * of tv_coupon and tv_spike_ticket is visible. loadData posts the user token once and writes the
 * returned counts into tv_coupon_1 and tv_spike_ticket_1, so both paths rely on the views looked
 * up in findViews.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.MyCouponFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.SpikeTicketFragment;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CouponCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * viewpager holds the two tabs. tv_coupon and tv_spike_ticket are markers switched between
     * VISIBLE and INVISIBLE, which keeps their layout space. The _1 TextViews are the tab labels
     * that receive the counts.
     */
    ViewPager viewpager;
    View tv_coupon, tv_spike_ticket;
    TextView tv_spike_ticket_1, tv_coupon_1;

    /**
     * Tab clicks set the marker and the page directly. The page numbers here must match getItem,
     * where 0 is the spike ticket list and 1 the coupon list. m_right opens
     * GetCouponCenterActivity without finishing this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_spike_ticket:
                tv_coupon.setVisibility(View.INVISIBLE);
                tv_spike_ticket.setVisibility(View.VISIBLE);
                viewpager.setCurrentItem(0);
                break;
            case R.id.ll_coupon:
                tv_coupon.setVisibility(View.VISIBLE);
                tv_spike_ticket.setVisibility(View.INVISIBLE);
                viewpager.setCurrentItem(1);
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                startActivity(new Intent(CouponCenterActivity.this,GetCouponCenterActivity.class));
                break;
        }
    }

    MyCouponFragment couponFragment;
    SpikeTicketFragment spikeTicketFragment;

    @Override
    protected void findViews() {
        findViewById(R.id.ll_spike_ticket).setOnClickListener(this);
        findViewById(R.id.ll_coupon).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        tv_coupon = findViewById(R.id.tv_coupon);
        tv_spike_ticket = findViewById(R.id.tv_spike_ticket);
        viewpager = findViewById(R.id.view_pager);
        tv_coupon_1= findViewById(R.id.tv_coupon_1);
        tv_spike_ticket_1= findViewById(R.id.tv_spike_ticket_1);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_coupon_center;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void init() {

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 1) {
                    return new MyCouponFragment();
                } else {
                    return new SpikeTicketFragment();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        viewpager.setAdapter(fragmentPagerAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tv_coupon.setVisibility(View.INVISIBLE);
                    tv_spike_ticket.setVisibility(View.VISIBLE);
                } else {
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
        // The token is the only parameter, and the reply is passed through StringUtil.decode
        // before it is parsed as JSON.
        PostRequest postRequest = OkGo.post("https://api.redpacket.example//v_1_0_1/seckill_Coupon/enableCouponNums.html").params("token", NewUserInfo.getInstance().getToken());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.i("tag", s);
                try {
                    Gson gson = new Gson();
                    JSONObject json = new JSONObject(s);
                    JSONObject json2 = json.getJSONObject("data");
                    // data.coupon and data.seckill are read as strings, so a coupon count of 3
                    // becomes the label 优惠券(3). A missing key throws JSONException, which is only
                    // printed and leaves both labels with their current text.
                    tv_coupon_1.setText("优惠券("+json2.getString("coupon")+")");
                    tv_spike_ticket_1.setText("秒杀券("+json2.getString("seckill")+")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure only shows the shared error toast, and the labels keep their
                // current text.
                ToastUtil.showErrorToast(CouponCenterActivity.this);
            }
        });
    }
}
