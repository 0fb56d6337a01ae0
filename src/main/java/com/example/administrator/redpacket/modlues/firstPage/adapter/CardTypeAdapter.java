/*
 * Renders key/value choices as selectable cards. The selected card gets a red-bordered pink
 * background and a visible check icon, and the others get a plain background with the icon
 * removed.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;

import java.util.List;

public class CardTypeAdapter extends BaseQuickAdapter<GetKeyValue.KeyValue, BaseViewHolder> {
    public CardTypeAdapter(int layoutResId, @Nullable List<GetKeyValue.KeyValue> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetKeyValue.KeyValue item) {
        View rl_bg = helper.getView(R.id.rl_bg);
        ImageView iv_right = helper.getView(R.id.iv_right);
        // Selection lives only in each item's flag, so whoever changes it must refresh the adapter
        // to redraw. GONE removes the icon from layout, unlike INVISIBLE, so unselected cards
        // reserve no space for it.
        if (item.isSelect()) {
            rl_bg.setBackgroundResource(R.drawable.solid_pink_bg_red_border);
            iv_right.setVisibility(View.VISIBLE);
        } else {
            rl_bg.setBackgroundResource(R.drawable.solid_window_bg_shape);
            iv_right.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name, item.getValue());
    }
}
