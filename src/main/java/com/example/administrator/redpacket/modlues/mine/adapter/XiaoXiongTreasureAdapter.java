/*
 * Binds treasure items to rows showing picture, title, bear-coin price, draw progress and sold
 * count.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.GetXiaoXiongItem;

import java.util.List;

public class XiaoXiongTreasureAdapter extends BaseQuickAdapter<GetXiaoXiongItem.XiaoXiongItem, BaseViewHolder> {

    public XiaoXiongTreasureAdapter(int layoutResId, @Nullable List<GetXiaoXiongItem.XiaoXiongItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetXiaoXiongItem.XiaoXiongItem item) {
        ImageView iv_pick = helper.getView(R.id.iv_content);
        Glide.with(mContext).load(item.getPic()).into(iv_pick);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_bear_num, item.getBear() + "小熊币参与");
        // The schedule arrives as a string and is parsed as a percentage. If parsing fails, or the
        // string is null, the rate stays 0. For example, "42.5" shows 开奖进度42.5%, and the bar gets
        // 42 because the int cast truncates.
        float rateValue = 0f ;
        try {
            rateValue = Float.parseFloat(item.getSchedule());
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_rate, "开奖进度" + rateValue + "%");
        // The sold count is joined to a fixed label, so a null value shows as "null".
        helper.setText(R.id.tv_sale_num, "已售" + item.getSold());
        ((ProgressBar)helper.getView(R.id.pb_rate)).setProgress((int) rateValue);
    }
}
