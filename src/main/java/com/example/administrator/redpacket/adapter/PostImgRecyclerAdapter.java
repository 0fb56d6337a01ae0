package com.example.administrator.redpacket.adapter;

import android.content.Context;

import com.example.administrator.redpacket.modlues.mine.adapter.PostCardImgRecyclerAdapter;

import java.util.List;

/** The picture grid of a post (one cell per path plus the "add" tile): PostCardImgRecyclerAdapter. */
public class PostImgRecyclerAdapter extends PostCardImgRecyclerAdapter {
    public PostImgRecyclerAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
