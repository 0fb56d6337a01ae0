/*
 * Binds group search results: name, optional category, id, member count, description and a
 * rounded-corner group avatar.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.SearchGroupBean;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class SearchGroupAdapter extends BaseQuickAdapter<SearchGroupBean, BaseViewHolder> {
    public SearchGroupAdapter(@LayoutRes int layoutResId, @Nullable List<SearchGroupBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SearchGroupBean item) {
        helper.setText(R.id.tv_name, item.getQname());
        // Only null hides the category; an empty string leaves an empty view visible. VISIBLE is
        // set again for rows that were hidden earlier.
        if(item.getCname()==null){
            helper.getView(R.id.tv_type).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.tv_type).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_type, item.getCname());
        }
        // The id is wrapped in parentheses, e.g. "(1024)". The member count gets the "人" suffix,
        // so 25 becomes "25人".
        helper.setText(R.id.tv_count, "(" + item.getQid() + ")");
        helper.setText(R.id.tv_number, item.getNums() + "人");
        helper.setText(R.id.tv_description, item.getDescript());
        //头像
        ImageView view = helper.getView(R.id.iv_icon);
        // The group icon shows while the image loads and when the load fails, for example when
        // headimg is missing. The corner transform rounds whichever image ends up shown.
        Glide.with(helper.itemView.getContext()).load(item.getHeadimg())
                .error(R.mipmap.icon_group)
                .placeholder(R.mipmap.icon_group)
                .transform(new CornersTransform(helper.itemView.getContext()))
                .into(view);

    }
}
