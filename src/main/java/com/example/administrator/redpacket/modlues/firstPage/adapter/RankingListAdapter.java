/*
 * Binds ranking entries to list rows with a rank number, nickname, signature, money amount and a
 * circular avatar loaded by Glide.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.GetRankingListBean;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class RankingListAdapter extends BaseQuickAdapter<GetRankingListBean.DataBean, BaseViewHolder> {
    public RankingListAdapter(@LayoutRes int layoutResId, @Nullable List<GetRankingListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRankingListBean.DataBean item) {
        // The rank shown is the adapter position plus 4, so position 0 shows 4 and position 5
        // shows 9.
        helper.setText(R.id.tv_rank, (helper.getAdapterPosition() +4) +"");
        helper.setText(R.id.tv_name, item.getNickname());
        String sign = item.getSign();
        // Null or empty signatures show a fixed placeholder text instead of a blank field.
        helper.setText(R.id.tv_singature, TextUtils.isEmpty(sign)?"这个人很懒，什么都没有留下":sign);
        helper.setText(R.id.tv_money, item.getMoney());
        // CircleTransform crops the avatar into a circle before it is placed in iv_icon.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CircleTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_icon));

    }
}
