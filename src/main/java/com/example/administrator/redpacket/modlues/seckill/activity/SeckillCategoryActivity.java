/*
 * Shows seckill items as ViewPager pages of SeckillItemFragment under a TabLayout with custom tab
 * views. init fills the two fixed leading tabs (titles paired with cate keys). loadData then
 * appends one tab per entry of the SeckillCategoryResult JSON passed as the KeyValue extra, so it
 * relies on the lists that init creates. Each page gets either a Cate or a TradeId argument. The
 * selected tab shows its indicator with size 18 bold text, and the others hide it and use size 16
 * plain text. The CateId extra picks which of the two fixed tabs starts selected.
 */
package com.example.administrator.redpacket.modlues.seckill.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.seckill.adapter.SeckillViewPagerAdapter;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillCategoryResult;
import com.example.administrator.redpacket.modlues.seckill.fragment.SeckillItemFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SeckillCategoryActivity extends BaseActivity {

    TabLayout tabLayout;
    ViewPager mViewPager;
    SeckillViewPagerAdapter seckillViewPagerAdapter;
    private ArrayList<Fragment> fragmentArrayList;
    private ArrayList<String> titleList;
    private ArrayList<String> cateList;
    /**
     * Compared with "1" and "2" at the end of loadData to pick the starting tab.
     */
    private String CateId;//判断页面是从哪个入口进入
    final Gson gson = new Gson();//使用Gson转换实体类

    //接收传递来的数据
    SeckillCategoryResult keyValue;

    @Override
    protected void findViews() {
        tabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initEvent() {
        //返回
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        titleList = new ArrayList<>();
        cateList = new ArrayList<>();
        fragmentArrayList = new ArrayList<>();

        //titleList 和 cateList 的顺序是固定的
        titleList.add("热卖推荐");
        // Titles and cate keys share an index, so the first cateList.size() tabs are the fixed
        // ones.
        cateList.add("hot");
        titleList.add("免单福利");
        cateList.add("free");
    }

    @Override
    protected void loadData() {
        CateId = getIntent().getStringExtra("CateId");
        String keyValueStr = getIntent().getStringExtra("KeyValue");
        //数据解析
        keyValue = gson.fromJson(keyValueStr, SeckillCategoryResult.class);
        // Only titles are appended here, so titleList grows past cateList and the extra tabs are
        // told apart by index alone.
        for (SeckillCategoryResult.DataBean dataBean : keyValue.getData()) {
            titleList.add(dataBean.getCname());
        }

        //构建Tab
        for (int i = 0; i < titleList.size(); i++) {
            // For example, with two fixed tabs and three data entries, i is 0..4. Tabs 0 and 1 get
            // Cate "hot" and "free", and tab 3 gets the TradeId of data entry 1.
            SeckillItemFragment fragment = new SeckillItemFragment();
            Bundle bundle = new Bundle();
            if (i < cateList.size()) {//初始化cateList中的id
                bundle.putString("Cate", cateList.get(i));
            } else {//之后是keyValue.getData()中的id
                //keyValue.getData() 中的数据位置，和tablayout的初始位置正好有个cateList.size()的间隔，所以i要减去这个值
                bundle.putString("TradeId", keyValue.getData().get(i - cateList.size()).getId() + "");
            }
            fragment.setArguments(bundle);
            fragmentArrayList.add(fragment);
        }
        seckillViewPagerAdapter = new SeckillViewPagerAdapter(this, getSupportFragmentManager(), fragmentArrayList, titleList);
        mViewPager.setAdapter(seckillViewPagerAdapter);
        //设置缓存的页面个数（前3页、后3页）
        mViewPager.setOffscreenPageLimit(3);
        // setupWithViewPager rebuilds the tabs from the adapter titles, so the custom views must
        // be set after this call.
        tabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(seckillViewPagerAdapter.getTabView(i));
            }
        }
        //初始设置第一个Tab选中
        if (tabLayout.getTabCount() > 0) {
            // The listener is added after this point, so tab 0 is styled here directly to show it
            // as selected.
            View view = tabLayout.getTabAt(0).getCustomView();
            if (view != null) {
                TextView tv_tab = view.findViewById(R.id.tv_tab);
                ImageView iv_indicator = view.findViewById(R.id.iv_indicator);
                iv_indicator.setVisibility(View.VISIBLE);
                tv_tab.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_tab.setTextSize(18);
                tv_tab.getPaint().setFakeBoldText(true);
            }
        }
        //Tab切换监听
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Styling goes through the tab's custom view, so tabs without one keep their
                // default look.
                View view = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                if (view != null) {
                    TextView tv_tab = view.findViewById(R.id.tv_tab);
                    ImageView iv_indicator = view.findViewById(R.id.iv_indicator);
                    iv_indicator.setVisibility(View.VISIBLE);
                    tv_tab.setTextColor(getResources().getColor(R.color.black_text_color));
                    tv_tab.setTextSize(18);
                    tv_tab.getPaint().setFakeBoldText(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Text colour stays the same in both states; only the indicator, size and boldness
                // mark the selection.
                View view = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                if (view != null) {
                    TextView tv_tab = view.findViewById(R.id.tv_tab);
                    ImageView iv_indicator = view.findViewById(R.id.iv_indicator);
                    iv_indicator.setVisibility(View.GONE);
                    tv_tab.setTextColor(getResources().getColor(R.color.black_text_color));
                    tv_tab.setTextSize(16);
                    tv_tab.getPaint().setFakeBoldText(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //根据入口选中对应的Tab
        if (CateId.equals("1")) {
            // Tab 0 is already selected, so this select does not fire onTabSelected. Selecting tab
            // 1 fires both listener callbacks, which restyle tabs 0 and 1. Any other CateId leaves
            // tab 0 selected.
            tabLayout.getTabAt(0).select();//默认热卖推荐
        } else if (CateId.equals("2")) {
            tabLayout.getTabAt(1).select();//默认免单福利
        }
    }

    @Override
    protected int setLayoutId() {
        // BaseActivity inflates this layout, which must contain tab_layout, view_pager and m_back.
        return R.layout.activity_seckill_category;
    }
}
