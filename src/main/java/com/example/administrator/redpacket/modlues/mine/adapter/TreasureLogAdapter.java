/*
 * Binds treasure participation log entries to list rows. Each row shows a Glide-loaded picture,
 * the title, and the issue, draw time and quantity behind fixed Chinese labels, plus a state line
 * whose color depends on whether the entry won.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetTreasureLog;

import java.util.List;

public class TreasureLogAdapter extends BaseQuickAdapter<GetTreasureLog.TreasureLog, BaseViewHolder> {
    public TreasureLogAdapter(int layoutResId, @Nullable List<GetTreasureLog.TreasureLog> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetTreasureLog.TreasureLog item) {
        ImageView iv_pick = helper.getView(R.id.iv_content);
        Glide.with(mContext).load(item.getPic()).into(iv_pick);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_id, "参与期号:" + item.getIssue());
        helper.setText(R.id.tv_time, "开奖时间:" + item.getAward_time());
        helper.setText(R.id.tv_num, "购买数量:" + item.getNums());
        // Joining with "" turns a null state string into the text "null" instead of passing null
        // to setText.
        helper.setText(R.id.tv_statu, "" + item.getState_str());
        TextView tv_statu = helper.getView(R.id.tv_statu);
        // Both branches set a color because rows are recycled. Without the else, a row first bound
        // to a lucky entry (is_lucky 1) would keep the orange when rebound to an entry with any
        // other value, such as 0.
        if (item.getIs_lucky() == 1) {
            tv_statu.setTextColor(Color.parseColor("#ff9d3d"));
        } else {
            tv_statu.setTextColor(Color.parseColor("#999999"));
        }
    }

}
