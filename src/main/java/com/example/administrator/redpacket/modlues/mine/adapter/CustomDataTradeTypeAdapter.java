/*
 * Binds each key-value option into a list row whose look follows the item's selection flag. A
 * selected item gets dark bold text, a highlighted background and a visible check icon. An
 * unselected one gets normal bold-free text, a plain background and a hidden icon. The item's
 * value is always the row label.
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

public class CustomDataTradeTypeAdapter extends BaseQuickAdapter<GetKeyValue.KeyValue, BaseViewHolder> {

    public CustomDataTradeTypeAdapter(int layoutResId, @Nullable List<GetKeyValue.KeyValue> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetKeyValue.KeyValue item) {
        TextView view = helper.getView(R.id.tv_content);
        // Both branches set every property they touch, text size included, so a recycled row never
        // keeps styling from the item it showed before.
        if (item.isSelect()) {
            view.setTextColor(helper.itemView.getResources().getColor(R.color.black_text_color));
            view.getPaint().setFakeBoldText(true);
            view.setTextSize(14);
            view.setBackgroundResource(R.drawable.solid_gray_shape_red);
            helper.getView(R.id.iv_select).setVisibility(View.VISIBLE);
        } else {
            view.setTextColor(helper.itemView.getResources().getColor(R.color.normal_text_color));
            view.setTextSize(14);
            view.getPaint().setFakeBoldText(false);
            view.setBackgroundResource(R.drawable.solid_grayec_shape);
            helper.getView(R.id.iv_select).setVisibility(View.GONE);
        }
        view.setText(item.getValue());
    }

}
