/*
 * Shows group members as avatar-and-name cells followed by action cells, all from one layout.
 * getItemCount adds the constructor's extra count to the member list size. onBindViewHolder treats
 * the first position past the list as the add cell and the next one as the remove cell. Every cell
 * forwards taps, with the whole list and the bound position, to the listener, which tells action
 * cells apart by comparing the position with the list size.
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
import com.example.administrator.redpacket.modlues.chat.bean.MemberBean;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class GroupSettingAdapter extends RecyclerView.Adapter<GroupSettingAdapter.Viewholder> {
    List<MemberBean> lists;
    /**
     * Number of trailing action cells: 1 shows only the add cell, and 2 shows add and then remove.
     */
    int other;
    OnRecyclerItemClickListener onRecyclerItemClickListener;

    public GroupSettingAdapter(List<MemberBean> lists, int other) {
        this.lists = lists;
        this.other = other;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_group_setting, parent, false);
        return new Viewholder(inflate);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, final int position) {
        // With three members and other set to 2, positions 0 to 2 are members, 3 is add and 4 is
        // remove.
        if (position == lists.size()) {
            holder.ivHead.setImageResource(R.mipmap.icon_person_add);
            holder.tvName.setVisibility(View.GONE);
        } else if (position == lists.size() + 1) {
            holder.ivHead.setImageResource(R.mipmap.icon_sub);
            holder.tvName.setVisibility(View.GONE);
        } else {
            // Made visible again because a recycled holder may last have shown an action cell,
            // which hid the name.
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(lists.get(position).getNickname());
            Glide.with(holder.itemView.getContext())
                    .load(lists.get(position).getHeadimg())
                    .transform(new CircleTransform(holder.itemView.getContext()))
                    .into(holder.ivHead);
        }
        // Each bind replaces the previous listener and captures the position at bind time. Taps
        // are ignored while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerItemClickListener != null) {
                    onRecyclerItemClickListener.onItemClick(holder.itemView, lists, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size() + other;
    }


    public static class Viewholder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView ivHead;

        public Viewholder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivHead = itemView.findViewById(R.id.iv_head);
        }
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, List<MemberBean> lists, int position);
    }

    public OnRecyclerItemClickListener getOnRecyclerItemClickListener() {
        return onRecyclerItemClickListener;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }
}
