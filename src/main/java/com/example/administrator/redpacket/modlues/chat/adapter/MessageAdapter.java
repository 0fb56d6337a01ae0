/*
 * Renders the message list with two item kinds that share one row layout. Type 1 items are cast to
 * Message1Bean and show a title, unread count, content and an untransformed image, with the time
 * hidden. Type 2 items are cast to Message2Bean and show either a group or a one-to-one
 * conversation, with a VIP-dependent name colour, unread count, relative time and summary. The
 * item type each MessageBean reports must match its concrete class, or the cast throws.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.Message1Bean;
import com.example.administrator.redpacket.modlues.chat.bean.Message2Bean;
import com.example.administrator.redpacket.modlues.chat.bean.MessageBean;
import com.example.administrator.redpacket.util.TimeFormatUtil;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder> {

   public MessageAdapter(List<MessageBean> data) {
      super(data);
        // Both types map to the same layout, so only the branches in convert decide what each row
        // shows.
        addItemType(1, R.layout.message_list_item2);
        addItemType(2, R.layout.message_list_item2);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {

        if (helper.getItemViewType() == 1) {
            Message1Bean message1Bean = (Message1Bean) item;
            helper.setText(R.id.tv_name, message1Bean.getTitle());
            // The count badge is hidden for the string "0". getNewCount must not return null,
            // since equals is called on its result.
            if (message1Bean.getNewCount().equals("0")) {
                helper.getView(R.id.tv_new_count).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.tv_new_count).setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.tv_new_count, message1Bean.getNewCount());
            helper.setText(R.id.tv_content, message1Bean.getContent());
            Glide.with(helper.itemView.getContext())
                    .load(message1Bean.getImage())
                    .into((ImageView) helper.getView(R.id.iv_icon));
            helper.getView(R.id.tv_time).setVisibility(View.GONE);
        } else if (helper.getItemViewType() == 2) {
            Message2Bean message2Bean = (Message2Bean) item;
            // A chat value of "2" selects the group avatar and group name; any other value shows
            // the other party's nickname and avatar.
            if (message2Bean.getChat().equals("2")) {
                Glide.with(helper.itemView.getContext())
                        .load(message2Bean.getQun_avatar())
                        .transform(new CornersTransform(helper.itemView.getContext()))
                        .into(((ImageView) helper.getView(R.id.iv_icon)));
                helper.addOnClickListener(R.id.iv_icon);
                helper.setText(R.id.tv_name,message2Bean.getQname());
            } else {
                helper.setText(R.id.tv_name,message2Bean.getObject_nickname());
                Glide.with(helper.itemView.getContext())
                        .load(message2Bean.getObject_avatar())
                        .transform(new CornersTransform(helper.itemView.getContext()))
                        .into(((ImageView) helper.getView(R.id.iv_icon)));
                helper.addOnClickListener(R.id.iv_icon);
            }
            TextView textView = helper.getView(R.id.tv_name);
            // Writing the test as "0".equals tolerates a null getVip, which then counts as VIP and
            // shows the name in red.
            if ("0".equals(message2Bean.getVip())){
                textView.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.black_text_color));

            }else {
                textView.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.red));
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            if(message2Bean.getNewnum().equals("0")){
                helper.getView(R.id.tv_new_count).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.tv_new_count).setVisibility(View.VISIBLE);

            }
            helper.setText(R.id.tv_new_count, message2Bean.getNewnum());
            sdf.format(new Date(Long.parseLong(message2Bean.getLastdateline()) * 1000));
            // getLastdateline holds seconds as a decimal string, and multiplying by 1000 gives
            // milliseconds: "1500000000" becomes 1500000000000 before TimeFormatUtil formats it. A
            // non-numeric value makes parseLong throw.
            helper.setText(R.id.tv_time,TimeFormatUtil.formatTime(Long.parseLong(message2Bean.getLastdateline()) * 1000));
            helper.setText(R.id.tv_content,message2Bean.getSummary());
        }
    }
}
