/*
 * Shows images from a caller-owned list of path strings, loading remote ones by URL and local ones
 * as files through Glide. Each bound row forwards image taps to an optional item-click listener. A
 * long press starts a drag through the IDragListener given at construction, and tapping the close
 * icon removes the row's entry from the list. The adapter keeps the list it was handed rather than
 * a copy, so deletions also change the caller's list.
 */
package com.example.administrator.redpacket.modlues.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.widget.dragrecycler.IDragListener;
import com.se7en.utils.DeviceUtils;

import java.io.File;
import java.util.List;

public class FindImgRecyclerAdapter extends RecyclerView.Adapter<FindImgRecyclerAdapter.ChannelHolder> {
    private String TAG = "PostImgRecyclerAdapter";
    private Context context;
    private List<String> list;
    public int position;

    /**
     * Receives the holder on a long press. It is called without a null check, so the constructor
     * needs a non-null listener.
     */
    IDragListener mDragListener;

    public FindImgRecyclerAdapter(Context context, List<String> list, IDragListener listener) {
        this.context = context;
        this.list = list;
        mDragListener = listener;
    }

    /**
     * 自定义点击事件的接口
     */

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnDeleteClickListener {
        void onItemClick(View view, int position);
    }

    private FindImgRecyclerAdapter.OnItemClickListener listener;
    private FindImgRecyclerAdapter.OnItemLongClickListener longListener;

    public void setOnItemClickListener(FindImgRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public void setOnItemLongClickListener(FindImgRecyclerAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.longListener = onItemLongClickListener;
    }

    class ChannelHolder extends RecyclerView.ViewHolder {
        RelativeLayout imgBox;
        ImageView img;
        ImageView iv_close;

        public ChannelHolder(View itemView) {
            super(itemView);
            imgBox = itemView.findViewById(R.id.img_box);
            img = itemView.findViewById(R.id.img);
            iv_close = itemView.findViewById(R.id.iv_close);
        }
    }


    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_find_image, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChannelHolder holder, final int position) {
        // Strings starting with "http" go to Glide as URLs. Anything else, such as
        // "/sdcard/a.jpg", is wrapped in a File and loaded from local storage.
        String path = list.get(position);
        if (path != null) {
            if (path.startsWith("http")) {
                Glide.with(context).load(path).into(holder.img);
            } else {
                Glide.with(context).load(new File(path)).into(holder.img);
            }
        } else {
            LogUtil.e(TAG, "onBindViewHolder: path==null");
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
        // Only positions 0 to 5 get a 5dp top margin, and from position 6 on it is 0. The else
        // branch is needed because a recycled holder may still carry the margin from an earlier
        // position.
        if (position < 6) {
            layoutParams.topMargin = DeviceUtils.dip2px(5);
        } else {
            layoutParams.topMargin = 0;
        }

        layoutParams.bottomMargin = DeviceUtils.dip2px(5);
        holder.img.setLayoutParams(layoutParams);

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time because the bound position can be stale
                    // after items are dragged or removed.
                    listener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });

        holder.img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Hands this holder to the drag listener so it can start the drag. Returning false
                // reports the long press as not consumed.
                mDragListener.startDrag(holder);
                return false;
            }
        });

        holder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time because drags and earlier deletions shift
                // entries after binding. NO_POSITION means the holder is no longer tied to an
                // item, so nothing is removed.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                list.remove(current);
                // A full refresh rebinds every row, so the position-dependent top margins are
                // recomputed for items that moved into or out of the first six slots.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
