/*
 * Binds one footmark item into a list row: name, job, duty and company text, a circle-cropped
 * avatar, a type badge and a selection icon. convert runs on every bind and sets each view it
 * touches, so a recycled row keeps nothing from the item it showed before. The selection icon's
 * image follows isDelete and its visibility follows isOpen, so changing those flags on an item and
 * binding the row again is what updates it.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetFootMark;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class MyFootmaskAdapter extends BaseQuickAdapter<GetFootMark.FootMark, BaseViewHolder> {
    public MyFootmaskAdapter(int layoutResId, @Nullable List<GetFootMark.FootMark> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetFootMark.FootMark item) {
        TextView tv_type_1 = helper.getView(R.id.tv_type_1);
        TextView tv_up_line = helper.getView(R.id.tv_up_line);

        int position = helper.getAdapterPosition();

        // Both views are hidden on every bind whatever the item holds, so the name set on
        // tv_type_1 below does not show in this row.
        tv_up_line.setVisibility(View.GONE);
        tv_type_1.setVisibility(View.GONE);

        tv_type_1.setText(item.getName());

        ImageView iv_select = helper.getView(R.id.iv_select);

        ImageView iv_head = helper.getView(R.id.iv_head);
        ImageView iv_auth = helper.getView(R.id.iv_auth);

        helper.setText(R.id.tv_name, item.getTruename());
        helper.setText(R.id.tv_job, item.getPosition());
        helper.setText(R.id.tv_duty, item.getDuty());
        helper.setText(R.id.tv_company, item.getCompany_cname());

        // Glide loads with the row's own context, and CircleTransform crops the avatar before it
        // reaches iv_head.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(iv_head);

        TextView type = helper.getView(R.id.tv_type);
        type.getPaint().setFakeBoldText(true);
        // equals is called on the type, so it must not be null. "2", "3" and "4" each pick a
        // label, a badge image and a text color. Any other value hides the badge, which also
        // clears a badge left over from a recycled row.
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

        // isDelete picks the checked or unchecked image. isOpen below decides whether the icon
        // shows at all, so an item can stay checked while its icon is hidden.
        if (item.isDelete()) {
            iv_select.setImageResource(R.mipmap.select);
        } else iv_select.setImageResource(R.mipmap.unselect);

        if (item.isOpen()) {
            iv_select.setVisibility(View.VISIBLE);
        } else iv_select.setVisibility(View.GONE);

    }
}
