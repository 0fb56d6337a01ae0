/*
 * Renders a list of lottery draw results as rows of coloured number balls. The arguments bundle
 * supplies the draw list and a lottery name. init builds an adapter whose fillData splits each
 * draw's opencode string into numbers and adds one round TextView per number to the row. A '+' in
 * the code leads to the last number being drawn on a blue background, while plain comma lists are
 * all red. A row holds at most 11 balls, so longer draws spill into a second container that is
 * shown only then.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaFragment;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.modlues.mine.been.LotteryDataInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;

/**
 * Fragment showing one lottery's draw history; its layout comes from getLayoutId and its list is
 * wired in init.
 */
public class LotteryItemFragment extends BaFragment {

    private ListView listView;
    /**
     * Draw records taken from the arguments; the adapter and fillData both read this same list, so
     * fillData's index lookups match the rows the adapter counts.
     */
    private ArrayList<LotteryDataInfo.DataBeanX.DataBean> data;
    private String TAG = "LotteryItemFragment";
    /**
     * Lottery name from the arguments, shown unchanged on every row.
     */
    private String name;

    @Override
    protected void initView(View view) {
        // init sets the adapter on this ListView, so this lookup has to have happened before init
        // runs.
        listView = view.findViewById(R.id.list_view);
    }

