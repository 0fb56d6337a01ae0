/*
 * Binds past draw records to rows: winner nickname, the record id shown as the winning number,
 * quantity, draw time, the issue with a 期 suffix, and a circular avatar via Glide and
 * CircleTransform.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.PrevArawdResult;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class XiaoXiongOldTakePartAdapter extends BaseQuickAdapter<PrevArawdResult.DataBean, BaseViewHolder> {
    public XiaoXiongOldTakePartAdapter
            (int layoutResId, @Nullable List<PrevArawdResult.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrevArawdResult.DataBean item) {
        // setText returns the holder, so the calls chain. Each label joins a fixed Chinese prefix
        // to the raw value, so a null value shows as the text "null".
        helper.setText(R.id.tv_name, "获奖用户：" + item.getNickname())
                .setText(R.id.tv_id, "获奖号码：" + item.getId())
                .setText(R.id.tv_nums, "购买数量：" + item.getNums())
                .setText(R.id.tv_time, "开奖时间：" + item.getCtime())
                .setText(R.id.tv_phase, "" + item.getIssue() + "期");
        Glide.with(mContext).load(item.getAvatar()).transform(new CircleTransform(mContext)).into((ImageView) helper.getView(R.id.iv_img));
    }
}
