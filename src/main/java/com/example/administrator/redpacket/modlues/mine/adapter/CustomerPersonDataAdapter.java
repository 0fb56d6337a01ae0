/*
 * Binds timeline-style rows that show a message and its date and time, with connecting lines above
 * and below each entry except at the two ends of the data.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetCustomePersonData;

import java.util.List;

public class CustomerPersonDataAdapter extends BaseQuickAdapter<GetCustomePersonData.CustomePersonData, BaseViewHolder> {


    public CustomerPersonDataAdapter(@LayoutRes int layoutResId, @Nullable List<GetCustomePersonData.CustomePersonData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCustomePersonData.CustomePersonData item) {
        // Subtracting the header count turns the adapter position into an index within the data.
        // The first data row hides its upper line with INVISIBLE, which keeps the line's space so
        // rows stay aligned.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
            helper.getView(R.id.tv_up_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.tv_up_line).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_content, item.getMsg() );
        // Date and time are stacked on two lines inside one text view.
        helper.setText(R.id.tv_time, item.getDate() + "\n" + item.getTime());
        // Only the last data row, at index size - 1, hides its lower line. With a single item,
        // that row hides both lines.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == getData().size() - 1) {
            helper.getView(R.id.tv_down_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.tv_down_line).setVisibility(View.VISIBLE);
        }
    }
}
