/*
 * Shows banner slots in a ViewPager for editing. A slot with a picture shows that picture, with
 * delete and change buttons revealed by a tap, and a slot without one shows an add button. Every
 * button reports through the IcallBack set by setCallBack, passing the clicked view and a
 * position, so the caller tells delete, change and add apart by the view it receives. setNewData
 * swaps the list, and because getItemPosition returns POSITION_NONE, every page is rebuilt on
 * refresh.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.CardManagementToolResult;
import com.example.administrator.redpacket.util.LogUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.ArrayList;

public class BannerSettingAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private Context mContext;

    // 当前点击的position值
    private int currentPosition = 0;
    /**
     * This must be set through setCallBack before any delete, change or add button is tapped,
     * because each click handler calls it directly.
     */
    IcallBack callBack;

    private ItemClickListener itemClickListener;

    ArrayList<CardManagementToolResult.DataBean.SliderBean> mList;

    /**
     * Clearing removes page listeners that other code added earlier to this ViewPager, so those
     * must be registered after this adapter is built.
     */
    public BannerSettingAdapter(Context mContext, ArrayList<CardManagementToolResult.DataBean.SliderBean> mList, ViewPager viewPager) {
        this.mContext = mContext;
        // 移除之前绑定了的页面切换监听器
        viewPager.clearOnPageChangeListeners();
        // 重新设置页面切换监听器
        viewPager.addOnPageChangeListener(this);
        this.mList = mList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * The reference is replaced rather than copied before the refresh; with POSITION_NONE from
     * getItemPosition, the ViewPager destroys and re-instantiates every current page.
     */
    public void setNewData(ArrayList<CardManagementToolResult.DataBean.SliderBean> list) {
        mList = list;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    // 返回标题
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are the zero-based index as text, for example "0" and "1".
        return String.valueOf(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_banner_setting_item, null);
        // 功能Item加载
        RelativeLayout rl_show_banner = rootView.findViewById(R.id.rl_show_banner);
        LinearLayout ll_manage = rootView.findViewById(R.id.ll_manage);
        ImageView iv_img = rootView.findViewById(R.id.iv_img);
        TextView tv_del = rootView.findViewById(R.id.tv_del);
        TextView tv_change = rootView.findViewById(R.id.tv_change);
        RelativeLayout rl_add_banner = rootView.findViewById(R.id.rl_add_banner);

        LogUtil.e("ViewPager Size" + mList.size());
        // A null picture marks an empty slot that shows the add button; any non-null value, even
        // an empty string, is treated as an existing banner.
        if (mList.get(position).getPic() != null) {
            // 隐藏管理栏
            ll_manage.setVisibility(View.GONE);
            // 显示图片栏目
            rl_show_banner.setVisibility(View.VISIBLE);
            rl_add_banner.setVisibility(View.GONE);

            Glide.with(mContext).load(mList.get(position).getPic()).into(iv_img);
            tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete and change use the same callback with the same position, so the
                    // caller tells them apart by the view's id.
                    callBack.callBack(view, position);
                }
            });

            tv_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.callBack(view, position);
                }
            });

            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the image toggles the management bar that was hidden above, so
                    // delete and change appear only after a tap.
                    if (ll_manage.getVisibility() == View.VISIBLE) {
                        ll_manage.setVisibility(View.GONE);
                    } else {
                        ll_manage.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            // 隐藏图片栏目, 显示添加栏
            rl_show_banner.setVisibility(View.GONE);
            rl_add_banner.setVisibility(View.VISIBLE);

            rl_add_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add button reports position + 1, one past this slot's index, so an empty
                    // slot at index 2 reports 3; delete and change report the index itself.
                    callBack.callBack(view, position + 1);
                }
            });
        }
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public interface IcallBack {
        void callBack(View view, int position);
    }

    public void setCallBack(IcallBack callBack) {
        this.callBack = callBack;
    }

    //防止notifyDataSetChanged()不能刷新ViewPager数据bug
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no existing page keeps its place, so all pages
        // are recreated after notifyDataSetChanged instead of keeping their old views.
        return PagerAdapter.POSITION_NONE;
    }
}
