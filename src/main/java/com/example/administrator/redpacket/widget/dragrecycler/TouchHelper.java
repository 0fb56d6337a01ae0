/*
 * Extends ItemTouchHelper and keeps the TouchCallback it was built with, so drag and swipe can be
 * switched on or off later by passing the switches to that same callback.
 */
package com.example.administrator.redpacket.widget.dragrecycler;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper driven by a TouchCallback, with its drag and swipe switches.
 */
public class TouchHelper extends ItemTouchHelper {
    private TouchCallback callback;

    public TouchHelper(TouchCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void setEnableDrag(boolean enableDrag) {
        callback.setEnableDrag(enableDrag);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        callback.setEnableSwipe(enableSwipe);
    }
}
