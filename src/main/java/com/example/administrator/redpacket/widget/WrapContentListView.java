/*
 * Measures its height with the largest AT_MOST size a MeasureSpec can carry, so the list lays out
 * and shows every row instead of scrolling.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 类描述：高度随内容展开的listview
 */
public class WrapContentListView extends ListView {
    public WrapContentListView(Context context) {
        super(context);
    }

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可能高度测量，使所有条目都显示出来
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        // The shift keeps the size within the 30 bits left after MeasureSpec's two mode bits; the
        // width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
