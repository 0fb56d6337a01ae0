/*
 * Binds key-value choices into a list. Each row shows the value text, and selected entries get a
 * pink background with a red border and a visible right-hand icon.
 */
package com.example.administrator.redpacket.modlues.find;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;

import java.util.List;

public class FindCoditionAdapter extends BaseQuickAdapter<GetKeyValue.KeyValue, BaseViewHolder> {

    public FindCoditionAdapter(int layoutResId, @Nullable List<GetKeyValue.KeyValue> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetKeyValue.KeyValue item) {
        View view = helper.getView(R.id.rl_bg);
        ImageView iv_right = helper.getView(R.id.iv_right);
        // Both branches set the background and the icon visibility. This way a recycled row never
        // keeps the selected look of the item it showed before.
        if (item.isSelect()) {
            view.setBackgroundResource(R.drawable.solid_pink_bg_red_border);
            iv_right.setVisibility(View.VISIBLE);
        }else {
            view.setBackgroundResource(R.drawable.solid_window_bg_shape);
            iv_right.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name,item.getValue());
    }
}
