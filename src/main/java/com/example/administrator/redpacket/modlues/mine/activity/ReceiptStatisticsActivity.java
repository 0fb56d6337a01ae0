/*
 * Shows receipt statistics in three tabs, whose titles the constructor puts into titleList. init
 * builds a pager adapter with one page per title and gives every tab a new DayStatisticsFragment,
 * which learns which tab it serves only through its "type" argument. init then binds the TabLayout
 * to the pager, so the tab labels come from getPageTitle.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.fragment.DayStatisticsFragment;

import java.util.ArrayList;
import java.util.List;

public class ReceiptStatisticsActivity extends BaseActivity {
    TabLayout mTabLayout;
    ViewPager mViewPager;
    /**
     * Tab titles in order. Their count sets the page count, so adding a title here also adds a
     * page.
     */
    List<String> titleList = new ArrayList<>();
    FragmentPagerAdapter mPagerAdapter;

    public ReceiptStatisticsActivity() {
        titleList.add("日报");
        titleList.add("周报");
        titleList.add("月报");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_receipt_statistics;
    }

    @Override
    protected void findViews() {
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }


    @Override
    protected void init() {
        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position gets the same fragment class. The argument is the one-based
                // position as text, so the tabs receive "1", "2" and "3".
                DayStatisticsFragment statisticsFragment = new DayStatisticsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", (position + 1) + "");
                statisticsFragment.setArguments(bundle);
                return statisticsFragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }

            @Override
            public int getCount() {
                return titleList.size();
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
