/*
 * Grid or list adapter that shows one image per row, loading each string item as an image source
 * with Glide into the row's iv_image view.
 */
package com.example.administrator.redpacket.modlues.grap;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;

import java.util.List;

public class FindImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FindImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Glide is tied to the row's context, and the string item is passed straight to load
        // without checking it.
        Glide.with(helper.itemView.getContext()).load(item).into((ImageView) helper.getView(R.id.iv_image));
    }
}
