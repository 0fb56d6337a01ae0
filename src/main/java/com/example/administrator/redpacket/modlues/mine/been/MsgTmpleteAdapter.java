/*
 * Binds MsgTemplete items to rows of the given layout. Each row shows the item's cname in
 * tv_content and picks its colors from isSelect: white text on a red shape when selected, normal
 * text on a gray shape otherwise.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;

import java.util.List;

public class MsgTmpleteAdapter extends BaseQuickAdapter<MsgTemplete,BaseViewHolder> {

    public MsgTmpleteAdapter(int layoutResId, @Nullable List<MsgTemplete> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgTemplete item) {
        TextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setText(item.getCname());
        // Both branches set text color and background, because recycled rows keep the last style
        // applied. Skipping either call in one branch would leave a reused row looking selected,
        // or unselected, from an earlier item.
        if (item.isSelect()){
            tv_content.setTextColor(helper.itemView.getResources().getColor(R.color.white));
            tv_content.setBackgroundResource(R.drawable.solid_red_shape);
        }else {
            tv_content.setTextColor(helper.itemView.getResources().getColor(R.color.normal_text_color));
            tv_content.setBackgroundResource(R.drawable.solid_grayec_shape);
        }
    }
}
