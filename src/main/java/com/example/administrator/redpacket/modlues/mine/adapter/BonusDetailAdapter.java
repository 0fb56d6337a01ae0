/*
 * Binds bonus detail records to list rows, showing each record's description, time and money
 * amount in the layout given to the constructor.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetBonusDetail;

import java.text.DecimalFormat;
import java.util.List;

public class BonusDetailAdapter extends BaseQuickAdapter<GetBonusDetail.BonusDetail, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, GetBonusDetail.BonusDetail item) {
        helper.setText(R.id.tv_name, item.getDesc());
        helper.setText(R.id.tv_time, item.getAtime());
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The money string is parsed as a double and shown with exactly two decimals: "12.5"
        // becomes "12.50" and "3" becomes "3.00". A non-numeric value throws
        // NumberFormatException.
        helper.setText(R.id.tv_money, decimalFormat.format(Double.parseDouble(item.getMoney())));
    }

    public BonusDetailAdapter(@LayoutRes int layoutResId, @Nullable List<GetBonusDetail.BonusDetail> data) {
        super(layoutResId, data);
    }
}
