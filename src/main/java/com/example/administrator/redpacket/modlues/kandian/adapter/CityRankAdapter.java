/*
 * Ranking adapter that fills each row from a CityRank: its rank, town, nickname, money with two
 * decimals, and the avatar. The avatar is loaded with Glide and cropped to a circle by
 * CircleTransform.
 */
package com.example.administrator.redpacket.modlues.kandian.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.kandian.bean.CityRank;
import com.example.administrator.redpacket.util.CircleTransform;

import java.text.DecimalFormat;
import java.util.List;

public class CityRankAdapter extends BaseQuickAdapter<CityRank, BaseViewHolder> {

    public CityRankAdapter(int layoutResId, @Nullable List<CityRank> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityRank item) {
        helper.setText(R.id.tv_rank, item.getIndex());
        // Money is parsed and shown with two decimals plus a yuan suffix, e.g. "3" becomes
        // "3.00元"; a value parseDouble cannot read makes it throw.
        helper.setText(R.id.tv_money, new DecimalFormat("0.00").format(Double.parseDouble(item.getMoney()))+"元");
        helper.setText(R.id.tv_address, item.getTown());
        helper.setText(R.id.tv_name, item.getNickname());
        ImageView icon = helper.getView(R.id.iv_head);

        // The avatar URL is loaded with the circular transform applied before the image is set on
        // iv_head, so the head icon shows round regardless of the source image shape.
        Glide.with(helper.itemView.getContext())
                .load(item.getAvatar())
                .transform(new BitmapTransformation[]{new CircleTransform(helper.itemView.getContext())})
                .into(icon);
    }
}
