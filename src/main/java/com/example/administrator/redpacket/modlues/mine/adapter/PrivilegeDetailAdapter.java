/*
 * Binds the detail entries of a VIP privilege result. Each row shows the entry's picture through
 * CircleTransform in iv_icon, its title in tv_name and its description in tv_content.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetVipPrivilegeResult;
import com.example.administrator.redpacket.util.CircleTransform;

import io.reactivex.annotations.Nullable;

import java.util.List;

public class PrivilegeDetailAdapter extends BaseQuickAdapter<GetVipPrivilegeResult.DataBean.DetailBean, BaseViewHolder> {
    public PrivilegeDetailAdapter(@LayoutRes int layoutResId, @Nullable List<GetVipPrivilegeResult.DataBean.DetailBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, GetVipPrivilegeResult.DataBean.DetailBean item) {
        // The picture is loaded with the row view's own context, so the adapter keeps no context
        // field of its own.
        Glide.with(helper.itemView.getContext()).load(item.getPic()).transform(new CircleTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_content, item.getDesc());
    }
}
