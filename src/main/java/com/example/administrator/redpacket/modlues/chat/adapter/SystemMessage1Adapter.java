/*
 * Shows system messages in three layouts picked by each item's type: 0 for friend requests with
 * accept and refuse buttons, 1 for recommendations with a more link, and 2 for plain notices. The
 * constructor registers the type-to-layout map that BaseMultiItemQuickAdapter uses when it creates
 * rows. convert then fills the views according to the holder's view type. Taps on registered
 * children go to the adapter's item-child click listener.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.SystemMessage1Bean;
import com.example.administrator.redpacket.widget.GlideCircleTransform;
import com.se7en.utils.DeviceUtils;

import java.util.List;

public class SystemMessage1Adapter extends BaseMultiItemQuickAdapter<SystemMessage1Bean.DataBean, BaseViewHolder> {


    public SystemMessage1Adapter(@Nullable List<SystemMessage1Bean.DataBean> data) {
        super(data);
        addItemType(0, R.layout.layout_message_add_friend);
        addItemType(1, R.layout.layout_message_system_recommand);
        addItemType(2, R.layout.layout_message_system_nomal);
    }


    @Override
    protected void convert(BaseViewHolder helper, SystemMessage1Bean.DataBean item) {

        // A new background is built for every row so its colour follows App.getMainColor. That
        // value must be a string Color.parseColor accepts, such as "#FF4A4A", or an
        // IllegalArgumentException is thrown.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(App.getMainColor()));
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners get 5dp rounding.
        gradientDrawable.setCornerRadii(new float[]{DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), 0, 0, 0, 0});
        // tv_reangele is looked up before branching, so all three layouts must contain it.
        helper.getView(R.id.tv_reangele).setBackgroundDrawable(gradientDrawable);

        if (helper.getItemViewType() == 0) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_time, item.getLong_date());
            Glide.with(helper.itemView.getContext())
                    .load(item.getAvatar())
                    .transform(new GlideCircleTransform(helper.itemView.getContext()))
                    .into((ImageView) helper.getView(R.id.iv_head));
            helper.addOnClickListener(R.id.iv_head);
            helper.setText(R.id.tv_content, item.getNote());
            // isfriend must be non-null. With "0", the accept and refuse buttons get click
            // routing. Otherwise the label reads as accepted and this binding adds no listeners.
            if (item.getIsfriend().equals("0")) {
                helper.addOnClickListener(R.id.tv_add);
                helper.setText(R.id.tv_add, "通过");
                helper.addOnClickListener(R.id.tvRefuse);
            } else {
                helper.setText(R.id.tv_add, "已通过");
            }
            helper.setText(R.id.tv_short_tiem, item.getShort_date());
        } else if (helper.getItemViewType() == 1) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_time, item.getLong_date());
            helper.setText(R.id.tv_content, item.getNote());
            helper.addOnClickListener(R.id.ll_more);
            helper.setText(R.id.tv_short_tiem, item.getShort_date());
        } else {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_time, item.getLong_date());
            helper.setText(R.id.tv_content, item.getNote());
            helper.setText(R.id.tv_short_tiem, item.getShort_date());
        }
    }
}
