/*
 * Lists the accounts the user follows. Each row shows a type badge, name, company, position, a
 * circular avatar and a follow button. The button's look is derived from the item's focus flag and
 * mutual marker, and its taps go to the adapter's child-click listener.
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
import com.example.administrator.redpacket.modlues.mine.been.GetMyFocus;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class MyFocusAdapter extends BaseQuickAdapter<GetMyFocus.MyFocus, BaseViewHolder> {
    public MyFocusAdapter(int layoutResId, @Nullable List<GetMyFocus.MyFocus> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMyFocus.MyFocus item) {
        TextView type=helper.getView(R.id.tv_type);
        type.getPaint().setFakeBoldText(true);
        // Types "2", "3" and "4" get a labelled badge with its own background and text colour; any
        // other value hides it. Each branch sets visibility because rows are reused.
        if (item.getUser_type().equals("2")){
            type.setText("商家");
            type.setBackgroundResource(R.mipmap.type_saler);
            type.setVisibility(View.VISIBLE);
            type.setTextColor(Color.parseColor("#551a1a"));
        }else if (item.getUser_type().equals("3")){
            type.setText("企业");
            type.setBackgroundResource(R.mipmap.type_company);
            type.setVisibility(View.VISIBLE);
            type.setTextColor(Color.parseColor("#ffffff"));
        }else if (item.getUser_type().equals("4")){
            type.setText("公益");
            type.setBackgroundResource(R.mipmap.type_publish);
            type.setVisibility(View.VISIBLE);
            type.setTextColor(Color.parseColor("#ffffff"));
        }else {
            type.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name,item.getNickname());
        helper.setText(R.id.tv_company,item.getCompany_cname());
        helper.setText(R.id.tv_job,item.getPosition());
        ImageView imageView=helper.getView(R.id.iv_head);
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(imageView);
        // Taps on the follow button reach the item-child click listener set on this adapter by the
        // screen that uses it.
        helper.addOnClickListener(R.id.tv_focus);
        TextView focus=helper.getView(R.id.tv_focus);
        // A followed row gets a red border and red text, labelled "已关注", or "互相关注" when mutual is
        // exactly "1". An unfollowed row is grey and labelled "关注". Both branches set colour,
        // background and text so a reused row keeps none of its previous style.
        if (item.isFocus()){
            focus.setTextColor(helper.itemView.getResources().getColor(R.color.red));
            focus.setBackground(helper.itemView.getResources().getDrawable(R.drawable.red_border_circle_rectagngle_shape));
            focus.setText("已关注");
            //            判断是否是互相关注
            String mutual=item.getMutual();
            if ("1".equals(mutual)){
                focus.setText("互相关注");
            }
        }else {
            focus.setTextColor(helper.itemView.getResources().getColor(R.color.light_text_color));
            focus.setBackground(helper.itemView.getResources().getDrawable(R.drawable.gray_circlce_border_shape));
            helper.setText(R.id.tv_focus,"关注");
        }
    }
}
