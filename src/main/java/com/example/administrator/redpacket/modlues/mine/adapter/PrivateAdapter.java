/*
 * Binds VIP private entries to rows, showing each icon through CircleTransform in iv_icon, the
 * name in tv_name and the intro text in tv_content.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetVipPrivate;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class PrivateAdapter extends BaseQuickAdapter<GetVipPrivate.VipPrivate, BaseViewHolder> {
    public PrivateAdapter(@LayoutRes int layoutResId, @Nullable List<GetVipPrivate.VipPrivate> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, GetVipPrivate.VipPrivate item) {
        // Each bind starts a new Glide load into iv_icon, which replaces any request still
        // attached to that recycled view.
        Glide.with(helper.itemView.getContext()).load(item.getIcon()).transform(new CircleTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_content, item.getIntro());
    }
}
