/*
 * A merchant-card search screen for one market. It pages results from a remote list endpoint and
 * keeps a search history in shared preferences. The market id and title come from the launching
 * intent. Typed searches, history taps, pull-to-refresh and scrolling to the end all go through
 * loadNear, which reads the keyword from the search box and the current page from nearPage. Page 1
 * replaces the list and builds a new adapter, and each later page appends to it. History lives in
 * the "config" preferences under the "history" key as a string set, and historyList mirrors it for
 * the dropdown list.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.NewNearCardAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetNewNearCard;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class MaketcircleSearchActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView rv_near;
    PtrClassicFrameLayout ptr_near;
    EditText etSearch;
    TextView m_title;
    String cid;
    NewNearCardAdapter nearAdapter;
    /**
     * Backing list shared with the adapter built on page 1; item clicks index into it, so its
     * order must match what is shown.
     */
    List<GetNewNearCard.NewNearCard> nearList = new ArrayList<>();
    ListView lvHistory;
    /**
     * Filled from a HashSet, so the history order is not insertion order and can change after each
     * write.
     */
    List<String> historyList = new ArrayList<>();
    HistoryAdapter mHistoryAdapter = new HistoryAdapter();
    @Override
    protected void findViews() {
        rv_near = findViewById(R.id.rv_near);
        ptr_near = findViewById(R.id.ptr_near);
        etSearch = findViewById(R.id.et_search);
        m_title = findViewById(R.id.m_title);
        lvHistory = findViewById(R.id.lv_history);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lvHistory.setVisibility(View.VISIBLE);
                return false;
            }
        });
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows one extra row past the history entries, so a position equal to
                // the size is the clear-history row rather than a stored keyword.
                if(position==historyList.size()){
                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                    // Copies the stored set before changing it, because the instance returned by
                    // getStringSet must not be modified.
                    Set<String> set = new HashSet<String>(sp.getStringSet("history", new HashSet<String>()));
                    set.clear();
                    historyList.clear();
                    // commit writes synchronously, so the cleared set is on disk before the list
                    // refreshes.
                    sp.edit().putStringSet("history", set).commit();
                    mHistoryAdapter.notifyDataSetChanged();
                }else {
                    // Puts the keyword in the box first because loadNear reads the search text,
                    // not the tapped item.
                    etSearch.setText(historyList.get(position));
                    nearPage = 1;
                    loadNear();
                    lvHistory.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        // Color.parseColor throws if the configured main color string is not a valid color, so the
        // screen depends on App.getMainColor returning one.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        String name = intent.getStringExtra("name");
        m_title.setText(name);
        etSearch.setHint("搜索 " + name + " 商家");
        rv_near.setLayoutManager(new LinearLayoutManager(this));
        ptr_near.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                nearPage = 1;
                loadNear();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    nearPage = 1;
                    loadNear();
                    lvHistory.setVisibility(View.GONE);
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after the search starts.
                return false;
            }

        });
        lvHistory.setAdapter(mHistoryAdapter);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        Set<String> set = sp.getStringSet("history", new HashSet<String>());
        // Fills the dropdown once at startup. Later changes keep it in sync by rebuilding
        // historyList from the stored set.
        historyList.addAll(set);
        mHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Page cursor shared by refresh, search, load-more and the failure handlers. It is raised
     * before a load-more request and lowered again if that request fails, so a retry asks for the
     * same page.
     */
    int nearPage = 1;

    private void loadNear() {
        etSearch.requestFocus();
        // Focuses the box before hiding the keyboard, so the hide request has a focused view to
        // act on.
        KeyBoardUtils.closeKeybord(etSearch, MaketcircleSearchActivity.this);
        String keyword = etSearch.getText().toString();
        // Only non-empty keywords are saved. The set removes duplicates, so loading page 2 or 3 of
        // the same search adds nothing new.
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            Set<String> set = new HashSet<String>(sp.getStringSet("history", new HashSet<String>()));
            set.add(etSearch.getText().toString());
            historyList.clear();
            historyList.addAll(set);
            sp.edit().putStringSet("history", set).commit();
            mHistoryAdapter.notifyDataSetChanged();
        }
        GetRequest request = OkGo.get("https://mp.example/api/Card/nearLists.html")
                .params("token", NewUserInfo.getInstance().getToken(), new boolean[0])
                .params("lng", App.mLongitude, new boolean[0])
                .params("lat", App.mLatitude, new boolean[0])
                .params("page", nearPage + "", new boolean[0]);
        // The market filter is optional. With no cid from the intent, market_id is left out and
        // the request is not limited to one market.
        if (!TextUtils.isEmpty(cid)) {
            request.params("market_id", cid, new boolean[0]);
        }
        // An empty box sends no keyword, so the first load from loadData lists all nearby cards.
        if (!TextUtils.isEmpty(keyword))
            request.params("keyword", keyword, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The body is passed through StringUtil.decode before JSON parsing, so Gson sees
                // the decoded text, not the raw response.
                String str = StringUtil.decode(s);
                LogUtil.i("tag", str);
                GetNewNearCard nearCard;
                try {
                    nearCard = new Gson().fromJson(str, GetNewNearCard.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ptr_near.refreshComplete();
                    // A parse failure on a later page rolls the cursor back and flags load-more as
                    // failed. On page 1 the adapter may not exist yet, which is why the guard is
                    // needed.
                    if (nearPage > 1) {
                        nearPage--;
                        nearAdapter.loadMoreFail();
                    }
                    ToastUtil.showErrorToast(MaketcircleSearchActivity.this);
                    return;
                }
                // Page 1 rebuilds the adapter and its listeners each time, so refresh or a new
                // search resets load-more state along with the data.
                if (nearPage == 1) {
                    nearList.clear();
                    nearList.addAll(nearCard.getData());
                    nearAdapter = new NewNearCardAdapter(R.layout.layout_near_post_card, nearList);
                    rv_near.setAdapter(nearAdapter);
                    nearAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                    nearAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // Raises the page before loading, so loadNear requests the next page
                            // with the current keyword. For example, page 1 at 10 items followed
                            // by a scroll to the end requests page 2.
                            nearPage++;
                            loadNear();
                        }
                    });
                    nearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(MaketcircleSearchActivity.this, PostCard3Activity.class);
                            // Position maps straight into nearList, which holds every loaded page
                            // in order.
                            intent.putExtra("uid", nearList.get(position).getUid());
                            intent.putExtra("type", nearList.get(position).getType());
                            startActivity(intent);
                        }


                    });
                    ptr_near.refreshComplete();
                    // Fewer than 10 results is treated as the last page. For example, if page 2
                    // returns 4 items, load-more ends and no page 3 is requested.
                    if (nearCard.getData().size() < 10) {
                        nearAdapter.loadMoreEnd(true);
                    } else {
                        nearAdapter.loadMoreComplete();
                    }
                    nearAdapter.notifyDataSetChanged();
                } else {
                    // Later pages append to the same list that the adapter already holds.
                    nearList.addAll(nearCard.getData());
                    if (nearCard.getData().size() < 10) {
                        nearAdapter.loadMoreEnd(true);
                    } else {
                        nearAdapter.loadMoreComplete();
                    }
                    nearAdapter.notifyDataSetChanged();
                    nearAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ptr_near.refreshComplete();
                // Same rollback as the parse failure, so a failed load-more keeps the cursor on
                // the last page that succeeded.
                if (nearPage > 1) {
                    nearPage--;
                    nearAdapter.loadMoreFail();
                }
                ToastUtil.showErrorToast(MaketcircleSearchActivity.this);
            }
        });
    }

    @Override
    protected void loadData() {
        // The first load runs with whatever the box holds at startup, normally empty.
        loadNear();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_maketcircle_search;
    }

    /**
     * Lists the stored keywords plus a trailing clear row, reading historyList from the enclosing
     * activity.
     */
    public class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // With 3 entries the count is 4 and position 3 is the clear row. An empty history
            // gives 0, so no lone clear row appears.
            if (historyList.size() > 0)
                return historyList.size() + 1;
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, so the root layout params of layout_history are not
                // applied against the list.
                convertView = LayoutInflater.from(MaketcircleSearchActivity.this).inflate(R.layout.layout_history, null);
            }
            ImageView ivTime = convertView.findViewById(R.id.iv_time);
            ImageView ivIcon = convertView.findViewById(R.id.iv_icon);
            TextView tvContent = convertView.findViewById(R.id.tv_content);
            // Each branch sets the time icon, text and arrow, so a recycled view never keeps the
            // previous row's state.
            if (position == historyList.size()) {
                ivTime.setVisibility(View.INVISIBLE);
                tvContent.setText("清除历史记录");
                ivIcon.setImageResource(R.mipmap.icon_right_arrow);
            } else {
                ivTime.setVisibility(View.VISIBLE);
                tvContent.setText(historyList.get(position));
                ivIcon.setImageResource(R.mipmap.icon45arrow);
            }
            return convertView;
        }

    }

}
