/*
 * Shows picked image files in up to three grid cells, followed by an add-photo cell while fewer
 * than three images are present. Each path in data is loaded as a File by Glide. Tapping a cell
 * reports its position to the registered listener. Tapping a cell's delete icon removes that path
 * from the list and refreshes the grid. The list is held by reference, so removals here change the
 * caller's list, and the caller's additions appear after a notify.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;

import java.io.File;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private Context context;
    private List<String> data;

    public ImageAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * The listener is null until setListener is called, and cell taps are ignored while it is
     * null.
     */
    OnItemClickListener mListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_img_delete, null);
        final ViewHolder holder = new ViewHolder(view);
        // Listeners are attached once per holder and call getAdapterPosition at click time, so
        // they follow the holder across rebinds.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The add cell reports a position equal to data.size(), which lets the
                    // listener tell an add tap from a tap on an existing image.
                    mListener.onItemClick(ImageAdapter.this, holder.getAdapterPosition(), v);
                }
            }
        });
        view.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Skips a holder that is not bound (NO_POSITION) and the add cell, whose position
                // equals data.size().
                if (position != RecyclerView.NO_POSITION && position < data.size()) {
                    data.remove(position);
                    // A full rebind is used because removing one image also moves the add cell.
                    // For example, going from 3 images to 2 turns the third cell into the add
                    // cell.
                    notifyDataSetChanged();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With fewer than three images, the cell at position data.size() is the add cell. For
        // example, 2 images use positions 0 and 1 for the images and position 2 for the add cell.
        if(data.size()<3) {
            if (data.size() == position) {
                holder.iv_del.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.photo_add).into(holder.iv_content);
            } else {
                Glide.with(context).load(new File(data.get(position))).into(holder.iv_content);
                holder.iv_del.setVisibility(View.VISIBLE);
            }
        }else {
            if(data.size() ==2 && position == 2){
                holder.iv_del.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.photo_add).into(holder.iv_content);
            }else {
                // With three or more images, all three cells show images with delete icons.
                holder.iv_del.setVisibility(View.VISIBLE);
                Glide.with(context).load(new File(data.get(position))).into(holder.iv_content);
            }
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    @Override
    public int getItemCount() {
        // There is one extra cell for the add button while fewer than three images are held. From
        // three images on, the count is capped at 3, so images past the third are not shown.
        if(data.size()<3) {
            return data.size() + 1;
        }else {
            return 3;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ImageAdapter adapter, int position, View v);
    }

    /**
     * Caches the delete icon and content image of a cell so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_del;
        public ImageView iv_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_del = itemView.findViewById(R.id.iv_del);
            iv_content = itemView.findViewById(R.id.iv_content);
        }
    }
}
