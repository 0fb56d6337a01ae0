/*
 * Binds group members to rows with a nickname, a circular avatar that Glide loads through
 * CircleTransform, and a selection mark that is always shown. The role label is always hidden, and
 * taps on the avatar go to the adapter's item-child click listener.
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
import com.example.administrator.redpacket.modlues.chat.bean.MemberBean;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class MemberAdApter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public MemberAdApter(@LayoutRes int layoutResId, @Nullable List<MemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        helper.setText(R.id.tv_name,item.getNickname());
        ImageView ivHead = helper.getView(R.id.iv_head);
        Glide.with(helper.itemView.getContext())
                .load(item.getHeadimg())
                .transform(new CircleTransform(helper.itemView.getContext()))
                .into(ivHead);
        helper.getView(R.id.tv_role).setVisibility(View.GONE);
        helper.addOnClickListener(R.id.iv_head);
        ImageView ivSelect = helper.getView(R.id.iv_select);
        ivSelect.setVisibility(View.VISIBLE);
        // The mark follows each member's isSelect flag and is set on every bind, so changing a
        // member's flag and rebinding the row updates the mark.
        if (item.isSelect()) {
            ivSelect.setImageResource(R.mipmap.list_icon_choice_s);
        }else {
            ivSelect.setImageResource(R.mipmap.list_icon_choice_n);
        }
    }
}
