/*
 * Binds each coupon claim record to a row: claimant's nickname, claim time, rounded avatar and a
 * used/unused label. The label's text and colour depend only on whether is_used is zero.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.CouponReceiveSituationResult;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class CouponReceiveSituationAdapter extends BaseQuickAdapter<CouponReceiveSituationResult.DataBean, BaseViewHolder> {

    public CouponReceiveSituationAdapter(int layoutResId, @Nullable List<CouponReceiveSituationResult.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponReceiveSituationResult.DataBean item) {
        helper.setText(R.id.tv_username,item.getNickname())
                .setText(R.id.tv_publish_time,item.getR_time());


        // Only 0 counts as unused (blue2 colour); any other value shows "已使用" in gray.
        if(item.getIs_used()==0){
            helper.setText(R.id.tv_use,"未使用");
            helper.setTextColor(R.id.tv_use,mContext.getResources().getColor(R.color.blue2));
        }else {
            helper.setText(R.id.tv_use,"已使用");
            helper.setTextColor(R.id.tv_use,mContext.getResources().getColor(R.color.gray_text_color));
        }
        // A failed avatar load falls back to icon_circle_photo; corners are rounded by
        // CornersTransform.
        Glide.with(mContext).load(item.getAvatar())
                .error(R.mipmap.icon_circle_photo)
                .transform(new CornersTransform(mContext))
                .into((ImageView) helper.getView(R.id.iv_head));
    }
}
