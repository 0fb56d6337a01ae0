/*
 * Binds each followed-person entry to a list row for the quick-adapter library, showing the
 * username, a signature line and an avatar that Glide loads through CornersTransform. The avatar
 * view is registered as a child-click target, so taps on it reach the item-child click listener
 * the owner sets on this adapter.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.FocusPersonBean;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class FocusPersonAdapter extends BaseQuickAdapter<FocusPersonBean.DataBean, BaseViewHolder> {

    public FocusPersonAdapter(@LayoutRes int layoutResId, @Nullable List<FocusPersonBean.DataBean> data) {
        super(layoutResId, data);

    }


    @Override
    protected void convert(BaseViewHolder helper, FocusPersonBean.DataBean item) {
        helper.setText(R.id.tv_name, item.getUsername());
        String sightml = item.getSightml();
        // TextUtils.isEmpty is true for both null and an empty string, and either case shows the
        // fixed placeholder text instead.
        helper.setText(R.id.tv_signature, TextUtils.isEmpty(sightml)?"这个人很懒什么都没有留下":sightml);
        Glide.with(helper.itemView.getContext())
                .load(item.getAvatar())
                .transform(new CornersTransform(helper.itemView.getContext()))
                .into(((ImageView)helper.getView(R.id.iv_icon)));

        helper.addOnClickListener(R.id.iv_icon);
    }
}
