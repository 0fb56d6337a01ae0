/*
 * Renders one row per balance change, showing the amount, its reason, its time and an image, with
 * positive amounts in red.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.MoneyDetailBean;

import java.util.List;

public class MoneyDetailAdapter extends BaseQuickAdapter<MoneyDetailBean, BaseViewHolder> {
    public MoneyDetailAdapter(@LayoutRes int layoutResId, @Nullable List<MoneyDetailBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyDetailBean item) {
        TextView textView=helper.getView(R.id.tv_money);
        // The amount string is parsed only to pick a colour: "12.5" is red, while "0" and "-3" are
        // black. The text shown is still the original string.
        if (Double.parseDouble(item.getMoney())>0){
            textView.setTextColor(Color.RED);
        }else {
            textView.setTextColor(Color.BLACK);
        }
        textView.setText(item.getMoney());
        helper.setText(R.id.tv_reason,item.getMsg()).setText(R.id.tv_time,item.getAtime());
        Glide.with(helper.itemView.getContext()).load(item.getPic()).into((ImageView) helper.getView(R.id.iv_head));
    }
}
