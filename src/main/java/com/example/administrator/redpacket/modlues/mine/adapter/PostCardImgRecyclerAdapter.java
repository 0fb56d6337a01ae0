/*
 * Shows a list of image paths in a RecyclerView, with one extra add tile after them, so the item
 * count is always the list size plus one. Paths that start with "http" load as URLs and all others
 * load as local files, both through CornersTransform; the extra last slot shows the img_add
 * mipmap. Clicks and long clicks on any image, the add tile included, go to the optional listeners
 * with the holder's layout position. A listener can therefore spot the add tile by a position
 * equal to the list size.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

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
import com.example.administrator.redpacket.widget.CornersTransform;
import com.se7en.utils.DeviceUtils;

import java.io.File;
import java.util.List;

public class PostCardImgRecyclerAdapter extends RecyclerView.Adapter<PostCardImgRecyclerAdapter.ChannelHolder> {
    private String TAG = "PostImgRecyclerAdapter";
    private List<String> list;
    private Context context;
    private OnItemClickListener listener;
    private OnItemLongClickListener longListener;
    public int position;

    public PostCardImgRecyclerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longListener = listener;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.img_adapter1, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChannelHolder holder, int position) {
        // This slot exists only because getItemCount adds one. With three paths, positions 0 to 2
        // show images and position 3 shows the add icon.
        if (position == list.size()) {
            Glide.with(context).load(R.mipmap.img_add).into(holder.img);
        } else {
            String path = list.get(position);
            if (path != null) {
                if (path.startsWith("http")) {
                    Glide.with(context).load(path).transform(new CornersTransform(context)).into(holder.img);
                } else {
                    Glide.with(context).load(new File(path)).transform(new CornersTransform(context)).into(holder.img);
                }
            } else {
                // A null path only logs, and no load is started for this holder's image.
                LogUtil.e(TAG, "onBindViewHolder: path==null");
            }
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
        // Positions 0 to 5 get a 5dp top margin and later positions get 0. The else branch matters
        // because recycled holders keep the layout params from their previous binding.
        if (position < 6) {
            layoutParams.topMargin = DeviceUtils.dip2px(5);
        } else {
            layoutParams.topMargin = 0;
        }
        layoutParams.bottomMargin = DeviceUtils.dip2px(5);

        holder.img.setLayoutParams(layoutParams);

        //判断是否设置了监听器
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read when the click happens, not at bind time, so the
                    // listener gets the item's current place in the layout.
                    listener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        holder.img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longListener != null) {
                    longListener.onItemLongClick(v, holder.getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed, so the view's normal touch
                // handling carries on after the listener runs.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra item is the add tile, so an empty list still yields one item.
        return list.size() + 1;
    }

    class ChannelHolder extends RecyclerView.ViewHolder {
        RelativeLayout imgBox;
        ImageView img;

        public ChannelHolder(View itemView) {
            super(itemView);
            imgBox = itemView.findViewById(R.id.img_box);
            img = itemView.findViewById(R.id.img);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }
}
