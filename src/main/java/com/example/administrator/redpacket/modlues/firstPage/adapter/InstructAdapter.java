/*
 * Lists category names as plain text rows and highlights the selected one with a white background,
 * leaving the others transparent.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;

import java.util.List;

public class InstructAdapter extends BaseQuickAdapter<GetNewTrade.NewTradeBean, BaseViewHolder> {
    public InstructAdapter(int layoutResId, @Nullable List<GetNewTrade.NewTradeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetNewTrade.NewTradeBean item) {
        TextView tv = helper.getView(R.id.tv);
        tv.setText(item.getCname());
        // The highlight follows only the item's flag; setting or clearing flags and refreshing the
        // list is up to the caller.
        if (item.isSelect()) {
            tv.setBackgroundColor(Color.WHITE);
        } else {
            tv.setBackgroundColor(Color.TRANSPARENT);
        }
    }


}
