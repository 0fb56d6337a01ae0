/*
 * An adapter for untyped items whose convert sets nothing, so each row shows its layout exactly as
 * inflated.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SpikeFinishAdapter extends BaseQuickAdapter<Object,BaseViewHolder> {
    public SpikeFinishAdapter(int layoutResId, @Nullable List<Object> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

    }
}
