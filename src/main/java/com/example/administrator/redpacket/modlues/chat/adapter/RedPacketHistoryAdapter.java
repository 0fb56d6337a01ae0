/*
 * Shows red-packet records with a nickname, a month-day date and a two-decimal amount, converting
 * the item's string fields for display.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedPacketHistoryAdapter extends BaseQuickAdapter<GetRedPacketItem.RedPacketItem, BaseViewHolder> {
    public RedPacketHistoryAdapter(@LayoutRes int layoutResId, @Nullable List<GetRedPacketItem.RedPacketItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRedPacketItem.RedPacketItem item) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // atime is Unix seconds, so it is multiplied by 1000 for Date. Money "12" shows as
        // "12.00". The calls chain because each setText returns the holder. A null or non-numeric
        // atime or money throws while binding.
        helper.setText(R.id.tv_time, simpleDateFormat.format(new Date(Long.parseLong(item.getAtime()) * 1000))).
                setText(R.id.tv_name, item.getNickname()).
                setText(R.id.tv_money, decimalFormat.format(Double.parseDouble(item.getMoney())));
    }
}
