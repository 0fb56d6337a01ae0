/*
 * Binds groups of receipts. Each row shows a group name, a count and a total formatted to two
 * decimals, and below them one inflated layout_receipt_item view per entry in the group's list.
 * Only the first data row shows tv_look, and its clicks go to the adapter's child click listener.
 * Tapping an entry opens ReceiptDetailItemActivity for that entry.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.activity.ReceiptDetailItemActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetReceiptDetail;

import java.text.DecimalFormat;
import java.util.List;

public class ReceiptDetailAdapter extends BaseQuickAdapter<GetReceiptDetail.ReceiptDetail, BaseViewHolder> {
    public ReceiptDetailAdapter(@LayoutRes int layoutResId, @Nullable List<GetReceiptDetail.ReceiptDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetReceiptDetail.ReceiptDetail item) {
        LinearLayout llContent = helper.getView(R.id.ll_content);
        LayoutInflater inflater = LayoutInflater.from(helper.itemView.getContext());
        View viewLook = helper.getView(R.id.tv_look);
        // Header views are subtracted from the adapter position. With no header, only adapter
        // position 0 shows tv_look, and both branches run because rows are recycled.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
            viewLook.setVisibility(View.VISIBLE);
        } else {
            viewLook.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.tv_look);
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_acccount, item.getCount() + "");
        // An amount of "12.5" shows as "¥12.50".
        helper.setText(R.id.tv_sum_moeny, "\u00A5" + decimalFormat2(item.getAmount()));
        // A recycled row still holds the entry views of its previous group, so without this
        // clearing the entries would pile up.
        llContent.removeAllViews();
        for (int i = 0; i < item.getList().size(); i++) {
            View view = inflater.inflate(R.layout.layout_receipt_item, null);
            TextView tvMoney = view.findViewById(R.id.tv_money);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvTime = view.findViewById(R.id.tv_time);
            TextView tvService = view.findViewById(R.id.tv_service);
            TextView tvRate = view.findViewById(R.id.tv_rate);
            tvMoney.setText("\u00A5" + item.getList().get(i).getAmount());
            tvTime.setText(item.getList().get(i).getTime());
            tvName.setText(item.getList().get(i).getNickname());
            // The service value is shown as given, so "0.6" becomes "(¥0.6)".
            tvService.setText("(\u00A5" + item.getList().get(i).getService() + ")");
            // A rate of "0.6" shows as "平台服务费0.6%".
            tvRate.setText("平台服务费" + item.getList().get(i).getRate() + "%");
            llContent.addView(view);
            // The anonymous listener needs an effectively final copy of the loop index to find its
            // entry when clicked.
            final int tempI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // trade_no
                    Intent intent = new Intent(helper.itemView.getContext(), ReceiptDetailItemActivity.class);
                    // The entry's trade_no travels under the extra key "id".
                    intent.putExtra("id", item.getList().get(tempI).getTrade_no());
                    helper.itemView.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Parses the string as a double and formats it with pattern "0.00", which rounds to two places
     * and pads them: "5" becomes "5.00" and "3.456" becomes "3.46". The default locale's symbols
     * are used. A non-numeric string throws NumberFormatException and null throws
     * NullPointerException.
     */
    public String decimalFormat2(String money) {
        double v = Double.valueOf(money);
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(v);
    }
}
