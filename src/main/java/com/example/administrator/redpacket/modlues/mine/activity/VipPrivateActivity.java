/*
 * Fetches the list of VIP privileges once and shows each one as a card in a ViewPager. A dot
 * indicator and a TabLayout are bound to the same pager. Each element of the response's data array
 * becomes one VipPravateDetail with its icon, name, intro and id. The pager, adapter, transformer
 * and indicators are all configured only after that data arrives, so until then the screen shows
 * its bare layout.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.BannerAdapter;
import com.example.administrator.redpacket.modlues.mine.been.VipPravateDetail;
import com.example.administrator.redpacket.modlues.mine.util.CardTransformer;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipPrivateActivity extends BaseActivity {

    ViewPager mViewpager;
    ViewPagerIndicator mIndicatorLine;
    BannerAdapter mBannerAdapter;

    TabLayout tab;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_vip_private;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {
        mViewpager = findViewById(R.id.viewpager);
        mIndicatorLine = findViewById(R.id.indicator_line);
        tab = findViewById(R.id.tab);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // This request is tagged with the activity. The response string goes through
        // StringUtil.decode before it is parsed as JSON.
        OkGo.<String>get("https://api.redpacket.example/Api/Vip/Privilege_index.html")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String s1 = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s1);
                        try {
                            JSONObject object = new JSONObject(s1);
                            String code = object.getString("code");
                            // A code other than "0" closes the screen. A parse exception logs
                            // and shows an error toast, and the page stays empty.
                            if ("0".equals(code)) {
                                // Every element must have icon, name, intro and id. A single
                                // missing key throws and lands in the catch, and then no page is
                                // shown at all.
                                JSONArray array = object.getJSONArray("data");
                                final ArrayList<VipPravateDetail> bean = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    VipPravateDetail vipPravateDetail = new VipPravateDetail();
                                    vipPravateDetail.setIcon(array.getJSONObject(i).getString("icon"));
                                    vipPravateDetail.setVip_name(array.getJSONObject(i).getString("name"));
                                    vipPravateDetail.setIntro(array.getJSONObject(i).getString("intro"));
                                    vipPravateDetail.setId(array.getJSONObject(i).getString("id"));
                                    bean.add(vipPravateDetail);
                                }
                                // The adapter receives the pager itself as well as the list.
                                mBannerAdapter = new BannerAdapter(VipPrivateActivity.this, bean, mViewpager);
                                mViewpager.setAdapter(mBannerAdapter);
                                // Keeping two pages alive on each side, together with turning off
                                // child clipping below, lets the neighbouring cards draw beside
                                // the current one.
                                mViewpager.setOffscreenPageLimit(2);

                                // 父容器剪切
                                mViewpager.setClipChildren(false);

                                // Passing true draws the pages in reverse order, so later cards
                                // sit beneath earlier ones while CardTransformer animates them.
                                mViewpager.setPageTransformer(true, new CardTransformer());
                                mIndicatorLine.setViewPager(mViewpager, 6);
                                mBannerAdapter.setItemClickListener(new BannerAdapter.ItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {

                                    }
                                });
                                mIndicatorLine.setViewPager(mViewpager);
                                // TabLayout builds its tabs from the adapter's page titles and
                                // stays in sync with swipes.
                                tab.setupWithViewPager(mViewpager);
                            } else {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(VipPrivateActivity.this);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(VipPrivateActivity.this);
                    }
                });
    }

    private void initFirstBanner() {

    }
}
