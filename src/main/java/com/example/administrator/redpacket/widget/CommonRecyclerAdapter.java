/*
 * Inflates mLayoutId for every row, delegates filling each row to bindData, and turns item clicks
 * into position callbacks.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter for one row layout; subclasses bind each row in bindData.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    /**
     * Held by reference, so after changing the list the caller must notify the adapter.
     */
    protected List<T> mData;
    private int mLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public CommonRecyclerAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching it gives the row the RecyclerView's layout
        // params.
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        bindData(holder, position);
        // The listener is set again on each bind and reads the position at click time, so inserts
        // or removals since binding don't shift it. A row already removed reports NO_POSITION
        // (-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mData == null ? 0 : mData.size();
    }

    protected abstract void bindData(RecyclerViewHolder holder, int position);
}
