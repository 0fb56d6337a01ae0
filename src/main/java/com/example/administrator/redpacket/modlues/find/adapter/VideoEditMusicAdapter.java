/*
 * Feeds a ViewPager one page per music entry, each a card inflated from item_video_edit_music
 * showing the entry's title, styled as checked or unchecked by its isAudioSelect flag. The
 * constructor makes the adapter the pager's page-change listener, and setNewData swaps in a new
 * list. Because getItemPosition reports every page as gone, each data change rebuilds all visible
 * pages so their styles follow the new flags. A tap on a page goes to the IcallBack with that
 * page's index.
 */
package com.example.administrator.redpacket.modlues.find.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.find.bean.VideoEditMusicResult;

import java.util.ArrayList;

public class VideoEditMusicAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private int currentPosition = 0;
    private int tempPosition = 0;
    private Context mContext;
    ArrayList<VideoEditMusicResult.DataBean> mList;
    private ItemClickListener itemClickListener;



    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public VideoEditMusicAdapter(Context ctx, ArrayList<VideoEditMusicResult.DataBean> mData, ViewPager viewPager) {
        mContext = ctx;
        // Clearing first leaves this adapter as the pager's only page-change listener, dropping
        // any added earlier, for example by a previous adapter on the same pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);
        mList = mData;
    }

    public void setNewData(ArrayList<VideoEditMusicResult.DataBean> mData) {
        // The list is held by reference, so later edits to the caller's list appear on the next
        // notifyDataSetChanged.
        mList = mData;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getCount() {
        // The page count is the list size, so the list must be non-null before the pager first
        // asks for it.
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity works because instantiateItem returns the inflated view itself as the page key.
        return view == o;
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

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated without attaching, so the addView below is the one place the page joins the
        // container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_edit_music, container, false);
        TextView tvName = view.findViewById(R.id.tv_info);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        ConstraintLayout constraintLayout = view.findViewById(R.id.cl_content);

        tvName.setText(mList.get(position).getTitle());
        // Selected entries get the checked icon and black text on a white card; the others get the
        // unchecked icon and white text on a gray card.
        if (mList.get(position).isAudioSelect()) {
            ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_edit_music_checked));
            tvName.setTextColor(Color.BLACK);
            constraintLayout.setBackground(mContext.getResources().getDrawable(R.drawable.solid_white_shape_corners_10));
        } else {
            ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_edit_music_uncheck));
            tvName.setTextColor(Color.WHITE);
            constraintLayout.setBackground(mContext.getResources().getDrawable(R.drawable.solid_gray_shape_corners_10));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this page was built; callBack must be set
                // before any page is tapped.
                callBack.callBack(v, position);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }

    IcallBack callBack;

    public void setCallBack(IcallBack callBack) {
        this.callBack = callBack;
    }

    public interface IcallBack {
        public void callBack(View view,int position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // notifyDataSetChanged 时界面会刷新，此函数保证所有item都刷新
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
