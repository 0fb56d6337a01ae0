/*
 * Lists groups, each with a name and a nested four-column grid of month amounts. Each inner
 * adapter stores its group's index, so a tapped cell reports both the group index and the cell
 * index through the outer adapter's onItemClick listener. The listener field is read when the cell
 * is tapped, not when it is bound, so setting it later still takes effect.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetReceiptyDayMoney;

import java.util.List;

public class ChooseMonthAdapter extends BaseQuickAdapter<GetReceiptyDayMoney.ReceiptyDayMoney, BaseViewHolder> {

    /**
     * Shared by every inner grid, which reads it through the outer instance.
     */
    onItemClick mOnItemClick;

    public onItemClick getOnItemClick() {
        return mOnItemClick;
    }

    public void setOnItemClick(onItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    public ChooseMonthAdapter(int layoutResId, @Nullable List<GetReceiptyDayMoney.ReceiptyDayMoney> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetReceiptyDayMoney.ReceiptyDayMoney item) {
        helper.setText(R.id.tv_name, item.getName());
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(), 4));
        // Group index leaves out header rows: with one header, adapter position 3 becomes group 2.
        // A new inner adapter is created on every bind.
        recyclerView.setAdapter(new ChooseMOnthItemAdapter(R.layout.layout_choose_week_item, item.getList(), helper.getAdapterPosition() - getHeaderLayoutCount()));
    }


    public interface onItemClick {
        void onItemClick(int parentPostion, int postion);
    }

    public class ChooseMOnthItemAdapter extends BaseQuickAdapter<GetReceiptyDayMoney.ReceiptyDayMoneyItem, BaseViewHolder> {
        /**
         * Index of the parent group, fixed when the inner adapter is built.
         */
        int position;


        public ChooseMOnthItemAdapter(int layoutResId, @Nullable List<GetReceiptyDayMoney.ReceiptyDayMoneyItem> data, int position) {
            super(layoutResId, data);
            this.position = position;
        }

        @Override
        protected void convert(BaseViewHolder helper, GetReceiptyDayMoney.ReceiptyDayMoneyItem item) {
            // Month number gets the "月" suffix and the amount a "¥" prefix; the time view is
            // hidden for month cells.
            helper.setText(R.id.tv_name, item.getMonth() + "月");

            helper.setText(R.id.tv_money, "¥" + item.getAmount() + "");
            helper.getView(R.id.tv_time).setVisibility(View.GONE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClick != null) {
                        // Taps are ignored until a listener is set; the second argument is the
                        // cell's position inside its grid.
                        mOnItemClick.onItemClick(position, helper.getAdapterPosition());
                    }
                }
            });
        }

    }
}
