/*
 * Lists red-packet records with a month-day date, a two-decimal amount, a claimed-or-expired count
 * line and the packet kind, all parsed from the item's string fields.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketItem1;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedPacketHistory1Adapter extends BaseQuickAdapter<GetRedPacketItem1.RedPacketItem1, BaseViewHolder> {
    public RedPacketHistory1Adapter(@LayoutRes int layoutResId, @Nullable List<GetRedPacketItem1.RedPacketItem1> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRedPacketItem1.RedPacketItem1 item) {
        // Both formatters are created for every row. SimpleDateFormat uses the device's default
        // time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // stime is Unix seconds, so it is multiplied by 1000 for Date. Money such as "3.5" prints
        // as "3.50". Null or non-numeric text in either field throws while binding.
        helper.setText(R.id.tv_time, simpleDateFormat.format(new Date(Long.parseLong(item.getStime()) * 1000))).
                setText(R.id.tv_money, decimalFormat.format(Double.parseDouble(item.getMoney())));



        StringBuilder number = new StringBuilder();
        // For type "1", states 1 and 2 get the "已领" prefix. For any other type, states 0 and 1 get
        // it. Every remaining state gets "已过期". Type and state must be non-null.
        if (item.getType().equals("1")) {
            if (item.getState().equals("1") || item.getState().equals("2")) {
                number.append("已领");
            }else{
                number.append("已过期");
            }
        } else {
            if (item.getState().equals("0") || item.getState().equals("1")) {
                number.append("已领");
            }else{
                number.append("已过期");
            }
        }
        // The prefix is followed by received/total, e.g. "已领3/5".
        helper.setText(R.id.tv_number, number.append(item.getReceive()).append("/").append(item.getNums()).toString());
        if (item.getType().equals("1")) {
            helper.setText(R.id.tv_name, "拼手气红包");
        } else {
            helper.setText(R.id.tv_name, "普通红包");
        }

    }
}
