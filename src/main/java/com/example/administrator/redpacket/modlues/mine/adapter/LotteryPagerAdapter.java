/*
 * Feeds a ViewPager one tab per lottery group. Each page is a new LotteryItemFragment whose
 * arguments carry that group's entries under "data" and its name under "name", and the same name
 * becomes the tab title.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.administrator.redpacket.modlues.mine.been.LotteryDataInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.LotteryItemFragment;

import java.util.ArrayList;
import java.util.List;

public class LotteryPagerAdapter extends FragmentPagerAdapter {
    private String TAG = "LotteryPagerAdapter";
    private List<LotteryDataInfo.DataBeanX> tabList;
    public LotteryPagerAdapter(FragmentManager fm, List<LotteryDataInfo.DataBeanX> tabList) {
        super(fm);
        this.tabList = tabList;
    }
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // the arguments are set once, at creation.
        LotteryItemFragment lotteryItemFragment = new LotteryItemFragment();
        Bundle bundle = new Bundle();
        // The cast assumes getData() returns an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        bundle.putParcelableArrayList("data", (ArrayList<LotteryDataInfo.DataBeanX.DataBean>) tabList.get(position).getData());
        bundle.putString("name",tabList.get(position).getName());
        lotteryItemFragment.setArguments(bundle);
        return lotteryItemFragment;
    }

    @Override
    public int getCount() {
        // The page count follows the list passed to the constructor, which is held by reference,
        // not copied.
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).getName();
    }
}
