/*
 * Keeps at most one KeyboardChangeListener per activity, stored as a tag on the decor view, and
 * turns its single show/hide event into two separate callbacks.
 */
package com.example.administrator.redpacket.util;

import android.app.Activity;
import android.view.View;

import com.example.administrator.redpacket.R;

/**
 * Keyboard show/hide callbacks for an activity (see KeyboardChangeListener). Each call replaces
 * the activity's previous watcher; a null listener just removes it.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        /**
         * Gets the covered height in px.
         */
        void keyBoardShow(int height);

        /**
         * Always gets 0, because KeyboardChangeListener passes 0 when the keyboard closes.
         */
        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        View decor = activity.getWindow().getDecorView();
        // The tag key holds the watcher from the previous call, or null.
        KeyboardChangeListener old = (KeyboardChangeListener) decor.getTag(R.id.soft_keyboard_listener);
        // Removes the old global-layout listener so it no longer reports alongside the new one.
        if (old != null) old.destroy();
        KeyboardChangeListener watcher = null;
        if (listener != null) {
            watcher = new KeyboardChangeListener(activity);
            watcher.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
                @Override
                public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                    // Called only when the state flips, since KeyboardChangeListener suppresses
                    // repeated layouts with the same state.
                    if (isShow) listener.keyBoardShow(keyboardHeight);
                    else listener.keyBoardHide(keyboardHeight);
                }
            });
        }
        // Stores null when there is no listener, so the next call finds nothing to destroy.
        decor.setTag(R.id.soft_keyboard_listener, watcher);
    }
}
