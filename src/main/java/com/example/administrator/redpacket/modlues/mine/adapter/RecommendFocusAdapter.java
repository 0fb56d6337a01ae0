/*
 * Renders suggested accounts to follow. Each row gets a type badge chosen from the user type code,
 * the name, company and position, a circular avatar, and a follow button whose label reflects the
 * item's focus flag. The button click is only registered here through the library's child-click
 * mechanism, so the listener that the owning screen sets on the adapter handles it.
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
import com.example.administrator.redpacket.modlues.mine.been.GetRecommendFocus;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class RecommendFocusAdapter extends BaseQuickAdapter<GetRecommendFocus.RecommendFocus, BaseViewHolder> {
    public RecommendFocusAdapter(int layoutResId, @Nullable List<GetRecommendFocus.RecommendFocus> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRecommendFocus.RecommendFocus item) {
        TextView tv_type = helper.getView(R.id.tv_type);
        // Fake bold draws the badge text heavier without needing a bold typeface.
        tv_type.getPaint().setFakeBoldText(true);
        // Codes 2, 3 and 4 each set text, background, visibility and colour; any other code hides
        // the badge, and each branch sets visibility explicitly so a recycled row never keeps the
        // badge of an earlier item.
        if (item.getUser_type().equals("2")) {
            tv_type.setText("商家");
            tv_type.setBackgroundResource(R.mipmap.type_saler);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#551a1a"));
        } else if (item.getUser_type().equals("3")) {
            tv_type.setText("企业");
            tv_type.setBackgroundResource(R.mipmap.type_company);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#ffffff"));
        } else if (item.getUser_type().equals("4")) {
            tv_type.setText("公益");
            tv_type.setBackgroundResource(R.mipmap.type_publish);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_type.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_company, item.getCompany_cname());
        helper.setText(R.id.tv_job, item.getPosition());
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_head));
        // Registers tv_focus with the adapter's child-click listener instead of attaching a
        // listener here, so the handler receives the row position.
        helper.addOnClickListener(R.id.tv_focus);
        if(item.isFocus()){
            helper.setText(R.id.tv_focus, "已关注");
        }else{
            helper.setText(R.id.tv_focus, "关注");
        }
    }
}
