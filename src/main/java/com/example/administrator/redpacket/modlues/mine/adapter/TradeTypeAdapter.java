/*
 * Shows first-level trade categories as text chips: the selected chip is white on a red shape, and
 * the others use normal text colour on a grey shape.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;

import java.util.List;

/**一级行业
 *
 */

public class TradeTypeAdapter extends BaseQuickAdapter<GetKeyValue.KeyValue, BaseViewHolder> {
    public TradeTypeAdapter(int layoutResId, @Nullable List<GetKeyValue.KeyValue> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetKeyValue.KeyValue item) {
        TextView tv_content = helper.getView(R.id.tv_content);
        // Both branches set both text colour and background, so a recycled chip never keeps the
        // previous item's selected styling.
        if (item.isSelect()) {
            tv_content.setTextColor(helper.itemView.getResources().getColor(R.color.white));
            tv_content.setBackgroundResource(R.drawable.solid_red_shape);
        } else {
            tv_content.setTextColor(helper.itemView.getResources().getColor(R.color.normal_text_color));
            tv_content.setBackgroundResource(R.drawable.solid_grayec_shape);
        }
        // The label comes from the key-value item's value, set after the styling for the current
        // selection state.
        tv_content.setText(item.getValue());
    }


}
