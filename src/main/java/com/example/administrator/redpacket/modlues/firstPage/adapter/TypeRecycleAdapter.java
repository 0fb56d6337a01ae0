/*
 * Binds category names to rows and marks the checked one by hiding its divider and painting the
 * row white, while unchecked rows keep the divider over a transparent background.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.More1Info;

import java.util.List;

public class TypeRecycleAdapter extends BaseQuickAdapter<More1Info.DataBean, BaseViewHolder> {
    public TypeRecycleAdapter(@LayoutRes int layoutResId, @Nullable List<More1Info.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, More1Info.DataBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // Both branches set divider visibility and background, because a recycled row may still
        // carry the look of a previously checked item.
        if (item.isCheck()) {
            helper.getView(R.id.tv_division).setVisibility(View.GONE);
            helper.itemView.setBackgroundColor(Color.WHITE);
        }else{
            helper.getView(R.id.tv_division).setVisibility(View.VISIBLE);
            helper.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
