/*
 * Binds payment-method rows for a dialog, showing the name, an icon resource and a chosen or
 * unchosen marker image. The row also reflects the item's enough-money flag. A row without enough
 * money is dimmed to half opacity, shows a no-money notice and uses a smaller name text.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;

import java.util.List;

public class DialogPayTypeAdapter extends BaseQuickAdapter<PayTypeBean, BaseViewHolder> {
    public DialogPayTypeAdapter(int layoutResId, @Nullable List<PayTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayTypeBean item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView chooseView = helper.getView(R.id.iv_choose);
        // The marker is chosen from two mipmaps by the selected flag, so toggling the flag and
        // rebinding the row swaps the image.
        if (item.isSelected()) {
            chooseView.setImageResource(R.mipmap.xz);
        } else {
            chooseView.setImageResource(R.mipmap.wxz);
        }
        ImageView iconView = helper.getView(R.id.iv_icon);
        iconView.setImageResource(item.getIcon());
        // Alpha, notice visibility and text size are set in both branches, so a recycled row does
        // not stay dimmed or shrunk.
        if (!item.isEnoughMoney()) {
            helper.getView(R.id.tv_no_money).setVisibility(View.VISIBLE);
            helper.itemView.setAlpha(0.5f);
            TextView  textView = helper.getView(R.id.tv_name);
            textView.setTextSize(14);
        } else {
            helper.getView(R.id.tv_no_money).setVisibility(View.GONE);
            helper.itemView.setAlpha(1f);
            TextView textView = helper.getView(R.id.tv_name);
            textView.setTextSize(16);
        }
    }
}
