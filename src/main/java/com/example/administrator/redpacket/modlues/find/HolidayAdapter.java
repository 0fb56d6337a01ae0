/*
 * Binds GetHolidayBean.DataBean items to rows that show each item's cname. Items flagged as
 * selected are drawn in the highlighted style, and all others in the normal style.
 */
package com.example.administrator.redpacket.modlues.find;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;

public class HolidayAdapter extends BaseQuickAdapter<GetHolidayBean.DataBean, BaseViewHolder> {
    public HolidayAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetHolidayBean.DataBean item) {
        TextView tvContent = helper.getView(R.id.tv_content);
        if (item.isSelect()) {
            tvContent.setTextColor(helper.itemView.getResources().getColor(R.color.white));
            tvContent.setBackgroundResource(R.drawable.solid_red_shape);
        } else {
            tvContent.setTextColor(helper.itemView.getResources().getColor(R.color.normal_text_color));
            tvContent.setBackgroundResource(R.drawable.solid_grayec_shape);
        }
        tvContent.setText(item.getCname());
    }
}
