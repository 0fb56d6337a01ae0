/*
 * Binds feedback-category rows that show the category name, with a divider line above every row
 * except the first data row.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetFeedback;

import java.util.List;

public class FeedbackAdapter extends BaseQuickAdapter<GetFeedback.FeedBack, BaseViewHolder> {

    public FeedbackAdapter(int layoutResId, @Nullable List<GetFeedback.FeedBack> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetFeedback.FeedBack item) {
        // Position 0 after subtracting the header count means the first data item. GONE removes
        // the line's space, unlike INVISIBLE. The else branch restores the line on recycled views.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
            helper.getView(R.id.tv_up_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_up_line).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_content, item.getCname());

    }
}
