/*
 * Shows selectable red-packet message options, each with a title, its content and a select icon
 * that reflects the item's isSelect flag.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketContentBean;

import java.util.List;

public class RedPacketContentAdapter extends BaseQuickAdapter<GetRedPacketContentBean.RedPacketContent, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, GetRedPacketContentBean.RedPacketContent item) {
        // The icon is set in both branches so a reused row always matches its item. A changed flag
        // shows only after the row is rebound, e.g. through notifyItemChanged.
        if(item.isSelect()){
            helper.setImageResource(R.id.iv_choose,R.mipmap.red_select);
        }else {
            helper.setImageResource(R.id.iv_choose,R.mipmap.gray_unselect);
        }
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
    }

    public RedPacketContentAdapter(int layoutResId, @Nullable List<GetRedPacketContentBean.RedPacketContent> data) {
        super(layoutResId, data);
    }
}
