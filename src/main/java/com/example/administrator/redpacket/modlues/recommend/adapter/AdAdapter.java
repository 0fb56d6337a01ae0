/*
 * Binds each GetNewAD.NewAD item to a list row. The row's FixedScaeLayout (id fsl) gets the
 * adapter's current scale, and Glide loads the item's ad code as an image URL or path into iv_ad.
 */
package com.example.administrator.redpacket.modlues.recommend.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.recommend.been.GetNewAD;
import com.example.administrator.redpacket.widget.FixedScaeLayout;

import java.util.List;

public class AdAdapter extends BaseQuickAdapter<GetNewAD.NewAD,BaseViewHolder>
{
    public void setScale(float scale)
    {
        this.scale = scale;
    }

    /**
     * Defaults to 1.0f and is only read in convert, so a new value from setScale reaches rows only
     * when they are bound again.
     */
    float scale = 1.0f;
    public AdAdapter(@LayoutRes int layoutResId, @Nullable List<GetNewAD.NewAD> data)
    {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetNewAD.NewAD item)
    {
        FixedScaeLayout layout = helper.getView(R.id.fsl);
        layout.setScale(scale);
        ImageView imageView = helper.getView(R.id.iv_ad);
        Glide.with(helper.itemView.getContext()).load(item.getAd_code()).into(imageView);
    }
}
