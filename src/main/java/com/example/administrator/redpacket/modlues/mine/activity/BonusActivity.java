/*
 * Commission screen: loadData fetches the wallet with the user's token and shows its commission to
 * two decimals. A two-page pager holds InviteFragment on page 0 and ShareFragment on page 1, and
 * page changes move a red marker between the invite and share labels. Tapping either label
 * switches to its page and also opens InviteAndRewardedActivity with type "invite" or "rewarded".
 * The remaining buttons open the share task, spread code and rule screens, or close this one.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.InviteFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.ShareFragment;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 我的佣金
 */
public class BonusActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_spread_code;
    ViewPager mViewPager;
    TextView tvInvitenum;
    TextView tvshareNUm;
    TextView tvshareRed;
    TextView tvInviteRed;
    int page = 1;
    TextView tvBonus;

    /**
     * 初始化控件;
     */
    @Override
    protected void findViews() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_go).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        tv_spread_code = findViewById(R.id.tv_spread_code);
        mViewPager = findViewById(R.id.view_pager);
        tvBonus = findViewById(R.id.tv_bonues);
        tvshareRed = findViewById(R.id.tv_share_red);
        tvInviteRed = findViewById(R.id.tv_invite_red);
        tvInvitenum = findViewById(R.id.tv_invite_number);
        tvshareNUm = findViewById(R.id.tv_share_num);
        tvInvitenum.setOnClickListener(this);
    }

    /**
     * Writes s inside the invite label's brackets, so "5" shows as 我的邀请(5); setTvSharenum does the
     * same for the share label.
     */
    public void setTvInvitenum(String s) {
        tvInvitenum.setText("我的邀请(" + s + ")");
    }

    public void setTvSharenum(String s) {
        tvshareNUm.setText("我的分享(" + s + ")");
    }

    @Override
    protected void initEvent() {
        tvInvitenum.setOnClickListener(this);
        tvshareNUm.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Page 1 shows the share marker and hides the invite marker. Every other page, which
            // here is only page 0, does the reverse.
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    tvshareRed.setVisibility(View.VISIBLE);
                    tvInviteRed.setVisibility(View.GONE);
                } else {
                    tvshareRed.setVisibility(View.GONE);
                    tvInviteRed.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tv_spread_code.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mViewPager.setAdapter(new MyViewPager(getSupportFragmentManager()));
    }

    /**
     * Pager adapter with exactly two pages. Position 0 gives a new InviteFragment and any other
     * position a new ShareFragment. FragmentPagerAdapter only calls getItem when it has no
     * fragment for that page yet.
     */
    public class MyViewPager extends FragmentPagerAdapter {
        public MyViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {


            if (position == 0) {
                return new InviteFragment();
            } else {
                return new ShareFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * 初始化数据;
     */
    @Override
    public void loadData() {
        // Reads data.commission from the decoded reply and shows it with the pattern "0.00", so
        // "12.5" becomes 12.50 and "3" becomes 3.00. A missing field or non-numeric value is
        // caught, and the label keeps its old text.
        OkGo.get("https://mp.app.example/Api/Member/MyWallet.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.i("tag", result);
                        try {
                            JSONObject jb = (new JSONObject(result)).getJSONObject("data");
                            DecimalFormat df = new DecimalFormat("0.00");
                            tvBonus.setText(df.format(Double.parseDouble(jb.getString("commission"))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only a failed request shows the error toast; a bad reply body is just
                        // printed in onSuccess.
                        ToastUtil.showErrorToast(BonusActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bonus;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go:
                startActivity(new Intent(this, ShareTaskActivity.class));
                break;

            // Switches the pager to the invite page before opening the detail screen, so that page
            // is showing on return. The share label below does the same with page 1.
            case R.id.tv_invite_number:
                //邀请人
                mViewPager.setCurrentItem(0);
                Intent intent = new Intent(this, InviteAndRewardedActivity.class);
                intent.putExtra("type", "invite");
                startActivity(intent);
                break;
            case R.id.tv_share_num:
                mViewPager.setCurrentItem(1);
                Intent ints = new Intent(this, InviteAndRewardedActivity.class);
                ints.putExtra("type", "rewarded");
                startActivity(ints);
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_spread_code:
                Intent intent1 = new Intent(this, SpreadCodeActivity.class);
                startActivity(intent1);
                break;
            case R.id.m_right:
                startActivity(new Intent(this, BonusRuleActivity.class));
                break;
        }
    }
}
