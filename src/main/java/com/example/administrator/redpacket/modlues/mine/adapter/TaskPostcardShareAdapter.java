/*
 * Adapter for the list of business card shares. Each row shows a circular avatar, name, job,
 * company, share time, balance, view count and share count. A badge is shown only for type codes
 * "2", "3" and "4", each with its own label, background and text colour. The upper timeline
 * segment is hidden only on the first data row.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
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

/**
 *  名片分享使用次数
 */

public class TaskPostcardShareAdapter extends BaseQuickAdapter<GetTaskShareCard.ShareCard, BaseViewHolder> {
    public TaskPostcardShareAdapter(@LayoutRes int layoutResId, @Nullable List<GetTaskShareCard.ShareCard> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetTaskShareCard.ShareCard item) {
        ImageView iv_head = helper.getView(R.id.iv_head);
        // CircleTransform crops the avatar into a circle before it is placed in iv_head.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(iv_head);
        helper.setText(R.id.tv_name, item.getTruename());
        helper.setText(R.id.tv_job, item.getPosition());
        TextView tv_type = helper.getView(R.id.tv_type);
        // Fake bold makes the badge text look bold without a bold typeface, for every badge type.
        tv_type.getPaint().setFakeBoldText(true);
        // Codes "2" (merchant), "3" (enterprise) and "4" (public welfare) each set their own text,
        // background and colour. Any other code hides the badge with GONE, and each branch sets
        // visibility because rows are reused.
        if (item.getType().equals("2")) {
            tv_type.setText("商家");
            tv_type.setBackgroundResource(R.mipmap.type_saler);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#551a1a"));
        } else if (item.getType().equals("3")) {
            tv_type.setText("企业");
            tv_type.setBackgroundResource(R.mipmap.type_company);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#ffffff"));
        } else if (item.getType().equals("4")) {
            tv_type.setText("公益");
            tv_type.setBackgroundResource(R.mipmap.type_publish);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_type.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_company, item.getCompany_cname());
        // Date and time are shown joined by a single space.
        helper.setText(R.id.tv_time, item.getDate() + " " + item.getTime());
        helper.setText(R.id.tv_money, item.getBalance());
        helper.setText(R.id.tv_click, item.getView());
        helper.setText(R.id.tv_share_num, item.getTimes());

        // only the first item hides the upper timeline segment; recycled views must show it again
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
            helper.getView(R.id.tv_up_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_up_line).setVisibility(View.VISIBLE);
        }

    }
}
