/*
 * Binds a list of area entries into rows through the quick-adapter base class, showing each
 * entry's area name in one text view.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.GetAreaBean;

import java.util.List;

/**
 * 地区Adapter
 */
public class AreaAdapter extends BaseQuickAdapter<GetAreaBean.AreaBean, BaseViewHolder> {
    public AreaAdapter(int layoutResId, @Nullable List<GetAreaBean.AreaBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAreaBean.AreaBean item) {
        // Each bind only sets the text, so rows carry no selection state or click handling of
        // their own here.
        helper.setText(R.id.text1, item.getArea_name());
    }


}
