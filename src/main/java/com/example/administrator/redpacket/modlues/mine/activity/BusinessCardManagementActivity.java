/*
 * Shows the user's business card screen: a banner pager of tool slides from the cardTool endpoint
 * and a card pager built from the showcard endpoint. Both requests run from loadData and again on
 * every onResume, and each one rebuilds its pager adapter when it succeeds. The last parsed card
 * result is kept in getUserPostCard and handed as JSON to BusinessCardStylesActivity when "show
 * all" is tapped. If showcard answers with a code other than "0", the screen shows a toast and
 * closes itself.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.CardManagementBannerAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.CardManagementCardAdapter;
import com.example.administrator.redpacket.modlues.mine.been.CardManagementToolResult;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.util.BusinessBannerTransformer;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class BusinessCardManagementActivity extends BaseActivity {

    ImageView m_back;
    ViewPager vp_banner;
    ViewPager vp_card;
    CardManagementBannerAdapter cardManagementBannerAdapter;
    CardManagementCardAdapter cardManagementCardAdapter;
    ViewPagerIndicator mViewPagerIndicator;
    /**
     * Null until the first showcard response is parsed. It is replaced by each later response,
     * including one whose code is not "0".
     */
    GetUserPostCard getUserPostCard;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_business_card_management;
    }
    @Override
    protected void findViews() {
        vp_banner=findViewById(R.id.vp_banner);
        vp_card=findViewById(R.id.vp_card);
        mViewPagerIndicator=findViewById(R.id.indicator_circle);
    }
    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessCardManagementActivity.this.finish();
            }
        });
        findViewById(R.id.tv_show_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent= new Intent(BusinessCardManagementActivity.this,BusinessCardStylesActivity.class);
                // The card result travels as a JSON string extra. If no response has been parsed
                // yet, Gson serialises null as the string "null".
                intent.putExtra("GetUserPostCard", new Gson().toJson(getUserPostCard));
                startActivity(intent);

            }
        });
    }
    @Override
    protected void init() {

    }
    @Override
    protected void loadData() {
        businessCardTool();
        showCard();
    }

    @Override
    protected void onResume() {
        // Both requests are issued again each time the activity resumes, so each success builds a
        // new adapter and replaces the pager contents.
        businessCardTool();
        showCard();
        super.onResume();
    }

    /**
     * Posts only the token, without a spinner or an error handler. A parse failure logs and
     * returns, and any code other than 0 leaves the banner as it was.
     */
    public void businessCardTool(){
        OkGo.post("https://mp.redpacket.example/v_1_0_1/Business_Card/cardTool.html")
                .params("token", NewUserInfo.getInstance().token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String unicodeToUtf= StringUtil.decode(s);
                        LogUtil.i("tag",unicodeToUtf);
                        CardManagementToolResult cardManagementToolResult;
                        try {
                            cardManagementToolResult=new Gson().fromJson(unicodeToUtf,CardManagementToolResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if(cardManagementToolResult.getCode()==0){
                            // Slides are copied into a new list in server order, and that list
                            // also supplies the indicator's page count.
                            ArrayList<CardManagementToolResult.DataBean.SliderBean> datas=new ArrayList<>();
                            for(CardManagementToolResult.DataBean.SliderBean sliderBean:cardManagementToolResult.getData().getSlider()){
                                datas.add(sliderBean);
                            }
                            cardManagementBannerAdapter=new CardManagementBannerAdapter(BusinessCardManagementActivity.this,datas,vp_banner);
                            vp_banner.setAdapter(cardManagementBannerAdapter);
                            mViewPagerIndicator.setViewPager(vp_banner);

                            // Keeps two pages on each side alive and lets children draw outside
                            // the pager's bounds, so neighbouring pages transformed by
                            // BusinessBannerTransformer appear beside the centre page.
                            vp_banner.setOffscreenPageLimit(2);
                            vp_banner.setClipChildren(false);
                            vp_banner.setPageTransformer(true, new BusinessBannerTransformer());

                            mViewPagerIndicator.setViewPager(vp_banner, datas.size());
                            mViewPagerIndicator.setViewPager(vp_banner);
                            cardManagementBannerAdapter.setItemClickListener(new CardManagementBannerAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                }
                            });

                        }
                    }
                });
    }

    /**
     * Shows a spinner and posts the token and the user's uid. A parse failure returns with the
     * previous card pager kept, while code "0" builds the card pager and any other code ends the
     * screen.
     */
    public void showCard(){
        final SpotsDialog spotsDialog=SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();
        OkGo.post("https://mp.redpacket.example/v_1_0_1/Business_Card/showcard.html")
                .params("token",NewUserInfo.getInstance().getToken())
                .params("uid",NewUserInfo.getInstance().getUid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        spotsDialog.dismiss();
                        String unicodeToUtf=StringUtil.decode(s);
                        try {
                            getUserPostCard=new Gson().fromJson(unicodeToUtf,GetUserPostCard.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        // code is compared as the string "0", unlike the integer code of the tool
                        // result.
                        if(getUserPostCard.getCode().equals("0")){
                            cardManagementCardAdapter=new CardManagementCardAdapter(BusinessCardManagementActivity.this,
                                    getUserPostCard,null,vp_card);
                            vp_card.setAdapter(cardManagementCardAdapter);
                            vp_card.setOffscreenPageLimit(2);
                            vp_card.setClipChildren(false);
                            vp_card.setPageTransformer(true, new BusinessBannerTransformer());
                        }else {
                            //没有名片数据则提示尚未认证并关闭页面
                            ToastUtil.showToast(BusinessCardManagementActivity.this,"用户尚未认证");
                            // The screen closes after the toast, so the user is not left on an
                            // empty card pager.
                            BusinessCardManagementActivity.this.finish();
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        spotsDialog.dismiss();
                    }
                });
    }

}
