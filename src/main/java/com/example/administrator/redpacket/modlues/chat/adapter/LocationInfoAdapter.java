/*
 * Binds location results to a fixed row layout showing a name and an address, with a check mark on
 * the chosen entry.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.LocationInfoBean;

import java.util.List;

public class LocationInfoAdapter extends BaseQuickAdapter<LocationInfoBean, BaseViewHolder> {

    public LocationInfoAdapter(@Nullable List<LocationInfoBean> data) {
        super(R.layout.location_info_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationInfoBean item) {
        // The address view is hidden when the address is empty, and the check mark shows only when
        // isChecked is true. Both are set on every bind, so recycled rows don't keep a stale mark.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_address, item.getAddress())
                .setVisible(R.id.tv_address, !TextUtils.isEmpty(item.getAddress()))
                .setVisible(R.id.iv_choose, item.isChecked());

    }
}
