/*
 * Base ListView adapter. getView obtains a recycled or new ViewHolder for the row and passes it,
 * with the position and item, to the subclass's fillData, which sets the row's views.
 */
package com.example.administrator.redpacket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** ListView adapter over a list: one layout per row, filled by fillData through a ViewHolder. */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift with the items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        fillData(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public abstract void fillData(ViewHolder holder, int position, T bean);
}
