/*
 * Binds receipt search results, showing each entry's amount with a yuan sign, its nickname and its
 * atime value.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetReceiptSearchDetail;

import java.util.List;

public class ReceiptDetailSearchAdapter extends BaseQuickAdapter<GetReceiptSearchDetail.ReceiptDetailItem, BaseViewHolder> {
    public ReceiptDetailSearchAdapter(@LayoutRes int layoutResId, @Nullable List<GetReceiptSearchDetail.ReceiptDetailItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetReceiptSearchDetail.ReceiptDetailItem item) {
        TextView tvMoney = helper.getView(R.id.tv_money);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvTime = helper.getView(R.id.tv_time);
        // The amount is not reformatted, so "8.8" shows as "¥8.8", unlike the two-decimal totals
        // in ReceiptDetailAdapter.
        tvMoney.setText("\u00A5" + item.getAmount());
        tvTime.setText(item.getAtime());
        tvName.setText(item.getNickname());
    }
}
