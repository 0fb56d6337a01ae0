package com.example.administrator.redpacket.widget;

/**
 * Row click callback of CommonRecyclerAdapter.
 */
public interface OnItemClickListener {
    void OnItemClick(int position);
}
