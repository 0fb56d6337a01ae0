/*
 * Shows a paged list of items under a scaled header, and opens a detail screen for a tapped item,
 * passing its id as the string extra "ActivityId". loadData posts token and page, appends the
 * returned items and raises page, and load-more calls loadData again. As the list scrolls, the top
 * bar and status bar block fade in. The title text and back icon take a color from ColorUtil
 * between white and black over the first 255 pixels of scroll offset.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.GetXiaoXiongItem;
import com.example.administrator.redpacket.modlues.mine.adapter.XiaoXiongTreasureAdapter;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.ColorUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.FixedScaeLayout;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class XiaoXiongTreasureActivity extends BaseActivity implements View.OnClickListener {

    ImageView m_back;

    /**
     * Created empty at construction. The header, click listener and load-more setup are added in
     * init.
     */
    XiaoXiongTreasureAdapter mAdapter = new XiaoXiongTreasureAdapter(R.layout.layout_xiao_xiong_treasure_item,new ArrayList<>());

    /**
     * The next page to request. It starts at 1 and rises after each parsed success.
     */
    int page = 1;

    TextView tv_my_treasure;
    RecyclerView rv_content;
    /**
     * Both views share the same alpha, driven by scroll offset.
     */
    View tv_topbar,sbh;
    /**
     * Made visible when the first page comes back empty.
     */
    ImageView iv_no;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_xiao_xiong_treasure;
    }

    @Override
    protected void findViews() {
        iv_no = findViewById(R.id.iv_no);
        m_back = findViewById(R.id.m_back);
        m_back.setOnClickListener(this);
        tv_my_treasure = findViewById(R.id.tv_my_treasure);
        tv_my_treasure.setOnClickListener(this);
        findViewById(R.id.iv_rule).setOnClickListener(this);
        rv_content = findViewById(R.id.rv_content);
        sbh= findViewById(R.id.sbh);
        tv_topbar = findViewById(R.id.tv_topbar);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        // A translucent status bar, with the root not fitting system windows, lets the content and
        // background draw under the status bar.
        NewStatusBarUtil.setTranslucentStatus(XiaoXiongTreasureActivity.this);
        NewStatusBarUtil.setRootViewFitsSystemWindows(XiaoXiongTreasureActivity.this, false);
        ImageView iv = findViewById(R.id.iv_bg);
        Glide.with(this).load(R.mipmap.xiao_xiang_treasure1).into(iv);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(XiaoXiongTreasureActivity.this,TreasureDetailActivity.class);
                // The item id is sent as a string by concatenating it onto an empty string.
                intent.putExtra("ActivityId",""+mAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        // A FixedScaeLayout with scale 0.31f is added as the list header, above the items.
        FixedScaeLayout fixedScaeLayout = new FixedScaeLayout(XiaoXiongTreasureActivity.this);
        fixedScaeLayout.setScale(0.31f);
        mAdapter.addHeaderView(fixedScaeLayout);
        rv_content.setAdapter(mAdapter);
        rv_content.setOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The total offset from the top is used, not the per-event dy, so the fade depends
                // only on the scroll position.
                int sy = recyclerView.computeVerticalScrollOffset();
                LogUtil.i("tag", "sy:" + sy);
                int maxY = 255;
                // Converts the offset to a ratio clamped to 0 to 1. For example, sy 51 gives 0.2,
                // and sy 300 gives 1.18, clamped to 1.
                float alphaRatio = (float) sy / maxY;
                if (alphaRatio < 0) {
                    alphaRatio = 0;
                }
                if (alphaRatio > 1) {
                    alphaRatio = 1;
                }
                sbh.setAlpha(alphaRatio);
                tv_topbar.setAlpha(alphaRatio);

                int startColor = Color.WHITE;//起始颜色
                int endColor = Color.BLACK;//结束颜色
                int colorresult = ColorUtil.getCurrentColor(alphaRatio, startColor, endColor);
                tv_my_treasure.setTextColor(colorresult);
                // A fresh wrapped and tinted back icon is built on every scroll event.
                m_back.setImageDrawable(tintDrawable(colorresult));
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reuses loadData, which sends the current page.
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {

        PostRequest request =
                OkGo.post("https://app.example/v_1_0_1/Bear_Coin/lists.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("page", page+"");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Logs a decoded copy of the body, while the parse below uses the raw body s.
                LogUtil.e("TAG",StringUtil.decode(s));
                Gson gson = new Gson();
                // A parse failure or null data is caught and printed, and load-more is marked
                // failed. The list and page stay as they were.
                try {
                    List<GetXiaoXiongItem.XiaoXiongItem> data = gson.fromJson(s, GetXiaoXiongItem.class).getData();
                    if(page == 1&&data.size()==0){
                        iv_no.setVisibility(View.VISIBLE);
                    }
                    // Fewer than 10 items ends loading with loadMoreEnd(true). For example, 4
                    // items on a page stop further load-more.
                    if(data.size()<10){
                        mAdapter.loadMoreEnd(true);
                    }else{
                        mAdapter.loadMoreComplete();
                    }
                    // Items are always appended, including on page 1.
                    mAdapter.addData(data);
                    page++;
                }catch (Exception e){
                    e.printStackTrace();
                    mAdapter.loadMoreFail();
                }


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network error shows a toast and marks load-more failed. page is unchanged, so
                // a retry asks for the same page.
                ToastUtil.showErrorToast(XiaoXiongTreasureActivity.this);
                mAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_my_treasure:
                startActivity(new Intent(this,TreasureLogActivity.class));
                break;
            case R.id.iv_rule:
                startActivity(new Intent(this,TreasureRuleActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the icon_back drawable and tints it with the given color, returning a new wrapped
     * drawable on each call.
     */
    public Drawable tintDrawable(int color){
        Drawable wrapDrawable = DrawableCompat.wrap(getResources().getDrawable(R.mipmap.icon_back));
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }
}
