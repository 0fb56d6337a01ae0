/*
 * Binds a list that mixes two row layouts, chosen per item by its type: type 1 rows show name, two
 * counts, an icon and a follow button, while type 2 rows are left as inflated. Clicks on the
 * follow button go to the adapter's child-click listener, so code outside this class decides what
 * a click does.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.More1ItemInfo;

import java.util.List;

public class TypesRecycleAdapter extends BaseMultiItemQuickAdapter<More1ItemInfo.DataBean, BaseViewHolder> {


    public TypesRecycleAdapter(List<More1ItemInfo.DataBean> data) {
        super(data);
        // Type 1 maps to types_item and type 2 to types_item2; no layout is registered here for
        // any other type.
        addItemType(1, R.layout.types_item);
        addItemType(2, R.layout.types_item2);
    }

    @Override
    protected void convert(BaseViewHolder helper, More1ItemInfo.DataBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_head, item.getName());
                helper.setText(R.id.tv_chat, item.getTcount());
                helper.setText(R.id.tv_friend, item.getPcount());
                ImageView iv_head = helper.getView(R.id.iv_head);
                Glide.with(helper.itemView.getContext()).load(item.getIcon()).into(iv_head);

                TextView tv_attention = helper.getView(R.id.tv_attention);
                // Status "0" gets the green follow text and border; any other value gets the gray
                // followed style.
                if (item.getGuanzhustatus().equals("0")) {//未关注
                    helper.setText(R.id.tv_attention, "+关注");
                    tv_attention.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.green));
                    tv_attention.setBackground(helper.itemView.getContext().getResources().getDrawable(R.drawable.green_border_shape));
                } else {
                    helper.setText(R.id.tv_attention, "-已关注");
                    tv_attention.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.light_gray));
                    tv_attention.setBackground(helper.itemView.getContext().getResources().getDrawable(R.drawable.gray_border_shape));
                }
                // Registered on each bind so the follow button reports clicks for whichever item
                // now occupies the row.
                helper.addOnClickListener(R.id.tv_attention);
                break;
            case 2:
                break;
        }
    }
}
