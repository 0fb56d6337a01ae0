/*
 * Shows nearby cities as selectable tiles. The selected city gets a red-bordered pink background
 * and a visible check icon; the others are grey with the icon hidden.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.GetNearCity;

import java.util.List;

/**
 * 附近城市列表适配器
 */
public class NearCityAdapter extends BaseQuickAdapter<GetNearCity.City, BaseViewHolder> {
    public NearCityAdapter(int layoutResId, @Nullable List<GetNearCity.City> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetNearCity.City item) {
        TextView tv = helper.getView(R.id.tv);
        View view = helper.getView(R.id.rl_bg);
        View view2 = helper.getView(R.id.iv_right);
        tv.setText(item.getName());
        // INVISIBLE keeps the icon's space, so a tile's layout is the same whether or not it is
        // selected. Setting flags and refreshing the list is left to the caller.
        if (item.isSelect()) {
            view2.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.solid_pink_bg_red_border);
        } else {
            view2.setVisibility(View.INVISIBLE);
            view.setBackgroundResource(R.drawable.solid_grayec_shape);
        }
    }
}
