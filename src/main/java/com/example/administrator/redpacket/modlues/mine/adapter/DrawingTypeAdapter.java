/*
 * Binds withdrawal-type rows: the item's value becomes the label, and key 2 switches on the
 * card-selection view. Each step sets view state only when its own condition holds.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.DrawingTypeResult;

import java.util.List;

public class DrawingTypeAdapter extends BaseQuickAdapter<DrawingTypeResult.DataBean, BaseViewHolder> {
    public DrawingTypeAdapter(int layoutResId, @Nullable List<DrawingTypeResult.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DrawingTypeResult.DataBean item) {
        //值不为空时才显示
        if (!TextUtils.isEmpty(item.getValue())) {
            helper.setText(R.id.tv_drawing, item.getValue());
        }
        //key为2时显示选择卡
        if (item.getKey() == 2) {
            helper.setVisible(R.id.tv_select_card, true);
        }
    }
}
