/*
 * Binds each review row: name, text, time, a rounded avatar, a 0 to 5 star score, and a strip of
 * up to three picture thumbnails. After the row is laid out, a one-shot pre-draw listener makes
 * each thumbnail as tall as it is wide. Tapping a thumbnail opens ImgDetailsActivity with the
 * review's whole picture list and the tapped index. A review with more than three pictures shows
 * only the first three, but the viewer still gets all of them.
 */
package com.example.administrator.redpacket.modlues.seckill.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillDetailResult;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.List;

public class SeckillCommentAdapter extends BaseQuickAdapter<SeckillDetailResult.DataBean.ReplyBean, BaseViewHolder> {
    public SeckillCommentAdapter(int layoutResId, @Nullable List<SeckillDetailResult.DataBean.ReplyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SeckillDetailResult.DataBean.ReplyBean item) {
        helper.setText(R.id.tv_name, item.getNickname())
                .setText(R.id.tv_comment, item.getContent())
                .setText(R.id.tv_time, item.getAtime());

        Glide.with(mContext).load(item.getAvatar())
                .transform(new CornersTransform(mContext))
                .into((ImageView)helper.getView(R.id.iv_head));

        ScaleRatingBar simpleRatingBar = helper.getView(R.id.simpleRatingBar);
        // The scale is fixed at five stars, and the minimum of 0 lets a score of 0 show as all
        // stars empty.
        simpleRatingBar.setNumStars(5);
        simpleRatingBar.setMinimumStars(0);
        simpleRatingBar.setRating(item.getScore());

        final LinearLayout ll_img = helper.getView(R.id.ll_img);

        final ImageView iv_img_1 = helper.getView(R.id.iv_img_1);
        final ImageView iv_img_2 = helper.getView(R.id.iv_img_2);
        final ImageView iv_img_3 = helper.getView(R.id.iv_img_3);
        // make the thumbnails square once their widths are known
        helper.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself before doing anything, so it runs once per bind;
                // each bind registers a fresh one. Returning true lets the frame draw.
                helper.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) iv_img_1.getLayoutParams();
                // The width is only known after measuring, which is why this runs before drawing
                // rather than in convert; for example, a 320px-wide slot gets a height of 320px.
                param1.height = iv_img_1.getWidth();
                iv_img_1.setLayoutParams(param1);

                LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) iv_img_2.getLayoutParams();
                param2.height = iv_img_2.getWidth();
                iv_img_2.setLayoutParams(param2);

                LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) iv_img_3.getLayoutParams();
                param3.height = iv_img_3.getWidth();
                iv_img_3.setLayoutParams(param3);

                return true;
            }
        });

        // getPics() is expected to return a list, never null; an empty list hides the whole strip.
        if(item.getPics().size()==0){
            ll_img.setVisibility(View.GONE);
        }else{
            ll_img.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the empty slots' space, so one or two pictures keep
            // the same thumbnail sizes as three.
            iv_img_2.setVisibility(item.getPics().size() > 1 ? View.VISIBLE : View.INVISIBLE);
            iv_img_3.setVisibility(item.getPics().size() > 2 ? View.VISIBLE : View.INVISIBLE);
            // Reused view holders may still show the previous review's pictures and listeners in
            // slots two and three, so these are cleared first; slot one is always overwritten
            // because this branch needs at least one picture.
            iv_img_2.setImageDrawable(null);
            iv_img_2.setOnClickListener(null);
            iv_img_3.setImageDrawable(null);
            iv_img_3.setOnClickListener(null);
            // Indices above 2 match no branch, so a fourth or later picture is skipped here.
            for(int i=0;i<item.getPics().size();i++){
                if(i==0){
                    Glide.with(mContext).load(item.getPics().get(i)).transform(new CornersTransform(mContext))
                            .into(iv_img_1);
                    iv_img_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ImgDetailsActivity.class);
                            // The viewer gets the tapped position, 0 here, 1 and 2 in the other
                            // slots, plus a fresh copy of the whole list.
                            intent.putExtra("tag", 0);
                            List<String> pathList = new ArrayList<String>();
                            pathList.addAll(item.getPics());
                            // The cast holds because pathList was created as an ArrayList just
                            // above.
                            intent.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
                            mContext.startActivity(intent);
                        }
                    });
                }else if(i==1){
                    Glide.with(mContext).load(item.getPics().get(i)).transform(new CornersTransform(mContext))
                            .into(iv_img_2);
                    iv_img_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ImgDetailsActivity.class);
                            intent.putExtra("tag", 1);
                            List<String> pathList = new ArrayList<String>();
                            pathList.addAll(item.getPics());
                            intent.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
                            mContext.startActivity(intent);
                        }
                    });
                }else if(i==2){
                    Glide.with(mContext).load(item.getPics().get(i)).transform(new CornersTransform(mContext))
                            .into(iv_img_3);
                    iv_img_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ImgDetailsActivity.class);
                            intent.putExtra("tag", 2);
                            List<String> pathList = new ArrayList<String>();
                            pathList.addAll(item.getPics());
                            intent.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }
    }
}
