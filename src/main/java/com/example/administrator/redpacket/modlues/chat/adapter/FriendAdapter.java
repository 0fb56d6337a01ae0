/*
 * Binds friend entries to rows with a nickname, a signature or fallback text, a circular avatar
 * and a selection mark. It also tags each row view with a SectionBean that says whether the row
 * opens or closes a run of entries with equal getPy values. FriendHeaderDecoration reads that tag
 * to reserve space for group headers and dividers and to draw them.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.FriendBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.widget.GlideCircleTransform;
import com.example.administrator.redpacket.widget.SectionBean;

import java.util.List;

public class FriendAdapter extends BaseQuickAdapter<FriendBean.DataItemBean, BaseViewHolder> {

    /**
     * When true, the selection mark is made visible on bind; when false, its visibility stays as
     * the layout or an earlier bind left it.
     */
    boolean more_select;

    public FriendAdapter(@LayoutRes int layoutResId, @Nullable List<FriendBean.DataItemBean> data, boolean more_select) {
        super(layoutResId, data);
        this.more_select = more_select;

    }


    @Override
    protected void convert(BaseViewHolder helper, FriendBean.DataItemBean item) {
        helper.setText(R.id.tv_name, item.getNickname());
        if (TextUtils.isEmpty(item.getSign())) {
            helper.setText(R.id.tv_signature, "暂无签名");
        } else {
            helper.setText(R.id.tv_signature, item.getSign());
        }
        Glide.with(helper.itemView.getContext())
                .load(item.getAvatar())
                .transform(new GlideCircleTransform(helper.itemView.getContext()))
                .into(((ImageView) helper.getView(R.id.iv_icon)));
        // Header views count in adapter positions but are not in mData, so the header count is
        // subtracted to index mData.
        generateTag(helper, helper.getAdapterPosition() -getHeaderLayoutCount());
        LogUtil.i("tag","convert position"+(helper.getAdapterPosition() -getHeaderLayoutCount()));

        helper.addOnClickListener(R.id.iv_icon);
        ImageView ivSelect = helper.getView(R.id.iv_select);
        if (more_select) {
            ivSelect.setVisibility(View.VISIBLE);
        }
        // The mark image is chosen on every bind because rows are recycled and would otherwise
        // keep an earlier item's state.
        if (item.isSelect()) {
            ivSelect.setImageResource(R.mipmap.list_icon_choice_s);
        } else {
            ivSelect.setImageResource(R.mipmap.list_icon_choice_n);
        }
    }


    /**
     * Compares getPy with both neighbours: for values A, A, B, position 0 is a start only, 1 is an
     * end only and 2 is both. The first position always counts as a start and the last as an end,
     * and an existing tag is reused rather than replaced.
     */
    private void generateTag(RecyclerView.ViewHolder holder, int position) {
        SectionBean sectionBean;
        if (holder.itemView.getTag() == null)
            sectionBean = new SectionBean();
        else sectionBean = (SectionBean) holder.itemView.getTag();
        if (position == 0) sectionBean.setGroupStart(true);
        else
            sectionBean.setGroupStart(!mData.get(position).getPy().equals(mData.get(position - 1).getPy()));
        if (position == mData.size() - 1) sectionBean.setGroupEnd(true);
        else
            sectionBean.setGroupEnd(!mData.get(position).getPy().equals(mData.get(position + 1).getPy()));
        holder.itemView.setTag(sectionBean);
    }
}
