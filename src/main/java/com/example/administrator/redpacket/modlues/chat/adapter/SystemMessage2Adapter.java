/*
 * Binds system-message rows with a fixed title, the item's content, and its atime text shown as
 * given without any date formatting.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GetSystemMessage2Bean;

import java.util.List;

public class SystemMessage2Adapter extends BaseQuickAdapter<GetSystemMessage2Bean.SystemMessage2Bean, BaseViewHolder> {
    public SystemMessage2Adapter(@LayoutRes int layoutResId, @Nullable List<GetSystemMessage2Bean.SystemMessage2Bean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSystemMessage2Bean.SystemMessage2Bean item) {
        // Every row gets the same constant title, and nothing here registers click handling for
        // any child view.
        helper.setText(R.id.tv_title, "系统消息");
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_time, item.getAtime());

    }
}
