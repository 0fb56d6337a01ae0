/*
 * Binds rows of the user's own flash-sale coupons. It loads the coupon picture with Glide, fills
 * in the title, both prices and the validity range, and strikes through the original-price views.
 * The button label is chosen from the item's used and reviewed flags.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetMySpikeTicket;

import java.util.List;

/**我的秒杀券*/
public class SpikeTicket1Adapter extends BaseQuickAdapter<GetMySpikeTicket.DataBean,BaseViewHolder> {
    public SpikeTicket1Adapter(int layoutResId, @Nullable List<GetMySpikeTicket.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GetMySpikeTicket.DataBean item) {
        ImageView iv_content = helper.getView(R.id.iv_content);
        // getCoupon() is dereferenced here and for the title and prices, so every item needs a
        // non-null coupon.
        Glide.with(mContext).load(item.getCoupon().getMain_pic()).into(iv_content);
        helper.setText(R.id.tv_title,item.getCoupon().getTitle());
        helper.setText(R.id.tv_disaccount_price,item.getCoupon().getSk_price());
          helper.setText(R.id.tv_price,item.getCoupon().getPrice());
        helper.setText(R.id.tv_time,item.getStime()+"-"+item.getEtime());
        //设置划线
        TextView tv_pre=helper.getView(R.id.tv_pre);
        tv_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tv_price_start= helper.getView(R.id.tv_price);
        tv_price_start.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //控制按钮
        TextView tv_btn= helper.getView(R.id.tv_btn);
        // Only a used coupon with is_reply other than 1 asks for a review. Every other case reads
        // "立即使用", including is_used=1 with is_reply=1.
        if (item.getIs_used()==1&&item.getIs_reply()!=1){
            //待评价
            tv_btn.setText("立即评价");
        }else{
            //待使用
            tv_btn.setText("立即使用");

        }

    }
}
