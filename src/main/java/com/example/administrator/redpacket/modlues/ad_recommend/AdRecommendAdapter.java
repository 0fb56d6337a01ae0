/*
 * Binds each ad recommendation item to a list row by loading the item's picture into the row's
 * iv_icon view with Glide; the row layout and the backing list come in through the constructor.
 */
package com.example.administrator.redpacket.modlues.ad_recommend;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;

import java.util.List;

public class AdRecommendAdapter extends BaseQuickAdapter<GetAdRecommendBean.AdRecommendBean,BaseViewHolder> {
 

    public AdRecommendAdapter( @LayoutRes int layoutResId, @Nullable List<GetAdRecommendBean.AdRecommendBean> data) {
        super(layoutResId, data);
    }
 

    @Override
    protected void convert(BaseViewHolder helper, GetAdRecommendBean.AdRecommendBean item) {
        // Glide ties the load to the row's context, so each row's picture comes from its own
        // item's getPic value.
        Glide.with(helper.itemView.getContext()).load(item.getPic()).into((ImageView) helper.getView(R.id.iv_icon));
    }
}
