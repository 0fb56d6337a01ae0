/*
 * Serves a fixed list of fragments to a ViewPager, titling each page from the parallel topTabList.
 * getTabView builds a custom tab view for one position. topTabList must be at least as long as
 * fragmentList.
 */
package com.example.administrator.redpacket.modlues.seckill.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;

import java.util.List;

public class SeckillViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragmentList;
    private List<String> topTabList;

    public SeckillViewPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragmentList, List<String> topTabList) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
        this.topTabList = topTabList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the position
        // yet, and gets back the same listed instance.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return topTabList.get(position);
    }

    public View getTabView(int currentPosition) {
        // Inflating with a null parent drops the root's layout_ attributes from the XML.
        View v = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView tab = v.findViewById(R.id.tv_tab);
        ImageView iv_indicator = v.findViewById(R.id.iv_indicator);
        iv_indicator.setVisibility(View.GONE);
        tab.setText(topTabList.get(currentPosition));
        tab.setTextColor(context.getResources().getColor(R.color.black_text_color));
        // The size is in sp, the unit setTextSize uses by default.
        tab.setTextSize(16);
        return v;
    }
}
