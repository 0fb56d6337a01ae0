/*
 * Binds each city ad record to a row: title, category, publish time, link and start-to-end period,
 * each after a Chinese label, and the ad picture loaded with Glide. Values are joined to their
 * labels by string concatenation, so a null value appears as the text "null" after its label.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetCityAd;

import java.util.List;

public class CityAdAdapter extends  BaseQuickAdapter<GetCityAd.CityAd, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder helper, GetCityAd.CityAd item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_location,"广告位置："+item.getCate_name());
        helper.setText(R.id.tv_creat_time,"发布时间："+item.getAtime());
        helper.setText(R.id.tv_web,"关联网址："+item.getLink_url());
        // Start and end times are shown as one string joined by "-".
        helper.setText(R.id.tv_start_end_time,"起止时间："+item.getStime()+"-"+item.getEtime());
        // Uses the row view's context, which ties the Glide request to that view's host.
        Glide.with(helper.itemView.getContext())
                .load(item.getPic())
                .into((ImageView) helper.getView(R.id.iv_image));
    }
    public CityAdAdapter(@LayoutRes int layoutResId, @Nullable List<GetCityAd.CityAd> data) {
        super(layoutResId, data);
    }
}
