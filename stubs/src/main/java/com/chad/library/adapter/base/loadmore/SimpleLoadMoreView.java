package com.chad.library.adapter.base.loadmore;

import com.example.administrator.redpacket.R;

/** Replacement for BaseRecyclerViewAdapterHelper 2.x (not served): the load-more row used when none is set. */
public final class SimpleLoadMoreView extends LoadMoreView {
    @Override public int getLayoutId() { return R.layout.brvah_quick_view_load_more; }
    @Override protected int getLoadingViewId() { return R.id.brvah_load_more_loading_view; }
    @Override protected int getLoadFailViewId() { return R.id.brvah_load_more_load_fail_view; }
    @Override protected int getLoadEndViewId() { return R.id.brvah_load_more_load_end_view; }
}
