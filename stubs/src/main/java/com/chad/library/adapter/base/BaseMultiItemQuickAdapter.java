package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/** Replacement for BaseRecyclerViewAdapterHelper 2.x (not served): each item's getItemType() picks its row layout. */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) { super(0, data); }

    protected void addItemType(int type, int layoutResId) { layouts.put(type, layoutResId); }

    @Override protected int getDefItemViewType(int position) { return mData.get(position).getItemType(); }

    /**
     * An unregistered view type gives layout 0 here, not the library's not-found value.
     */
    @Override int rowLayout(int viewType) { return layouts.get(viewType); }
}
