/*
 * Supplies a ViewPager with fragments and tab titles from two parallel lists passed in by the
 * caller. Each position indexes both lists, and the page count comes from the fragments list
 * alone.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TreasureDetailPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titleList;
    private FragmentManager fm;

    public TreasureDetailPagerAdapter(FragmentManager fm
            , ArrayList<Fragment> fragments
            , ArrayList<String> titleList) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
        this.titleList = titleList;
        this.notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same position as the fragments list, so titleList needs at least as many
        // entries as fragments, or the extra pages throw IndexOutOfBoundsException.
        return titleList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every existing page as no longer at its position
        // whenever notifyDataSetChanged is called, so it asks the adapter for the page again
        // instead of keeping it.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // fragments are kept alive instead of being destroyed
    }
}
