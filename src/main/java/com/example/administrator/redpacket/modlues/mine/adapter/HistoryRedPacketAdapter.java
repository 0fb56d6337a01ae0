/*
 * Binds past red-packet ad rows, each with a collapsible content text, the amount and statistics,
 * and a button that republishes the packet. Each item stores a text_state recording whether its
 * content overflows and whether it is expanded. A recycled view can then restore the right line
 * limit and toggle label without measuring again. An unknown state triggers a one-time measurement
 * before drawing, which records NOT_OVERFLOW or COLLAPSED on the item. Clicking the toggle then
 * flips the state between COLLAPSED and EXPANDED.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.find.PublishFindActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetAdRedPacketContent;

import java.util.List;

public class HistoryRedPacketAdapter extends BaseQuickAdapter<GetAdRedPacketContent.AdRedPacketContent, BaseViewHolder> {
    public HistoryRedPacketAdapter(int layoutResId, @Nullable List<GetAdRedPacketContent.AdRedPacketContent> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetAdRedPacketContent.AdRedPacketContent item) {
        // Title and content both come from the first entry of the ad lists, so that list is
        // expected to hold at least one entry.
        helper.setText(R.id.tv_title, item.getAds().getLists().get(0).getTitle());
        switch (item.getText_state()) {
            // The content fits, so the toggle is hidden and this case sets no line limit.
            case GetAdRedPacketContent.AdRedPacketContent.STATE_NOT_OVERFLOW:
                ((TextView) helper.itemView.findViewById(R.id.tv_close)).setVisibility(View.GONE);
                break;
            // Collapsed: content is limited to MAX_LINE_COUNT lines, and the toggle is labelled
            // 全文.
            case GetAdRedPacketContent.AdRedPacketContent.STATE_COLLAPSED:
                ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(GetAdRedPacketContent.AdRedPacketContent.MAX_LINE_COUNT);
                ((TextView) helper.itemView.findViewById(R.id.tv_close)).setVisibility(View.VISIBLE);
                ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("全文");
                break;
            // Expanded: the line limit is lifted, and the toggle is labelled 收起.
            case GetAdRedPacketContent.AdRedPacketContent.STATE_EXPANDED:
                ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
                ((TextView) helper.itemView.findViewById(R.id.tv_close)).setVisibility(View.VISIBLE);
                ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("收起");
                break;
            // State not yet known. Content is left without a line limit, so the layout pass
            // computes its full line count. The pre-draw listener reads that count before the
            // first frame.
            case GetAdRedPacketContent.AdRedPacketContent.STATE_UNKNOW:
                helper.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the measurement runs once per
                        // binding.
                        helper.getView(R.id.tv_content).getViewTreeObserver().removeOnPreDrawListener(this);
                        // A count above MAX_LINE_COUNT collapses the text and stores COLLAPSED;
                        // otherwise NOT_OVERFLOW is stored. For example, with a limit of 4 and
                        // text wrapping to 6 lines, the view is cut to 4 lines and shows 全文.
                        if (((TextView) helper.getView(R.id.tv_content)).getLineCount() > GetAdRedPacketContent.AdRedPacketContent.MAX_LINE_COUNT) {
                            ((TextView) helper.getView(R.id.tv_content)).setMaxLines(GetAdRedPacketContent.AdRedPacketContent.MAX_LINE_COUNT);
                            ((TextView) helper.getView(R.id.tv_close)).setVisibility(View.VISIBLE);
                            ((TextView) helper.getView(R.id.tv_close)).setText("全文");
                            item.setText_state(GetAdRedPacketContent.AdRedPacketContent.STATE_COLLAPSED);
                        } else {
                            ((TextView) helper.getView(R.id.tv_close)).setVisibility(View.GONE);
                            item.setText_state(GetAdRedPacketContent.AdRedPacketContent.STATE_NOT_OVERFLOW);
                        }
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
                ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);

                break;
        }
        ((TextView) helper.itemView.findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at click time, so a value written later by the pre-draw
                // listener is honoured. In NOT_OVERFLOW or UNKNOW, a click changes only the
                // gravity.
                int state = item.getText_state();
                if (state == GetAdRedPacketContent.AdRedPacketContent.STATE_COLLAPSED) {
                    ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
                    ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("收起");
                    item.setText_state(GetAdRedPacketContent.AdRedPacketContent.STATE_EXPANDED);
                } else if (state == GetAdRedPacketContent.AdRedPacketContent.STATE_EXPANDED) {
                    ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(GetAdRedPacketContent.AdRedPacketContent.MAX_LINE_COUNT);
                    ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("全文");
                    item.setText_state(GetAdRedPacketContent.AdRedPacketContent.STATE_COLLAPSED);
                }
                ((TextView) helper.itemView.findViewById(R.id.tv_content)).setGravity(Gravity.TOP);
            }
        });
        TextView content = helper.getView(R.id.tv_content);
        // Content is parsed as HTML and set after the switch. The pre-draw listener measures it
        // only when layout runs, by which time this text is in place.
        helper.setText(R.id.tv_content, Html.fromHtml(item.getAds().getLists().get(0).getContent()));

        // Republishing opens PublishFindActivity with the packet's rpid under the key id.
        helper.getView(R.id.tv_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(helper.itemView.getContext(), PublishFindActivity.class);
                intent.putExtra("id", item.getRpid());
                helper.itemView.getContext().startActivity(intent);
            }
        });

        // The amount is prefixed with ¥.
        helper.setText(R.id.tv_money, "¥" + item.getAmount());
        helper.setText(R.id.tv_receive_num, item.getReceive_rate());
        helper.setText(R.id.tv_scope, item.getScope());
        helper.setText(R.id.tv_condition, item.getAccurate());
        helper.setText(R.id.tv_condition, item.getAccurate());
        helper.setText(R.id.tv_time, item.getAtime());
    }
}
