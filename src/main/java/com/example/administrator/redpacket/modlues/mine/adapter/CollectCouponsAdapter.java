/*
 * Binds each collectable coupon to a row: owner's name and avatar, discount, expiry date and
 * minimum spend, plus a claim button. Taps on the button go to whatever item-child click listener
 * the caller sets on the adapter.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.CollectCouponsResult;

import java.util.List;

public class CollectCouponsAdapter extends BaseQuickAdapter<CollectCouponsResult.DataBean,BaseViewHolder> {

    public CollectCouponsAdapter( int layoutResId,@Nullable List<CollectCouponsResult.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectCouponsResult.DataBean item) {

        helper.setText(R.id.tv_use,"立即领取");
        // Registering tv_use sends its taps to the adapter's item-child click listener rather than
        // to a row click.
        helper.addOnClickListener(R.id.tv_use);
        // Appending "" makes the value a string whatever type the getter returns, so a null prints
        // as "null".
        helper.setText(R.id.tv_name,item.getNickname()+"");
        helper.setText(R.id.tv_money,item.getDiscount()+"");
        helper.setText(R.id.tv_end_time,"有效期至"+item.getEnd_time());
        // Minimum spend is shown between the "满" and "可用" wording around the raw value.
        helper.setText(R.id.tv_condition,"满"+item.getFull()+"可用");
        Glide.with(mContext).load(item.getAvatar()).into((ImageView) helper.getView(R.id.iv_head));

    }
}
