/*
 * Binds friend-request rows with a fixed heading, the greeting or a default prompt, a circular
 * avatar, the sender's sex icon, age and nickname. The group-application views are hidden for
 * these rows. Only the submit button reports taps, through the adapter's item-child click
 * listener.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.GetQuestAddBean;
import com.example.administrator.redpacket.util.CircleTransform;

import java.util.List;

public class QuestAddFriendAdapter extends BaseQuickAdapter<GetQuestAddBean.QuestAddBean, BaseViewHolder> {
    public QuestAddFriendAdapter(@LayoutRes int layoutResId, @Nullable List<GetQuestAddBean.QuestAddBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetQuestAddBean.QuestAddBean item) {
        helper.addOnClickListener(R.id.tv_submit);
        helper.setText(R.id.tv_name, "请求添加好友");

        // A null or empty greeting falls back to the fixed prompt text.
        String greet = item.getGreet();
        if (TextUtils.isEmpty(greet)){
            helper.setText(R.id.tv_note,"请同意申请添加");
        }else {
            helper.setText(R.id.tv_note, greet);
        }

        Glide.with(helper.itemView.getContext())
                .load(item.getAvatar())
                .transform(new CircleTransform(helper.itemView.getContext()))
                .into((ImageView) helper.getView(R.id.iv_head));


        // The nickname is shown in the tv_signature view, which is held here as tv_nickname.
        TextView tv_nickname = helper.getView(R.id.tv_signature);
        TextView tv_apply_add_group = helper.getView(R.id.tv_apply_add_group);
        TextView tv_group_meassage = helper.getView(R.id.tv_group_meassage);

        //个人添加好友资料显示
        helper.getView(R.id.ll_sex).setVisibility(View.VISIBLE);
        ImageView iv_sex = helper.getView(R.id.iv_sex);

        // Appending "" turns getSex into text whatever its type, so 0, 1 and 2 pick the unknown,
        // male and female icons. Any other value, including null (which becomes "null"), sets no
        // image, and the view keeps what it last showed.
        if ("0".equals(item.getSex()+"")) {
            iv_sex.setImageResource(R.mipmap.list_icon_sex_unknown);
        } else if ("1".equals(item.getSex()+"")) {
            iv_sex.setImageResource(R.mipmap.list_icon_man);
        } else if ("2".equals(item.getSex()+"")) {
            iv_sex.setImageResource(R.mipmap.list_icon_gril);
        }
        // Concatenating with "" passes the age to setText as text, so it is displayed as written.
        helper.setText(R.id.tv_age, item.getAge()+"");
        tv_nickname.setVisibility(View.VISIBLE);
        tv_nickname.setText(item.getNickname());
        // The group-application line and group message stay hidden for these person requests.
        tv_apply_add_group.setVisibility(View.GONE);
        tv_group_meassage.setVisibility(View.GONE);

    }
}
