/*
 * Binds notice items to rows by setting title, content and formatted time on three TextViews; the
 * row layout is supplied by the caller.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.GetNotice2;

import java.util.List;

public class Notice2Adapter extends BaseQuickAdapter<GetNotice2.Notice2, BaseViewHolder>{

    public Notice2Adapter(@LayoutRes int layoutResId, @Nullable List<GetNotice2.Notice2> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetNotice2.Notice2 item) {
        // Each bind overwrites all three fields, so recycled rows never keep text from an earlier
        // notice.
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
        helper.setText(R.id.tv_time,item.getTime_format());
    }
}
