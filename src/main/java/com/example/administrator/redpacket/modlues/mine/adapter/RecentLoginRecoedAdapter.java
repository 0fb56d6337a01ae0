/*
 * Binds one recent-login record per row: the bind time goes in the time view, and the device name
 * and the model each fall back to the same placeholder text for an unknown device when empty.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.RecentLoginRecordResult;

import java.util.List;

public class RecentLoginRecoedAdapter extends BaseQuickAdapter<RecentLoginRecordResult.DataBean, BaseViewHolder> {

    public RecentLoginRecoedAdapter(int layoutResId, @Nullable List<RecentLoginRecordResult.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentLoginRecordResult.DataBean item) {
        helper.setText(R.id.tv_time, item.getBindtime());
        // TextUtils.isEmpty treats both null and an empty string as missing, so either one shows
        // the placeholder.
        if(TextUtils.isEmpty(item.getCname())){
            helper.setText(R.id.tv_device_name, "未知设备");
        }else{
             helper.setText(R.id.tv_device_name, item.getCname());
        }

        // The model goes into the view with id tv_position and uses the same placeholder as the
        // name.
        if(TextUtils.isEmpty(item.getModel())){
            helper.setText(R.id.tv_position, "未知设备");
        }else{
            helper.setText(R.id.tv_position, item.getModel());
        }
    }
}
