/*
 * Binds current-round participants to rows: nickname, time and number of entries, plus an avatar
 * loaded by Glide and cropped by CircleTransform.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetCurrentAward;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class XiaoXiongCurrentTakePartAdapter extends BaseQuickAdapter<GetCurrentAward.CurrentAward, BaseViewHolder> {
    public XiaoXiongCurrentTakePartAdapter
            (int layoutResId, @Nullable List<GetCurrentAward.CurrentAward> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCurrentAward.CurrentAward item) {
        helper.setText(R.id.tv_title, item.getNickname());
        helper.setText(R.id.tv_time, item.getCtime());
        // Prefixing "" converts the count to text. If nums is an int, passing it straight to
        // setText would be read as a string resource id.
        helper.setText(R.id.tv_num, "" + item.getNums());
        ImageView iv_pick = helper.getView(R.id.iv_content);
        Glide.with(mContext).load(item.getAvatar()).transform(new CircleTransform(mContext)).into(iv_pick);
    }
}
