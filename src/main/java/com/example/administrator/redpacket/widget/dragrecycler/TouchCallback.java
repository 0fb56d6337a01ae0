package com.example.administrator.redpacket.widget.dragrecycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Custom ItemTouchHelper callback
 */
public class TouchCallback extends ItemTouchHelper.Callback {

    /**
     * Forwards moves and swipes to the listener as adapter positions. Drag and swipe both stay off
     * until their setters are called.
     */
    private OnItemTouchCallbackListener callbackListener;
    private boolean isEnableDrag, isEnableSwipe;

    public TouchCallback(OnItemTouchCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * set Moving direction
     * @param recyclerView the root view
     * @param viewHolder item
     * @return the drag and swipe flags for the current layout manager
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid items can be dragged in any direction and can never be swiped.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
            final int dragFlags;
            final int swipeFlags;
            // In a linear list, dragging follows the scroll axis and swiping runs across it.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
            } else {
                dragFlags = 0;
                swipeFlags = 0;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        // With any other layout manager nothing can be dragged or swiped.
        return 0;
    }

    /**
     * when move automatically be called
     * @param recyclerView the root view
     * @param oldViewHolder the old ViewHolder
     * @param target the target ViewHolder
     * @return always false
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder oldViewHolder,
                          RecyclerView.ViewHolder target) {
        if (callbackListener != null) {
            callbackListener.onMove(oldViewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Always returns false, so ItemTouchHelper never calls onMoved. The listener must move the
        // data and notify the adapter itself.
        return false;
    }

    /**
     * when swipe automatically be called
     * @param viewHolder swipe of ViewHolder
     * @param i direction
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        if (callbackListener != null) {
            callbackListener.onSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // After a drag or swipe ends, every item is rebound, so listeners that captured old
        // positions are refreshed.
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * The return value that determines whether an item supports drag
     * @return true is enable drag
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // Off by default. Drags can still be started by hand through startDrag, as the adapter
        // does on long press.
        return isEnableDrag;
    }

    /**
     * The return value that determines whether an item supports swipe
     * @return true is enable swipe
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return isEnableSwipe;
    }

    public void setEnableDrag(boolean enableDrag) {
        isEnableDrag = enableDrag;
    }

    public void setEnableSwipe(boolean enableSwipe) {
        isEnableSwipe = enableSwipe;
    }

}
