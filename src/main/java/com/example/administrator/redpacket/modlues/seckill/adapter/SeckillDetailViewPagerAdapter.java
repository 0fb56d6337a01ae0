/*
 * Fixed two-page pager, where each page is a vertical RecyclerView. Page 0 shows the detail blocks
 * through SeckillDetailAdapter, and page 1 shows the reviews through SeckillCommentAdapter. The
 * lists are kept as passed in, not copied. Page 0 also collects its image URLs in order, so
 * tapping an image opens the viewer over all images at the tapped one. The page-0 adapter is
 * exposed so the owner can reach it, for example to call its onDestroy.
 */
package com.example.administrator.redpacket.modlues.seckill.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillDetailResult;

import java.util.ArrayList;
import java.util.List;

public class SeckillDetailViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private List<SeckillDetailResult.DataBean.ContentBean> detailsBean;
    private List<SeckillDetailResult.DataBean.ReplyBean> commentsBean;
    private List<String> titleList;
    private Context mContext;
    private SeckillDetailAdapter seckillDetailAdapter;
    private SeckillCommentAdapter seckillCommentAdapter;
    /**
     * Holds the last position instantiated, which may be a neighbour the pager is preparing rather
     * than the visible page.
     */
    int currentPosition = 0;
    public SeckillDetailViewPagerAdapter(Context mContext, List<SeckillDetailResult.DataBean.ContentBean> detailsBean, List<SeckillDetailResult.DataBean.ReplyBean> commentsBean, List<String> titleList){
        this.mContext=mContext;
        this.detailsBean = detailsBean;
        this.commentsBean = commentsBean;
        this.titleList = titleList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        currentPosition = position;
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Each instantiation of page 0 builds a new adapter and replaces the one held before.
        if(position==0){
            seckillDetailAdapter = new SeckillDetailAdapter(detailsBean);
            recyclerView.setAdapter(seckillDetailAdapter);
            seckillDetailAdapter.notifyDataSetChanged();
            // Built once per instantiation from the items typed "image", in list order; getType()
            // must not be null.
            final List<String> pathList = new ArrayList<>();
            for(int i=0;i<detailsBean.size();i++){
                if(detailsBean.get(i).getType().equals("image")){
                    pathList.add(detailsBean.get(i).getContent());
                }
            }
            seckillDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes detailsBean directly; taps on non-image items are ignored.
                    if(detailsBean.get(position).getType().equals("image")){
                        int index = 1;
                        // The loop keeps the last match, so duplicate URLs resolve to the later
                        // one: for [a, b, a], tapping either a gives index 2.
                        for(int i=0;i<pathList.size();i++) {
                            if(detailsBean.get(position).getContent().equals(pathList.get(i))){
                                index = i;
                            }
                        }
                        Intent intent = new Intent(mContext, ImgDetailsActivity.class);
                        intent.putExtra("tag", index);
                        // The cast holds because pathList was created as an ArrayList.
                        intent.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
                        mContext.startActivity(intent);
                    }
                }
            });
        }else if(position==1){
            seckillCommentAdapter = new SeckillCommentAdapter(R.layout.item_seckill_details_comment, commentsBean);
            recyclerView.setAdapter(seckillCommentAdapter);
            seckillCommentAdapter.notifyDataSetChanged();
        }
        // The RecyclerView itself is the page key, which isViewFromObject checks by identity.
        container.addView(recyclerView);
        return recyclerView;
    }

    //暴露给外面的获取当前适配器的方法
    public SeckillDetailAdapter getSeckillDetailAdapter(){
        // Null until page 0 has been instantiated at least once.
        if(seckillDetailAdapter!=null){
            return seckillDetailAdapter;
        }else {
            return null;
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 返回该viewpager的title
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titleList needs at least two entries, one for each page.
        return titleList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 返回 viewpager的个数
     */
    @Override
    public int getCount() {
        // Always two pages, whatever the list contents.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
