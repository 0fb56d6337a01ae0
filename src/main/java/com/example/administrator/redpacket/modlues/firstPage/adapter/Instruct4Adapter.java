/*
 * Shows parent categories, each with a two-column grid of children bound by Instruct2Adapter, but
 * lets children be chosen independently. A tap flips only that child's flag, so any number of
 * children in any rows can be selected. After the flip the optional listener gets the parent row
 * and child index, and the outer adapter is refreshed so rows rebind from the flags.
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

public class Instruct4Adapter extends BaseQuickAdapter<GetNewTrade.NewTradeBean, BaseViewHolder> {
    public interface OnItemClick{
        void onItemClick(int parentPosition, int position);
    }
    OnItemClick mOnItemClick;
    public Instruct4Adapter(int layoutResId, @Nullable List<GetNewTrade.NewTradeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetNewTrade.NewTradeBean item) {
        RecyclerView rv_item = helper.getView(R.id.rv_item);
        rv_item.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Rows whose child list is null get an empty grid and no click handling.
        if (item.getChild() != null) {
            Instruct2Adapter instructAdapter = new Instruct2Adapter(R.layout.layout_instruct_type_3, item.getChild());
            rv_item.setAdapter(instructAdapter);
            instructAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //相当于多选
                    item.getChild().get(position).setSelect(!item.getChild().get(position).isSelect());
                    // The callback runs after the flag has changed, so the listener sees the new
                    // state.
                    if (mOnItemClick != null){
                        mOnItemClick.onItemClick(helper.getAdapterPosition(), position);
                    }
                    // A full refresh rebinds every parent row and rebuilds each inner adapter,
                    // even though only this row's flags changed.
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
