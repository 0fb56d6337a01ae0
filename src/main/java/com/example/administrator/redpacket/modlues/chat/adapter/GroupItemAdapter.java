/*
 * Binds a list of GroupBean rows to RecyclerView items, showing each group's name and head image.
 * Taps go to one optional listener, together with the whole list and the row's current position.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GroupBean;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

/**
 * Rows of my groups: head image and name. A tap reports the list and the position.
 */
public class GroupItemAdapter extends RecyclerView.Adapter<GroupItemAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; after the owner changes this list it must call a notify
     * method before the rows update.
     */
    List<GroupBean> groupItems;
    OnRecyclerItemClickListener listener;

    public GroupItemAdapter(List<GroupBean> groupItems) {
        this.groupItems = groupItems;
    }

    /**
     * Keeps a single listener; each call replaces the previous one.
     */
    public void addOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GroupBean bean = groupItems.get(position);
        holder.tvName.setText(bean.getQname());
        // icon_group shows while the image loads and stays in place when the head image fails to
        // load; every image passes through CornersTransform.
        Glide.with(holder.itemView.getContext()).load(bean.getHeadimg())
                .error(R.mipmap.icon_group)
                .placeholder(R.mipmap.icon_group)
                .transform(new CornersTransform(holder.itemView.getContext()))
                .into(holder.ivHead);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is registered are ignored.
                if (listener != null) {
                    // The position is read with getAdapterPosition when the tap happens, not taken
                    // from the bind, so a row that has moved reports its current index; while the
                    // row is being removed the value is RecyclerView.NO_POSITION (-1).
                    listener.onItemClick(holder.itemView, groupItems, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivHead;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivHead = itemView.findViewById(R.id.iv_head);
        }
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View itemView, List groupItems, int position);
    }
}
