/*
 * Shows the scan-verification records: each row fills in title, time used, customer nickname and
 * price. The leading currency sign is then shrunk so the amount stands out.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.SweepCodeVerificationResult;

import java.util.List;

/**扫一扫验证
 *
 */

public class SweepCodeVerificationAdapter extends BaseQuickAdapter<SweepCodeVerificationResult.DataBean, BaseViewHolder> {
    public SweepCodeVerificationAdapter(int layoutResId, @Nullable List<SweepCodeVerificationResult.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SweepCodeVerificationResult.DataBean item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_time_show, item.getUsed_time())
                .setText(R.id.tv_customer_show, item.getNickname())
                .setText(R.id.tv_price, "¥" + item.getSk_price());

        TextView tv_price = helper.getView(R.id.tv_price);
        // The span covers index 0 to 1, which is only the "¥". For example, "¥12.5" draws the sign
        // at 0.6 of the text size and "12.5" at full size.
        SpannableString spannableString = new SpannableString(tv_price.getText());
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        spannableString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_price.setText(spannableString);
    }
}
