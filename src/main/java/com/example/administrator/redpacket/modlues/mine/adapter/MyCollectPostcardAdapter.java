/*
 * Lists collected business cards grouped by an index letter. It shows a letter header wherever the
 * key changes, plus company, name, job, duty, a circular avatar, a type badge, a selection mark
 * for edit mode and a distance.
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
import com.example.administrator.redpacket.modlues.mine.been.GetCollectPostcard;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class MyCollectPostcardAdapter extends BaseQuickAdapter<GetCollectPostcard.CollectPostcard, BaseViewHolder> {
    public MyCollectPostcardAdapter(int layoutResId, @Nullable List<GetCollectPostcard.CollectPostcard> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, GetCollectPostcard.CollectPostcard item) {
        final TextView type1=helper.getView(R.id.tv_type_1);// 第一行的字母布局
        final TextView type2=helper.getView(R.id.tv_up_line);// 第不是第一行的字母布局
        int position=helper.getAdapterPosition();
        // The first row always shows its letter. Later rows hide it when their key equals the
        // previous item's key, so keys A, A, B show a header on rows 0 and 2.
        if (position==0){
            type1.setVisibility(View.VISIBLE);
            type2.setVisibility(View.GONE);
        }else if (item.getKey().equals(mData.get(position-1).getKey())){//判断字母布局是否一样
            type1.setVisibility(View.GONE);
            type2.setVisibility(View.GONE);
        }else {
            type1.setVisibility(View.VISIBLE);
        }
        type1.setText(item.getKey());
        ImageView ivSelect=helper.getView(R.id.iv_select);
        ImageView imageView=helper.getView(R.id.iv_head);
        helper.setText(R.id.tv_company,item.getCompany_cname());
        helper.setText(R.id.tv_name,item.getTruename());
        helper.setText(R.id.tv_job,item.getPosition());
        helper.setText(R.id.tv_duty,item.getDuty());
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into(imageView);
        TextView type=helper.getView(R.id.tv_type);
        type.getPaint().setFakeBoldText(true);
        // Types "2", "3" and "4" get a labelled badge with its own background and text colour; any
        // other value hides it. Every branch sets visibility because rows are reused.
        if (item.getType().equals("2")){
            type.setText("商家");
            type.setBackgroundResource(R.mipmap.type_saler);
            type.setVisibility(View.VISIBLE);
            type.setTextColor(Color.parseColor("#551a1a"));
        }else if (item.getType().equals("3")){
            type.setText("企业");
            type.setBackgroundResource(R.mipmap.type_company);
            type.setVisibility(View.VISIBLE);
            type.setTextColor(Color.parseColor("#ffffff"));
        }else if (item.getType().equals("4")){
            type.setText("公益");
            type.setBackgroundResource(R.mipmap.type_publish);
            type.setVisibility(View.VISIBLE);
            type.setTextColor(Color.parseColor("#ffffff"));
        }else {
            type.setVisibility(View.GONE);
        }
        // isDelete picks the checked or unchecked icon, and isOpen decides whether the mark
        // appears at all. The selection state therefore lives in the item, not in the view.
        if (item.isDelete()){
            ivSelect.setImageResource(R.mipmap.select);
        }else {
            ivSelect.setImageResource(R.mipmap.unselect);
        }
        if (item.isOpen()){
            ivSelect.setVisibility(View.VISIBLE);
        }else {
            ivSelect.setVisibility(View.GONE);
        }
        try {
            Double distance=Double.parseDouble(item.getDistance());
            // The distance is a double, so only values above 1000 switch to km: 1500 gives
            // "1.5km", 1000 stays "1000.0m", and 850 gives "850.0m".
            if(distance>1000){
                helper.setText(R.id.tv_distance,(distance/1000)+"km");
            }else {
                helper.setText(R.id.tv_distance,distance+"m");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
