/*
 * Binds bank-card rows for choosing a withdrawal card. Glide loads the bank picture. The label
 * joins the bank name, a middle part and the last four characters of the card number in
 * parentheses. The category id chooses the middle part.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.BankCardResult;
import com.example.administrator.redpacket.util.LogUtil;

import java.util.List;

public class DrawingSelectBankCardAdapter extends BaseQuickAdapter<BankCardResult.DataBean, BaseViewHolder> {
    public DrawingSelectBankCardAdapter(int layoutResId, @Nullable List<BankCardResult.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankCardResult.DataBean item) {
        Glide.with(mContext).load(item.getBank_pic()).into(((ImageView) helper.getView(R.id.iv_image)));
        LogUtil.e("cateid - " + item.getCateid());
        // Category 1 and any unmatched category use the card type, while category 2 uses the fixed
        // 对公账户 text. For example, a card_no of "6222001234" gives "(1234)". substring(length - 4)
        // expects card_no to hold at least four characters.
        if (item.getCateid() == 1) {
            helper.setText(R.id.tv_name, item.getBank_name() +
                    " " + item.getCardtype() +
                    "(" + item.getCard_no().substring(item.getCard_no().length() - 4)
                    + ")");
        } else if (item.getCateid() == 2) {
            helper.setText(R.id.tv_name, item.getBank_name() + " 对公账户" + "(" + item.getCard_no().substring(item.getCard_no().length() - 4)
                    + ")");
        } else {
            helper.setText(R.id.tv_name, item.getBank_name() +
                    " " + item.getCardtype() + "(" + item.getCard_no().substring(item.getCard_no().length() - 4)
                    + ")");
        }
    }
}
