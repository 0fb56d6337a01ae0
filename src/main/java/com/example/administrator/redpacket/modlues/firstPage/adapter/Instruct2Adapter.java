package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;

import java.util.List;

public class Instruct2Adapter extends BaseQuickAdapter<GetNewTrade.NewTradeBean, BaseViewHolder> {
    public Instruct2Adapter(int layoutResId, @Nullable List<GetNewTrade.NewTradeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetNewTrade.NewTradeBean item) {
        TextView tv = helper.getView(R.id.tv);
        View view = helper.getView(R.id.rl_bg);
        View view2 = helper.getView(R.id.iv_right);
        tv.setText(item.getCname());
        // Selected items show the right-hand icon and the red border. Others use INVISIBLE, which
        // keeps the icon's space, so the text does not shift between states.
        if (item.isSelect()) {
            view2.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.solid_pink_bg_red_border);
        } else {
            view2.setVisibility(View.INVISIBLE);
            view.setBackgroundResource(R.drawable.solid_grayec_shape);
        }
    }
}
