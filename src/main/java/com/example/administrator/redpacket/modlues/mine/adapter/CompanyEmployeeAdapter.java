/*
 * Binds each company employee to a row: department, interaction counts, nickname, rounded avatar
 * and a department icon. The icon is picked from twelve images by department id and replaced with
 * plain white when the department name is empty.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetCompanyEmployee;
import com.example.administrator.redpacket.widget.CornersTransform;

import java.util.List;

public class CompanyEmployeeAdapter   extends BaseQuickAdapter<GetCompanyEmployee.CompanyEmployee,BaseViewHolder> {
    public CompanyEmployeeAdapter(int layoutResId, @Nullable List<GetCompanyEmployee.CompanyEmployee> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCompanyEmployee.CompanyEmployee item) {
        helper.setText(R.id.tv_department,item.getDepartment());
        helper.setText(R.id.tv_great,item.getZan());
        helper.setText(R.id.tv_focus,item.getFollow());
        helper.setText(R.id.tv_go,item.getShares());
        helper.setText(R.id.tv_collect,item.getCollect());
        helper.setText(R.id.tv_visit,item.getView());
        helper.setText(R.id.tv_ask,item.getZixun());
        helper.setText(R.id.tv_name,item.getNickname());
        // CornersTransform is applied so the avatar is drawn with rounded corners.
        Glide.with(helper.itemView.getContext())
                .load(item.getAvatar())
                .transform(new CornersTransform(helper.itemView.getContext()))
                .into((ImageView) helper.getView(R.id.iv_head));
        ImageView img=helper.getView(R.id.iv_department);
        // Cycles through twelve icons by remainder: id 0 or 12 gives department1, id 13 gives
        // department2. A negative id gives a negative remainder that matches no case, so the image
        // view keeps whatever it showed before.
        switch (item.getDepart_id()%12){

            case 0:
                img.setImageResource(R.mipmap.department1);
                break;
            case 1:
                img.setImageResource(R.mipmap.department2);
                break;
            case 2:
                img.setImageResource(R.mipmap.department3);
                break;
            case 3:
                img.setImageResource(R.mipmap.department4);
                break;
            case 4:
                img.setImageResource(R.mipmap.department5);
                break;
            case 5:
                img.setImageResource(R.mipmap.department6);
                break;
            case 6:
                img.setImageResource(R.mipmap.department7);
                break;
            case 7:
                img.setImageResource(R.mipmap.department8);
                break;
            case 8:
                img.setImageResource(R.mipmap.department9);
                break;
            case 9:
                img.setImageResource(R.mipmap.department10);
                break;
            case 10:
                img.setImageResource(R.mipmap.department11);
                break;
            case 11:
                img.setImageResource(R.mipmap.department12);
                break;
        }
        // Runs after the switch so an empty or null department name always wins over the chosen
        // icon.
        if(TextUtils.isEmpty(item.getDepartment())){
            img.setImageResource(R.color.white);
        }

    }
}
