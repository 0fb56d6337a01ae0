package com.example.administrator.redpacket.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.example.administrator.redpacket.R;

/**
 * Load-more row of the lists: loading, "load failed, tap to retry" and "已经到底了" at the end.
 */
public class RecyclerLoadMore1View extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_load_more1;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more1_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more1_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more1_load_end_view;
    }
}
