/*
 * Binds flash-sale offer rows. Each row shows the main picture loaded by Glide, the title, the
 * sale price beside the regular price, and the start-end time window joined by a hyphen. Every
 * row's button gets the same fixed label, whatever the item holds.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetSecKill;

import java.util.List;

public class GetSpikeTicketAdapter extends BaseQuickAdapter<GetSecKill.SecKill, BaseViewHolder> {
    public GetSpikeTicketAdapter(int layoutResId, @Nullable List<GetSecKill.SecKill> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, GetSecKill.SecKill item) {
        ImageView view = helper.getView(R.id.iv_content);
        Glide.with(mContext).load(item.getMain_pic()).into(view);
        helper.setText(R.id.tv_title, item.getTitle());
        // sk_price goes to the discount-price view, and price goes to the regular-price view.
        helper.setText(R.id.tv_disaccount_price, item.getSk_price());
        helper.setText(R.id.tv_price, item.getPrice());
        helper.setText(R.id.tv_time, item.getStime() + "-" + item.getEtime());
        ((TextView) helper.getView(R.id.tv_btn)).setText("立即抢购");
    }
}
