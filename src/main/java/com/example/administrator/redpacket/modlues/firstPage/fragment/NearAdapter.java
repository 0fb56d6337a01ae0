/*
 * Adapter over untyped items that inflates each row from the given layout; its convert step binds
 * no item data, so rows appear as inflated.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NearAdapter extends BaseQuickAdapter<Object,BaseViewHolder>{

    public NearAdapter(int layoutResId, @Nullable List<Object> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

    }

}
