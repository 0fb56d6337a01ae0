/*
 * Lists payment options, each with a name, an icon from a drawable resource id and a check image
 * chosen by isSelected. Selection lives in the items, so changing it means updating the beans and
 * binding the rows again.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;

import java.util.List;

public class PayTypeAdapter extends BaseQuickAdapter<PayTypeBean, BaseViewHolder> {
    public PayTypeAdapter(int layoutResId, @Nullable List<PayTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayTypeBean item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView iv_choose = helper.getView(R.id.iv_choose);
        // Both branches set an image, so a recycled row never keeps the previous item's check
        // state.
        if (item.isSelected()) {
            iv_choose.setImageResource(R.mipmap.xz);
        } else iv_choose.setImageResource(R.mipmap.wxz);
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        // getIcon must return a drawable resource id, because it goes straight to
        // setImageResource.
        iv_icon.setImageResource(item.getIcon());
    }
}
