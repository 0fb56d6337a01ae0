/*
 * Binds person search results: nickname, age, the sign text in the location view, the user id in
 * parentheses and a rounded avatar. It also sets a sex icon and badge background that are the same
 * for every row.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.SearchPerson1Bean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class SearchPerson1Adapter extends BaseQuickAdapter<SearchPerson1Bean, BaseViewHolder> {
    public SearchPerson1Adapter(@LayoutRes int layoutResId, @Nullable List<SearchPerson1Bean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchPerson1Bean item) {
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_age, item.getAge());
        helper.setText(R.id.tv_location, item.getSign());
        helper.setText(R.id.tv_count, "(" + item.getUid() + ")");
        //头像
        ImageView view = helper.getView(R.id.iv_icon);
        // Logs each bound adapter position together with its avatar URL under the tag "tag".
        LogUtil.i("tag", helper.getAdapterPosition() + ":" + item.getAvatar());
        // icon_ueser1 shows while the avatar loads and stays if the load fails. The corner
        // transform applies to the loaded image.
        Glide.with(helper.itemView.getContext())
                .load(item.getAvatar())
                .error(R.mipmap.icon_ueser1)
                            .placeholder(R.mipmap.icon_ueser1)
                .transform(new CornersTransform(helper.itemView.getContext()))
                .into(view);
        ((ImageView) helper.getView(R.id.iv_sex)).setImageResource(R.mipmap.list_icon_gril);
        ((LinearLayout) helper.getView(R.id.ll_sex)).setBackgroundResource(R.drawable.solid_red2_shape);
    }
}
