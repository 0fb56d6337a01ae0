/*
 * Shows postcard photos from a list of strings. A non-empty string is a URL (when it starts with
 * "http") or a local file path, and an empty string stands for the slot used to choose a new
 * photo. Tapping a photo stores its adapter position in select and rebinds every row, so only that
 * row shows its ll_delete panel. Clicks on tv_delete, tv_change and fl_choose are registered as
 * child clicks for the owning screen to handle.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;

import java.io.File;
import java.util.List;

public class PostcardPhotoAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    /**
     * Adapter position of the row whose ll_delete panel is visible. Starting at 0 means the first
     * row shows its panel before any tap.
     */
    int select=0;
    int limit=5;
    public PostcardPhotoAdapter( @LayoutRes int layoutResId,  @Nullable List<String> data) {
        super(layoutResId, data);
    }

    public int getLimit() {
        return limit;
    }

    /**
     * The limit is only stored here; convert does not read it.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        if(!item.equals("")){
            if (item.startsWith("http")){
                Glide.with(helper.itemView.getContext()).load(item).into((ImageView) helper.getView(R.id.iv_image));
            }else {
                Glide.with(helper.itemView.getContext()).load(new File(item)).into((ImageView) helper.getView(R.id.iv_image));
            }
            if(select==helper.getAdapterPosition()){
                helper.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.ll_delete).setVisibility(View.GONE);
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   select=helper.getAdapterPosition();
                   notifyDataSetChanged();
                }
            });
            helper.addOnClickListener(R.id.tv_delete);
            helper.addOnClickListener(R.id.tv_change);
            // Both branches set fl_choose and ll_delete because a recycled holder may last have
            // shown the other kind of row.
            helper.getView(R.id.fl_choose).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.ll_delete).setVisibility(View.GONE);
            helper.getView(R.id.fl_choose).setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.fl_choose);
        }
    }
}
