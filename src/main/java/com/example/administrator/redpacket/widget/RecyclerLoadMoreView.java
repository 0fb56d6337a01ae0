package com.example.administrator.redpacket.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.example.administrator.redpacket.R;

/**
 * Load-more row of the lists: loading, "load failed, tap to retry" and "没有更多了" at the end.
 */
public class RecyclerLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
