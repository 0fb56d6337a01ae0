/*
 * Lists parent trade categories, each row embedding a two-column grid of children rendered by
 * Instruct2Adapter, with one selected child across all rows. A child tap clears the flag on every
 * child of every parent and reports the parent row and child index to the optional listener. It
 * then marks the tapped child and refreshes the outer adapter, so each row rebinds and gets a
 * fresh inner adapter reading the new flags.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;

import java.util.List;

public class Instruct3Adapter extends BaseQuickAdapter<GetNewTrade.NewTradeBean, BaseViewHolder> {
    public interface OnItemClick{
        void onItemClick(int parentPosition, int position);
    }
    /**
     * Optional callback; with none set, taps still change selection silently.
     */
    OnItemClick mOnItemClick;
    public Instruct3Adapter(int layoutResId, @Nullable List<GetNewTrade.NewTradeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetNewTrade.NewTradeBean item) {
        RecyclerView rv_item = helper.getView(R.id.rv_item);
        // A new layout manager and inner adapter are built on each bind, so no selection is kept
        // in views, only in the beans.
        rv_item.setLayoutManager(new GridLayoutManager(mContext, 2));
        // A row whose child list is null shows an empty grid with no click handling.
        if (item.getChild() != null) {
            Instruct2Adapter instructAdapter = new Instruct2Adapter(R.layout.layout_instruct_type_3, item.getChild());
            rv_item.setAdapter(instructAdapter);
            instructAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //重要，相当于单选
                    for (GetNewTrade.NewTradeBean bean : mData) {
                        // A null child list is skipped during the clearing pass.
                        if (bean.getChild() != null) {
                            for (GetNewTrade.NewTradeBean bean2 : bean.getChild()) {
                                bean2.setSelect(false);
                            }
                        }
                    }
                    // The listener is called before the tapped child is marked, so at this moment
                    // every flag in the tree is false.
                    if (mOnItemClick != null){
                        mOnItemClick.onItemClick(helper.getAdapterPosition(), position);
                    }
                    // position indexes this row's own child list, the same list the inner adapter
                    // displays.
                    item.getChild().get(position).setSelect(true);
                    // A full refresh is needed since other rows lost their selection as well; an
                    // inner-only refresh would leave them stale.
                    notifyDataSetChanged();
                }
            });
        }
    }
    public OnItemClick getOnItemClick() {
        return mOnItemClick;
    }

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }
}
