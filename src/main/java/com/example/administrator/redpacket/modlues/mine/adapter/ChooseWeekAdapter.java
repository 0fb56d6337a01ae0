/*
 * Lists groups, each with a name and a nested four-column grid of week entries showing name,
 * amount and time. Each inner adapter keeps its group's index, so a tapped cell reports group and
 * cell indexes to the listener. The listener is typed as ChooseMonthAdapter.onItemClick, so one
 * callback implementation can serve both the week and month lists.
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

public class ChooseWeekAdapter extends BaseQuickAdapter<GetReceiptyDayMoney.ReceiptyDayMoney, BaseViewHolder> {

    /**
     * Read by every inner grid at tap time, so setting it after binding still works.
     */
    ChooseMonthAdapter.onItemClick mOnItemClick;

    public ChooseMonthAdapter.onItemClick getOnItemClick() {
        return mOnItemClick;
    }

    public void setOnItemClick(ChooseMonthAdapter.onItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    public ChooseWeekAdapter(int layoutResId, @Nullable List<GetReceiptyDayMoney.ReceiptyDayMoney> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetReceiptyDayMoney.ReceiptyDayMoney item) {
        helper.setText(R.id.tv_name, item.getName());
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(), 4));
        // Group index leaves out header rows: with one header, adapter position 2 becomes group 1;
        // a fresh inner adapter is made on each bind.
        recyclerView.setAdapter(new ChooseWeekItemAdapter(R.layout.layout_choose_week_item, item.getList(), helper.getAdapterPosition() - getHeaderLayoutCount()));
    }


    public interface onItemClick {
        void onItemClick(int parentPostion, int postion);
    }

    public class ChooseWeekItemAdapter extends BaseQuickAdapter<GetReceiptyDayMoney.ReceiptyDayMoneyItem, BaseViewHolder> {
        /**
         * Index of the parent group, fixed at construction.
         */
        int position;


        public ChooseWeekItemAdapter(int layoutResId, @Nullable List<GetReceiptyDayMoney.ReceiptyDayMoneyItem> data, int position) {
            super(layoutResId, data);
            this.position = position;
        }

        @Override
        protected void convert(BaseViewHolder helper, GetReceiptyDayMoney.ReceiptyDayMoneyItem item) {
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_money, "¥" + item.getAmount() + "");


            // Unlike month cells, week cells show their time text.
            helper.setText(R.id.tv_time, item.getTime());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClick != null) {
                        // Nothing happens without a listener; the second argument is the cell's
                        // position within its grid.
                        mOnItemClick.onItemClick(position, helper.getAdapterPosition());
                    }
                }
            });
        }

    }
}
