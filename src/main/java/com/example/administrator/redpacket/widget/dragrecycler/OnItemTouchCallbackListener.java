package com.example.administrator.redpacket.widget.dragrecycler;

/**
 * 自定义ItemTouchCallback回调
 */
public interface OnItemTouchCallbackListener {

    /**
     * 上下滑动的时候去交换数据
     *
     * @param oldPosition the old position
     * @param newPosition the new position
     * @return true, if successful
     */
    boolean onMove(int oldPosition, int newPosition);

    /**
     * To delete from the data
     *
     * @param position the position
     */
    void onSwiped(int position);

}
