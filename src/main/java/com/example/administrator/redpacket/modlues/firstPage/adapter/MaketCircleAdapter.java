/*
 * Binds nearby market circle entries to rows showing name, formatted distance, description and
 * address.
 */
package com.example.administrator.redpacket.modlues.firstPage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.firstPage.been.GetMaketCircle;

import java.text.DecimalFormat;
import java.util.List;

public class MaketCircleAdapter extends BaseQuickAdapter<GetMaketCircle.MaketCircle, BaseViewHolder> {
    public MaketCircleAdapter(int layoutResId, @Nullable List<GetMaketCircle.MaketCircle> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMaketCircle.MaketCircle item) {
        helper.setText(R.id.tv_name, item.getName());
        // Distance arrives as a string and must parse as a number; a non-numeric value makes
        // Double.parseDouble throw during binding.
        double distance = Double.parseDouble(item.getDistance());
        // Pattern "0" rounds to whole units with half-even rounding. For example, 999.6 stays
        // below 1000 and prints "1000m", while 2400 becomes 2.4 and prints "2km".
        DecimalFormat df = new DecimalFormat(("0"));
        String dis;
        if (distance < 1000) {
            dis = df.format(distance) + "m";
        } else {
            dis = df.format(distance / 1000) + "km";
        }
        helper.setText(R.id.tv_distance, dis);
        helper.setText(R.id.tv_content, item.descript);
        helper.setText(R.id.tv_address, item.getAddress());
    }
}
