/*
 * Grid or list adapter for image strings: each row loads its image with rounded corners through
 * Glide and exposes its close icon as a child click for the host to handle.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class SpikeTicketImgEditAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SpikeTicketImgEditAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The item string is given to Glide as the load source and drawn with CornersTransform
        // into the img view.
        Glide.with(mContext).load(item).transform(new CornersTransform(mContext)).into((ImageView) helper.getView(R.id.img));
        // Registers iv_close so BaseQuickAdapter passes its clicks to the item child click
        // listener with this row's position.
        helper.addOnClickListener(R.id.iv_close);
    }
}