    @Override
    protected void init() {
        // Expects arguments holding a parcelable list under "data" and a string under "name";
        // without the list, the size log below throws.
        Bundle arguments = getArguments();
        data = arguments.getParcelableArrayList("data");
        name = arguments.getString("name");
        LogUtil.e(TAG, "init:data.size() -> " + data.size());
        // The adapter inflates lottery_item_list_adapter for each record and calls fillData to
        // populate it.
        CommonAdapter<LotteryDataInfo.DataBeanX.DataBean> commonAdapter = new CommonAdapter<LotteryDataInfo.DataBeanX.DataBean>(getContext(), data, R.layout.lottery_item_list_adapter) {
            @Override
            public void fillData(ViewHolder holder, int position, LotteryDataInfo.DataBeanX.DataBean bean) {
                holder.setText(R.id.item_name, name);
                // The issue number is read from the data list by position rather than from the
                // bean parameter; both point at the same record because the adapter was given this
                // list.
                holder.setText(R.id.item_id, data.get(position).getExpect());
                LinearLayout box1 = (LinearLayout) holder.getView(R.id.item_circle_box1);
                LinearLayout box2 = (LinearLayout) holder.getView(R.id.item_circle_box2);
                // Both containers are cleared first, so balls added on an earlier fill of the same
                // views are not kept next to the new ones.
                box1.removeAllViews();
                box2.removeAllViews();
                // ball size so that 11 balls fit in one row
                int width = (DeviceUtils.getScreenWdith() - DeviceUtils.dip2px(120.0F) - DeviceUtils.dip2px(50.0F)) / 11;
                // Ball size example: on a 1080 px screen where 120 dp is 360 px and 50 dp is 150
                // px, each ball is (1080 - 360 - 150) / 11 = 51 px square after integer division.
                // The 50 dp equals the ten 5 dp gaps between eleven balls.
                String opencode = data.get(position).getOpencode();
                // opencode must be non-null, since contains is called on it directly. Example:
                // "01,05,12,20,28,33+09" splits on '+' into "01,05,12,20,28,33" and "09". That is
                // rebuilt as "01,05,12,20,28,33,09," and then split on ',' into seven numbers,
                // because String.split drops the trailing empty entry.
                if (opencode.contains("+")) {
                    // red and blue numbers are separated by '+', join them into one comma list
                    String[] split = opencode.split("[+]");
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < split.length; i++) {
                        LogUtil.e(TAG, "fillData:++ " + split[i]);
                        builder.append(split[i] + ",");
                    }
                    String redAndBlue = builder.toString();
                    if (redAndBlue.contains(",")) {
                        String[] redAndBlueArray = redAndBlue.split("[,]");
                        // With more than 11 numbers, the first 11 go red into box1 and the rest
                        // into box2, which is made visible. With 11 or fewer, everything fits in
                        // box1 and box2 is hidden.
                        if (redAndBlueArray.length > 11) {
                            box2.setVisibility(View.VISIBLE);
                            for (int i = 0; i < 11; i++) {
                                TextView textView = new TextView(getContext());
                                textView.setText(redAndBlueArray[i]);
                                // The size is converted with sp2px and then applied in pixel
                                // units, so setTextSize does no further scaling.
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) DeviceUtils.sp2px(5));
                                textView.setGravity(Gravity.CENTER);
                                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                textView.setWidth(width);
                                textView.setHeight(width);
                                textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Index 10 is the last ball of a full first row, so it gets no
                                // right margin; the others get a 5 dp gap.
                                if (i != 10) {
                                    params.rightMargin = DeviceUtils.dip2px(5);
                                    textView.setLayoutParams(params);
                                } else {
                                    params.rightMargin = 0;
                                    textView.setLayoutParams(params);
                                }
                                box1.addView(textView);
                            }
                            // The second-row count is length minus 11. For example, 13 numbers put
                            // indexes 11 and 12 here, and only the last one, index 12, is given
                            // the blue shape.
                            for (int i = 0; i < redAndBlueArray.length - 11; i++) {
                                TextView redTextView1 = new TextView(getContext());
                                redTextView1.setText(redAndBlueArray[11 + i]);
                                redTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) DeviceUtils.sp2px(5));
                                redTextView1.setGravity(Gravity.CENTER);
                                redTextView1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                redTextView1.setWidth(width);
                                redTextView1.setHeight(width);
                                redTextView1.setBackgroundResource(R.drawable.lottery_circle_red_shape);
                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                if (i != redAndBlueArray.length - 11 - 1) {
                                    redTextView1.setBackgroundResource(R.drawable.lottery_circle_red_shape);
                                    params1.rightMargin = DeviceUtils.dip2px(5);
                                    redTextView1.setLayoutParams(params1);
                                } else {
                                    redTextView1.setBackgroundResource(R.drawable.lottery_circle_blue_shape);
                                    params1.rightMargin = 0;
                                    redTextView1.setLayoutParams(params1);
                                }
                                box2.addView(redTextView1);
                            }
                        } else {
                            // All numbers fit in box1; the last one in the list is the blue one,
                            // and the earlier ones are red with a 5 dp gap.
                            box2.setVisibility(View.GONE);
                            for (int i = 0; i < redAndBlueArray.length; i++) {
                                TextView textView = new TextView(getContext());
                                textView.setText(redAndBlueArray[i]);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) DeviceUtils.sp2px(5));
                                textView.setGravity(Gravity.CENTER);
                                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                textView.setWidth(width);
                                textView.setHeight(width);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Example: seven numbers give six red balls at indexes 0 to 5,
                                // then one blue ball at index 6.
                                if (i != redAndBlueArray.length - 1) {
                                    textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
                                    params.rightMargin = DeviceUtils.dip2px(5);
                                    textView.setLayoutParams(params);
                                } else {
                                    params.rightMargin = 0;
                                    textView.setBackgroundResource(R.drawable.lottery_circle_blue_shape);
                                }
                                box1.addView(textView);
                            }
                        }
                    }
                } else if (opencode.contains(",")) {
                    String[] split = opencode.split("[,]");
                    // For example, 20 comma-separated numbers put 11 in box1 and the remaining 9
                    // in box2, and each row's last ball has no right margin.
                    if (split.length > 11) {
                        box2.setVisibility(View.VISIBLE);
                        for (int i = 0; i < 11; i++) {
                            TextView textView = new TextView(getContext());
                            textView.setText(split[i]);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) DeviceUtils.sp2px(5));
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                            textView.setWidth(width);
                            textView.setHeight(width);
                            textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            if (i != 10) {
                                params.rightMargin = DeviceUtils.dip2px(5);
                                textView.setLayoutParams(params);
                            } else {
                                params.rightMargin = 0;
                                textView.setLayoutParams(params);
                            }
                            box1.addView(textView);
                        }
                        for (int i = 0; i < split.length - 11; i++) {
                            TextView textView = new TextView(getContext());
                            textView.setText(split[11 + i]);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) DeviceUtils.sp2px(5));
                            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                            textView.setWidth(width);
                            textView.setHeight(width);
                            textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            if (i != split.length - 11 - 1) {

                                params.rightMargin = DeviceUtils.dip2px(5);
                                textView.setLayoutParams(params);

                            } else {
                                params.rightMargin = 0;
                                textView.setLayoutParams(params);
                            }

                            box2.addView(textView);
                        }

                    } else {
                        // Eleven or fewer numbers fit in one row, so box2 is hidden.
                        box2.setVisibility(View.GONE);
                        for (int i = 0; i < split.length; i++) {
                            TextView textView = new TextView(getContext());
                            textView.setText(split[i]);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) DeviceUtils.sp2px(5));
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                            textView.setWidth(width);
                            textView.setHeight(width);
                            textView.setBackgroundResource(R.drawable.lottery_circle_red_shape);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            if (i != split.length - 1) {
                                params.rightMargin = DeviceUtils.dip2px(5);
                                textView.setLayoutParams(params);
                            } else {
                                params.rightMargin = 0;
                                textView.setLayoutParams(params);
                            }
                            box1.addView(textView);
                        }
                    }
                }
            }
        };
        // Once attached, the list calls fillData for each row it displays.
        listView.setAdapter(commonAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lottery_item;
    }

}
