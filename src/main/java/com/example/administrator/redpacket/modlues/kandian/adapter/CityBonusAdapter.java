/*
 * Adapter that shows one city bonus record per row, copying its description, time and money text
 * from GetCityBonus.ListBean into the row's three text views.
 */
package com.example.administrator.redpacket.modlues.kandian.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.kandian.bean.GetCityBonus;

import java.util.List;

public class CityBonusAdapter extends BaseQuickAdapter<GetCityBonus.ListBean, BaseViewHolder> {

    public CityBonusAdapter(int layoutResId, @Nullable List<GetCityBonus.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCityBonus.ListBean item) {
        helper.setText(R.id.tv_type, item.getCdesc());
        helper.setText(R.id.tv_time, item.getAtime());
        // The money value is shown exactly as received; no number formatting is applied.
        helper.setText(R.id.tv_money,item.getMoney());
    }
}
