/*
 * Lists bound QR codes in swipe-to-reveal rows, each showing a running number and its code. A tap
 * on a row's delete icon is forwarded to the AddChildViewClickListener with the row's adapter
 * position and the item's id.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetBindingQRCodeResult;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import java.util.List;

public class BindingQRCodeAdapter extends BaseQuickAdapter<GetBindingQRCodeResult.DataBean, BaseViewHolder> {

    private AddChildViewClickListener addChildViewClickListener;

    public BindingQRCodeAdapter(int layoutResId, @Nullable List<GetBindingQRCodeResult.DataBean> data) {
        super(layoutResId, data);
    }

    public void setAddChildViewClickListener(AddChildViewClickListener addChildViewClickListener) {
        this.addChildViewClickListener = addChildViewClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GetBindingQRCodeResult.DataBean item) {
        final SwipeMenuLayout mSwipeMenuLayout = helper.getView(R.id.sml_layout);
        TextView tv_num = helper.getView(R.id.tv_num);
        TextView tv_code = helper.getView(R.id.tv_code);

        ImageView iv_del = helper.getView(R.id.iv_del);

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu is closed before the listener is notified, so the row is back in
                // its resting state if the listener removes or refreshes it. The listener must be
                // set before any delete tap, because it is called without a null check.
                mSwipeMenuLayout.smoothCloseMenu();
                addChildViewClickListener.addChildViewClickListener(v, helper.getAdapterPosition(), item.getId());
            }
        });

        tv_code.setText(String.valueOf(item.getCode()));
        // Rows are numbered from 1, so adapter position 0 shows "1"; the number is set at bind
        // time.
        tv_num.setText(String.valueOf(helper.getAdapterPosition() + 1));
    }

    public interface AddChildViewClickListener {
        void addChildViewClickListener(View v, int position, int id);
    }
}
