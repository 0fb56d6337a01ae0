/*
 * Wraps a dialog's content view and gives id-based access to its children. getView looks in a
 * cache of weak references first and falls back to findViewById on the content view, caching each
 * hit. setText and setOnClick use getView and do nothing when the id is not found.
 */
package com.example.administrator.redpacket.window;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogHelper {

    private View mContentView = null;
    private SparseArray<WeakReference<View>> mViews;

    public DialogHelper() {
        mViews = new SparseArray<>();
    }

    public DialogHelper(Context context, int layoutId) {
        this();
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    /**
     * 快速设置Text
     * @param viewId TextView的viewId
     * @param text text文本
     */
    public void setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void setOnClick(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * The content view must be set first, through the two-argument constructor or setContentView.
     * The cast is unchecked, so asking for the wrong type fails at the caller's assignment.
     */
    public <T extends View> T getView(int viewId) {
        View view = null;
        WeakReference<View> viewReference = mViews.get(viewId);
        if (viewReference != null) {
            view = viewReference.get();
        }
        if (view == null) {
            view = mContentView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, new WeakReference<>(view));
            }
        }
        //返回类型由调用者指定
        return (T) view;
    }

    /**
     * @return 获取弹窗视图
     */
    public View getContentView() {
        return mContentView;
    }
}
