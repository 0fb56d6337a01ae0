/*
 * Shows a company's other employees with avatar, real name, position, phone number and a distance
 * in metres or kilometres.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetMoreEmployee;

import java.util.List;

public class MoreCompayEmployeeAdapter extends BaseQuickAdapter<GetMoreEmployee.MoreEmployee, BaseViewHolder> {
    public MoreCompayEmployeeAdapter(int layoutResId, @Nullable List<GetMoreEmployee.MoreEmployee> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMoreEmployee.MoreEmployee item) {
        ImageView imageView=helper.getView(R.id.iv_head);
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).into(imageView);
        helper.setText(R.id.tv_name,item.getTruename());
        int distance=item.getDistance();
        // Integer division truncates: 999 shows "999m", both 1000 and 1999 show "1km", and 2500
        // shows "2km".
        if (distance<1000){
            helper.setText(R.id.tv_distance,distance+"m");
        }else {
            helper.setText(R.id.tv_distance,distance/1000+"km");
        }
        helper.setText(R.id.tv_position,item.getPosition());
        helper.setText(R.id.tv_phone,item.getMobile());
    }
}
