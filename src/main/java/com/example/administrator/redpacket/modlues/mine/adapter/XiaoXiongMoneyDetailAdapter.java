/*
 * Binds bear-coin account entries to rows showing title, time, amount and picture. Positive
 * amounts are highlighted.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.BearCoinAccountResult;

import java.util.List;

public class XiaoXiongMoneyDetailAdapter extends BaseQuickAdapter<BearCoinAccountResult.DataBean.ListsBean, BaseViewHolder> {
    public XiaoXiongMoneyDetailAdapter(int layoutResId, @Nullable List<BearCoinAccountResult.DataBean.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BearCoinAccountResult.DataBean.ListsBean item) {
        helper.setText(R.id.tv_reason, item.getTitle())
                .setText(R.id.tv_time, item.getCtime())
                .setText(R.id.tv_money, item.getUse_bear() + "");

        TextView tv_money = helper.getView(R.id.tv_money);
        // An amount above zero, such as 5, is drawn bold and orange. Zero or below, such as -5,
        // goes back to black at normal weight. Both branches set both color and weight because
        // rows are recycled, so paint settings would otherwise carry over from an earlier item.
        if (item.getUse_bear() > 0) {
            tv_money.getPaint().setFakeBoldText(true);
            tv_money.setTextColor(Color.parseColor("#ff9d3d"));
        } else {
            tv_money.setTextColor(Color.BLACK);
            tv_money.getPaint().setFakeBoldText(false);
        }

        // The picture loads asynchronously through Glide after the text is set.
        Glide.with(mContext).load(item.getPic()).into((ImageView) helper.getView(R.id.iv_head));
    }
}
