/*
 * Binds share card rows: circle avatar, display name, job, type badge, company, time, balance,
 * view count and share count, plus a connector line and a selection icon. The name falls back to
 * the username when the true name is empty. The connector line is hidden only on the first data
 * row after any headers. The selection icon's visibility follows isOpen and its image follows
 * isDelete, so editing the items and binding again updates the row.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetTaskShareCard;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class MyTaskPostcardShareAdapter extends BaseQuickAdapter<GetTaskShareCard.ShareCard, BaseViewHolder> {

    public MyTaskPostcardShareAdapter(@LayoutRes int layoutResId, @Nullable List<GetTaskShareCard.ShareCard> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetTaskShareCard.ShareCard item) {

        ImageView iv_head = helper.getView(R.id.iv_head);
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(iv_head);
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the username.
        if (!TextUtils.isEmpty(item.getTruename()))
            helper.setText(R.id.tv_name, item.getTruename());
        else helper.setText(R.id.tv_name, item.getUsername());
        helper.setText(R.id.tv_job, item.getPosition());

        TextView type = helper.getView(R.id.tv_type);
        type.getPaint().setFakeBoldText(true);
        // Same badge rule as in the footmark list. The type must not be null, and values other
        // than "2", "3" and "4" hide the badge.
        if (item.getType().equals("2")) {
            type.setText("商家");
            type.setBackgroundResource(R.mipmap.type_saler);
            type.setVisibility(View.VISIBLE);
            type.setTextColor(Color.parseColor("#551a1a"));
        } else if (item.getType().equals("3")) {
            type.setText("企业");
            type.setBackgroundResource(R.mipmap.type_company);
            type.setVisibility(View.VISIBLE);
            type.setTextColor(Color.parseColor("#ffffff"));
        } else if (item.getType().equals("4")) {
            type.setText("公益");
            type.setBackgroundResource(R.mipmap.type_publish);
            type.setVisibility(View.VISIBLE);
            type.setTextColor(Color.parseColor("#ffffff"));
        } else {
            type.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_company, item.getCompany_cname());
        helper.setText(R.id.tv_time, item.getCtime());
        helper.setText(R.id.tv_money, item.getBalance());
        helper.setText(R.id.tv_click, item.getView());
        helper.setText(R.id.tv_share_num, item.getTimes());
        // The first data row after any headers hides the connector line above it. Every other row
        // shows the line.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0)
            helper.getView(R.id.tv_up_line).setVisibility(View.GONE);
        else helper.getView(R.id.tv_up_line).setVisibility(View.VISIBLE);
        // Visibility and image are set separately, so an item can keep its checked state while the
        // icon is hidden.
        if (item.isOpen()) {
            helper.getView(R.id.iv_select).setVisibility(View.VISIBLE);
        } else helper.getView(R.id.iv_select).setVisibility(View.GONE);
        if (item.isDelete()) {
            helper.setImageResource(R.id.iv_select, R.mipmap.select);
        } else helper.setImageResource(R.id.iv_select, R.mipmap.unselect);
    }
}
