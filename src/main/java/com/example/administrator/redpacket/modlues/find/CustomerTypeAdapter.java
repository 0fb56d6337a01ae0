/*
 * Shows a list of plain strings, writing each one into the view with id android.R.id.text1, so the
 * row layout passed to the constructor must contain that view.
 */
package com.example.administrator.redpacket.modlues.find;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CustomerTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CustomerTypeAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(android.R.id.text1,item);
    }
}
