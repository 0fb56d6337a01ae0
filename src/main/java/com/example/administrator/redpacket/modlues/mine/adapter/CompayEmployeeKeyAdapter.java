/*
 * Lists key names where one row, chosen by setSelect, is highlighted with a white background and a
 * visible underline; every other row gets a transparent background and a hidden line.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetNameID;

import java.util.List;

public class CompayEmployeeKeyAdapter   extends BaseQuickAdapter<GetNameID.NameID, BaseViewHolder> {
   /**
    * Index of the highlighted row among data rows; it starts at 0, so the first row is highlighted
    * until setSelect is called.
    */
   int select;

    public int getSelect() {
        return select;
    }

    /**
     * Rebinding every row clears the old highlight and draws the new one.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    public CompayEmployeeKeyAdapter(int layoutResId, @Nullable List<GetNameID.NameID> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, GetNameID.NameID item) {
        // Subtracting the header count compares data indexes, so headers do not shift the
        // highlight.
        if(select==helper.getAdapterPosition()-getHeaderLayoutCount()){
            helper.itemView.setBackgroundColor(helper.itemView.getContext().getResources().getColor(R.color.white));
            helper.getView(R.id.tv_line).setVisibility(View.VISIBLE);
        }else {
            helper.itemView.setBackgroundColor(helper.itemView.getContext().getResources().getColor(R.color.transparent));
            helper.getView(R.id.tv_line).setVisibility(View.INVISIBLE);
        }
        helper.setText(R.id.tv_key,item.getName());
    }
}
