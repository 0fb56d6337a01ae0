/*
 * Shows a list of image strings. Each row's string is handed straight to Glide, which loads it
 * into the row's iv_image view.
 */
package com.example.administrator.redpacket.modlues.find;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;

import java.util.List;

public class ImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImgAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Glide is bound to the row's context, and the string is passed to load unchanged.
        Glide.with(helper.itemView.getContext()).load(item).into((ImageView) helper.getView(R.id.iv_image));
    }
}
