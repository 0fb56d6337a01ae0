/*
 * Pages banner images in a ViewPager, one page per slider entry in mList. instantiateItem inflates
 * a page, loads the slide's pic with Glide, adds the page to the container and returns the view
 * itself as the page key, which isViewFromObject and destroyItem depend on. Tapping any page opens
 * BannerSettingActivity.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.activity.BannerSettingActivity;
import com.example.administrator.redpacket.modlues.mine.been.CardManagementToolResult;

import java.util.ArrayList;

public class CardManagementBannerAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener  {

    ArrayList<CardManagementToolResult.DataBean.SliderBean> mList;
    private Context mContext;

    private int currentPosition = 0;
    private ItemClickListener itemClickListener;

    /**
     * The constructor removes every page-change listener already on viewPager and then registers
     * this adapter, whose page callbacks do nothing. Listeners other code needs must be added
     * after construction. The list is stored as given, so a null list fails in getCount.
     */
    public CardManagementBannerAdapter(Context context, ArrayList<CardManagementToolResult.DataBean.SliderBean> list, ViewPager viewPager) {
        mContext = context;
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);
        mList = list;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public int getCount() {
        return mList.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The slide's pic value also serves as the page title.
        return mList.get(position).getPic();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflating with a null root drops the root's layout_ attributes, so the page takes the
        // layout params ViewPager supplies when it is added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_business_banner_item,null);
        ImageView ivBanner = view.findViewById(R.id.iv_banner);
        Glide.with(mContext).load((mList.get(position).getPic())).into(ivBanner);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every page opens the same screen, and neither the position nor the slide is
                // passed along.
                mContext.startActivity(new Intent(mContext, BannerSettingActivity.class));



            }
        });
        container.addView(view);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added for this position, which keeps the container
        // in step with the pages ViewPager holds.
        container.removeView((View)object);
    }


    @Override
    public void onClick(View view) {

    }

    public interface ItemClickListener {
        void onItemClick(int position);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

     }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
