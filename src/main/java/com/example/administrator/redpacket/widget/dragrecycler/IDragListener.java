package com.example.administrator.redpacket.widget.dragrecycler;

import android.support.v7.widget.RecyclerView;

/**
 * 拖拽回调接口
 */
public interface IDragListener {
    /**
     * 开始拖拽
     *
     * @param viewHolder RecyclerView的Item
     */
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
