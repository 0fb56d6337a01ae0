/*
 * Shows business banner slides as list rows, loading each slide's picture into the row's image
 * view with Glide; the row layout id comes from the constructor.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.BusinessBannerResult;

import java.util.List;

public class BusinessBannerAdapter extends BaseQuickAdapter<BusinessBannerResult.DataBean.SliderBean, BaseViewHolder> {
    public BusinessBannerAdapter(int layoutResId, @Nullable List<BusinessBannerResult.DataBean.SliderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BusinessBannerResult.DataBean.SliderBean item) {
        ImageView iv_banner= helper.getView(R.id.iv_banner);
        // Glide loads asynchronously, so the picture appears some time after the row is bound.
        Glide.with(mContext).load(item.getPic()).into(iv_banner);
    }
}
