/*
 * Lists the users tied to a purchase. Each row shows a nickname, a creation time, a used or unused
 * label and a rounded avatar, and the label depends only on whether is_used equals 0.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.PurchaseDetailsSeckillResult;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class PurchaseDetailsSeckillAdapter extends BaseQuickAdapter<PurchaseDetailsSeckillResult.DataBean, BaseViewHolder> {
    public PurchaseDetailsSeckillAdapter(@LayoutRes int layoutResId, @Nullable List<PurchaseDetailsSeckillResult.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, PurchaseDetailsSeckillResult.DataBean item) {
       helper.setText(R.id.tv_username,item.getNickname()).setText(R.id.tv_publish_time,item.getCtime());
       // is_used 0 shows "未使用" in blue2, and any other value, such as 1 or 2, shows "已使用" in
       // gray_text_color. Both branches set text and colour, so a recycled row never keeps the
       // other state's colour.
       if (item.getIs_used()==0){
           helper.setText(R.id.tv_use,"未使用");
           helper.setTextColor(R.id.tv_use,mContext.getResources().getColor(R.color.blue2));
       }else {
           helper.setText(R.id.tv_use,"已使用");
           helper.setTextColor(R.id.tv_use,mContext.getResources().getColor(R.color.gray_text_color));
       }

        ImageView ivHead = helper.getView(R.id.iv_head);
        // mContext is the context held by BaseQuickAdapter. If the avatar fails to load, Glide
        // shows icon_circle_photo instead.
        Glide.with(mContext).load(item.getAvatar())
                .error(R.mipmap.icon_circle_photo)
                .transform(new CornersTransform(mContext))
                .into(ivHead);
    }
 }
