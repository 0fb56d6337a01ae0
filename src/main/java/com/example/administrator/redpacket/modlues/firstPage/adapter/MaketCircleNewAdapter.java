/*
 * Binds market circle entries to rows with name, distance, address, a logo, and a description
 * whose first line is broken to fit a measured width. Because the break depends on view widths,
 * the description is set only after layout. A one-shot pre-draw listener posts a task that
 * measures the header image view and calls autoSplitText. The logo is loaded with Glide when
 * present; otherwise a placeholder layout is shown instead.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.GetMaketCircle;
import com.example.administrator.redpacket.util.DisplayUtil;
import com.example.administrator.redpacket.util.LogUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MaketCircleNewAdapter extends BaseQuickAdapter<GetMaketCircle.MaketCircle, BaseViewHolder> {

    public MaketCircleNewAdapter(int layoutResId, @Nullable List<GetMaketCircle.MaketCircle> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetMaketCircle.MaketCircle item) {
        helper.setText(R.id.tv_name, item.getName());
        // Same distance rule as MaketCircleAdapter: below 1000 prints whole metres, otherwise
        // kilometres rounded half-even, so 1500 gives "2km".
        double distance = Double.parseDouble(item.getDistance());
        DecimalFormat df = new DecimalFormat(("0"));
        String dis;
        if (distance < 1000) {
            dis = df.format(distance) + "m";
        } else {
            dis = df.format(distance / 1000) + "km";
        }
        helper.setText(R.id.tv_distance, dis);
        helper.setText(R.id.tv_address, item.getAddress());
        try {
            // Widths are zero before layout, so the text is set from a pre-draw listener. Views
            // are recycled, so each bind adds another listener to the item view.
            helper.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (helper.itemView.getViewTreeObserver().isAlive()) {
                        // The listener removes itself first so it runs once per bind; the isAlive
                        // check avoids calling into an observer that is no longer valid.
                        helper.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Posting defers the measurement to a later message on the UI thread,
                        // after the current pass.
                        helper.itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                String content = autoSplitText((TextView) helper.getView(R.id.tv_content), item.getDescript(), (ImageView) helper.getView(R.id.iv_head_bg));
                                helper.setText(R.id.tv_content, content);
                            }
                        });
                    }
                    // Returning true lets the current frame draw; the split description appears on
                    // a later frame.
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtil.e("tag", e.getMessage());
        }
        // A non-empty logo URL shows the image view and hides the placeholder; null or empty does
        // the opposite.
        if (!TextUtils.isEmpty(item.getLogo())) {
            helper.setVisible(R.id.iv_head, true).setVisible(R.id.ll_no_img, false);
            Glide.with(mContext).load(item.getLogo()).into((ImageView) helper.getView(R.id.iv_head));
        } else {
            helper.setVisible(R.id.iv_head, false).setVisible(R.id.ll_no_img, true);
        }
    }

    /**
     * 当文本内容超过指定宽度后自动换行
     *
     * @param tv        文本控件
     * @param content   文本内容
     * @param imageView 用于计算可用宽度的图片控件
     * @return 自动换行后的文本
     */
    private String autoSplitText(final TextView tv, final String content, ImageView imageView) {
        final Paint tvPaint = tv.getPaint();
        // 得到内容可显示的宽度
        float newTextWidth = imageView.getWidth() - DisplayUtil.dip2px(mContext, 142);
        // 用以显示的内容
        String rawText = content.replaceAll("\r", "");
        // Existing line breaks are stripped, so the only break in the result is the one inserted
        // below.
        rawText = rawText.replaceAll("\n", "");
        StringBuilder sbNewText = new StringBuilder();
        // 只在第一次超出宽度时插入一次换行
        boolean required = true;
        for (char char_a : rawText.toCharArray()) {
            if (required) {
                // 显示部分宽度
                float showWidth = tvPaint.measureText((sbNewText).toString()) + 0;
                if (showWidth <= newTextWidth) {
                    sbNewText.append(char_a);
                } else {
                    // Once this is false, the remaining characters are copied without measuring,
                    // so at most one newline is inserted and later lines wrap as the TextView
                    // wraps them.
                    required = false;
                    sbNewText.append("\n");
                    sbNewText.append(char_a);
                }
            } else {
                sbNewText.append(char_a);
            }
        }
        return String.valueOf(sbNewText);
    }
}
