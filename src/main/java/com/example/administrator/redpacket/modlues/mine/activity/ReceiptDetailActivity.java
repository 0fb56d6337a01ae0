/*
 * Shows the user's receipt records as a paged list. Each page is fetched by posting the session
 * token and the cursor min_id. The reply's min_id becomes the cursor for the next request, and its
 * rows are appended through the adapter. The adapter's load-more listener calls loadData again
 * whenever the list reaches its end, until an empty page ends paging. The top-right button opens
 * the statistics screen, and the back button closes this one.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.ReceiptDetailAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetReceiptDetail;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ReceiptDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Paging cursor that starts at 0 for the first request and is then replaced by the min_id each
     * successful reply carries.
     */
    int min_id=0;
    RecyclerView mRecyclerView;
    List<GetReceiptDetail.ReceiptDetail> mlist=new ArrayList<>();
    /**
     * The adapter holds mlist itself, so addData adds new rows to mlist and shows them.
     */
    ReceiptDetailAdapter adapter=new ReceiptDetailAdapter(R.layout.layout_receipt_detail,mlist);
    @Override
    protected int setLayoutId() {
        return R.layout.activity_receipt_detail;
    }

    @Override
    protected void findViews() {
        mRecyclerView=findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_right:
                startActivity(new Intent(ReceiptDetailActivity.this,ReceiptStatisticsActivity.class));
                break;
            case R.id.m_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Any tap on tv_look opens the search screen without passing the row's position or data.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_look:
                        startActivity(new Intent(ReceiptDetailActivity.this,ReceiptDetailSearchActivity.class));
                        break;
                }
            }
        });

        mRecyclerView.setAdapter(adapter);

        // Load-more is bound to mRecyclerView so the adapter can tell when the last row comes into
        // view and then call loadData for the next page.
        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        },mRecyclerView);
    }

    @Override
    protected void loadData() {
        OkGo.post("https://mp.redpacket.example/api/Receipts/details.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("min_id",min_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", decode);
                        try {
                            // Any failure in this block ends in the catch, which marks the load as
                            // failed so a retry sends the same min_id. This includes a malformed
                            // body or a null data or detail.
                            GetReceiptDetail getReceiptDetail = new Gson().fromJson(decode, GetReceiptDetail.class);
                            GetReceiptDetail.Data data = getReceiptDetail.getData();
                            // The cursor is updated before the rows are added. For example, if the
                            // first call sends 0 and the reply carries min_id 120 with ten rows,
                            // the ten rows are appended and the next call sends 120.
                            min_id=data.getMin_id();
                            adapter.addData(data.getDetail());
                            // An empty page calls loadMoreEnd(true), which stops further load
                            // requests and hides the load-more footer. A non-empty page calls
                            // loadMoreComplete so the next scroll to the end can load again.
                            if(data.getDetail().size()==0){
                                adapter.loadMoreEnd(true);
                            }else
                                adapter.loadMoreComplete();

                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.loadMoreFail();
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(ReceiptDetailActivity.this);
                        // A network error also marks the load as failed, leaving the cursor
                        // unchanged for a retry.
                        adapter.loadMoreFail();
                    }
                });
    }
}
