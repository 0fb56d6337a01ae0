/*
 * Shows selectable trade-type options and marks the selected one with a check icon, a pink
 * background with a red border, and bold text.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;

import java.util.List;

public class TradeType1Adapter extends BaseQuickAdapter<GetKeyValue.KeyValue, BaseViewHolder> {


    public TradeType1Adapter(int layoutResId, @Nullable List<GetKeyValue.KeyValue> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetKeyValue.KeyValue item) {

        TextView tv = helper.getView(R.id.tv);
        // The text size is fixed at 14 on every bind, whatever the layout declares.
        tv.setTextSize(14f);
        View rl_bg = helper.getView(R.id.rl_bg);
        View iv_right = helper.getView(R.id.iv_right);
        tv.setText(item.getValue());
        // Both branches set the icon, background and boldness, so a reused row never keeps the
        // previous item's selected look.
        if (item.isSelect()) {
            iv_right.setVisibility(View.VISIBLE);
            rl_bg.setBackgroundResource(R.drawable.solid_pink_bg_red_border);
            tv.getPaint().setFakeBoldText(true);
        } else {
            // INVISIBLE rather than GONE keeps the check icon's space, so text does not shift when
            // the selection changes.
            iv_right.setVisibility(View.INVISIBLE);
            rl_bg.setBackgroundResource(R.drawable.solid_grayec_shape);
            tv.getPaint().setFakeBoldText(false);

        }
    }

}
