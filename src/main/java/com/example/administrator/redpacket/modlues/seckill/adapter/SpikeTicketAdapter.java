/*
 * Binds each SpikeTicketRecommendedList.DataBean to a row of the given layout through
 * BaseQuickAdapter, which calls convert once for each row it binds.
 */
package com.example.administrator.redpacket.modlues.seckill.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.seckill.bean.SpikeTicketRecommendedList;

import java.util.List;

/** Recommended flash-sale coupons: picture, title, sale price, struck-through original price and sales. */
public class SpikeTicketAdapter extends BaseQuickAdapter<SpikeTicketRecommendedList.DataBean, BaseViewHolder> {

    public SpikeTicketAdapter(int layoutResId, @Nullable List<SpikeTicketRecommendedList.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpikeTicketRecommendedList.DataBean item) {
        // Glide loads main_pic into iv_img asynchronously, using mContext inherited from
        // BaseQuickAdapter.
        Glide.with(mContext).load(item.getMain_pic()).into((ImageView) helper.getView(R.id.iv_img));
        // Both prices are shown exactly as received, with a ¥ prefix. The buyer count gets the 人抢购
        // suffix.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_price, "¥" + item.getSk_price())
                .setText(R.id.tv_original_price, "¥" + item.getPrice())
                .setText(R.id.tv_number, item.getBuy_nums() + "人抢购");
        TextView originalPrice = helper.getView(R.id.tv_original_price);
        // setFlags replaces every flag on the original-price paint with the strike-through flag
        // alone. This runs on each bind.
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
