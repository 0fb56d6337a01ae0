/*
 * Binds each GetNewAD.NewAD to a row the same way as AdAdapter. The FixedScaeLayout gets the
 * adapter's scale, and Glide loads the item's ad code into iv_ad. The difference is that each
 * loaded image passes through a CornersTransform before display.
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
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.FixedScaeLayout;

import java.util.List;

public class AdNewAdapter  extends BaseQuickAdapter<GetNewAD.NewAD,BaseViewHolder> {
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Defaults to 1.0f and is read on each bind, so changing it via setScale affects only rows
     * bound afterwards.
     */
    float scale = 1.0f;

    public AdNewAdapter(@LayoutRes int layoutResId, @Nullable List<GetNewAD.NewAD> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetNewAD.NewAD item) {
        FixedScaeLayout layout = helper.getView(R.id.fsl);
        layout.setScale(scale);
        ImageView imageView = helper.getView(R.id.iv_ad);
        // The transform is built per bind with the adapter's mContext and runs on the loaded
        // bitmap before it reaches the ImageView.
        Glide.with(helper.itemView.getContext()).load(item.getAd_code())
               .transform(new CornersTransform(mContext))
               .into(imageView);
    }
}
