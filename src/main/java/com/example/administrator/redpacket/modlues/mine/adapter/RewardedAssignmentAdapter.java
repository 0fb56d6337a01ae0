/*
 * Lists share-card reward entries, one row per card, showing the sharer's avatar, name, position
 * and company, a type badge, the date and time, the amount and the view count. It also draws a
 * connector line above each row except the first data row, and uses the header count so header
 * views do not shift which row counts as first.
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
import com.example.administrator.redpacket.modlues.mine.been.GetShareCard;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class RewardedAssignmentAdapter extends BaseQuickAdapter<GetShareCard.ShareCard, BaseViewHolder> {
    public RewardedAssignmentAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    /**
     * Both this and getDefItemViewType return the superclass result unchanged.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected int getDefItemViewType(int position) {
        return super.getDefItemViewType(position);
    }


    @Override
    protected void convert(BaseViewHolder helper, GetShareCard.ShareCard item) {
        ImageView iv_head = helper.getView(R.id.iv_head);
        TextView tv_type = helper.getView(R.id.tv_type);
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(iv_head);
        helper.setText(R.id.tv_name, item.getTruename());
        helper.setText(R.id.tv_job, item.getPosition());
        tv_type.getPaint().setFakeBoldText(true);
        // Type codes 2, 3 and 4 pick a badge text, background and colour; any other code hides the
        // badge, and every branch sets visibility so recycled rows are reset.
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
        // Date and time arrive as separate fields and are joined with one space.
        helper.setText(R.id.tv_time, item.getDate() + " " + item.getTime());
        helper.setText(R.id.tv_money, item.getMoney());
        helper.setText(R.id.tv_click, item.getView());
        // getAdapterPosition counts header views, so subtracting the header count gives the index
        // in the data list; with one header, the first card sits at adapter position 1, giving 0,
        // and its upper line is hidden. Every other row must show it explicitly because holders
        // are reused.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
            helper.getView(R.id.tv_up_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_up_line).setVisibility(View.VISIBLE);
        }
    }
}
