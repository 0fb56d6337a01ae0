/*
 * Searches for people by keyword one page at a time and lets the user open a result. A search
 * starts from the keyboard's search action or from a "keyword" extra in the Intent. A new search
 * stores the term in keyword, resets page to 1 and clears mList. loadData then posts keyword and
 * page, decodes the reply, parses it with Gson and appends the rows to mList, which the adapter
 * displays. Reaching the end of the list calls loadData again through the load-more listener to
 * fetch the next page. Tapping a row opens PostCard3Activity for that user.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.SearchPerson1Adapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetSearchPerson1Bean;
import com.example.administrator.redpacket.modlues.chat.bean.SearchPerson1Bean;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchPerson1Activity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_person1;
    }

    RecyclerView mRecyclerView;
    EditText etSearch;
    ImageView ivDelete;

    /**
     * Page number of the next request. It starts at 1, is reset to 1 for each new search and goes
     * up by one for each reply received, so the first search sends 1 and the first load-more sends
     * 2.
     */
    int page = 1;
    SearchPerson1Adapter adapter;
    /**
     * Backing list shared with the adapter. Code clears and appends to this same instance and then
     * calls notifyDataSetChanged, so putting a new list in this field would leave the adapter
     * showing the old one.
     */
    List<SearchPerson1Bean> mList;
    /**
     * The term of the current search. It is set when a search starts, so load-more pages use that
     * term even if the box has been edited since.
     */
    String keyword = "";

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        etSearch = findViewById(R.id.et_search);
        ivDelete = findViewById(R.id.iv_delete);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_close).setOnClickListener(this);
        // ivDelete is assigned in findViews, so that method must have run before this line.
        ivDelete.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed here; returning false for any other action
                // lets the EditText handle it as usual.
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                    KeyBordUtil.hideInputMethod(SearchPerson1Activity.this, etSearch);
                    keyword = etSearch.getText().toString();
                    // An empty box leaves the current results and page untouched, but keyword is
                    // already set to the empty text, so load-more requests do nothing until a
                    // non-empty search.
                    if (TextUtils.isEmpty(keyword)) return true;
                    LogUtil.d("开始搜索");
                    // Old rows are cleared and page reset before the request, so the first page
                    // replaces the list instead of extending it.
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    loadData();
                    return true;

                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is visible only while the box holds text.
                if (TextUtils.isEmpty(s)) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
        mList = new ArrayList<>();
        adapter = new SearchPerson1Adapter(R.layout.layout_person_item1, mList);
        mRecyclerView.setAdapter(adapter);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));

        // Load-more is bound to this RecyclerView, so reaching the end calls onLoadMoreRequested,
        // which runs loadData with the stored keyword and current page.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        keyword = getIntent().getStringExtra("keyword");
        // A missing extra becomes an empty string, so keyword.length() below and the empty check
        // in loadData never receive null.
        if (keyword==null) keyword = "";
        // setText fires the text watcher, which shows or hides the delete icon.
        etSearch.setText(keyword);
        // Places the cursor after any prefilled keyword.
        etSearch.setSelection(keyword.length());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchPerson1Activity.this, PostCard3Activity.class);
                // position indexes mList directly; this works because the adapter shows that same
                // list and no header is added to it here.
                intent.putExtra("uid", mList.get(position).getUid());
                intent.putExtra("type", mList.get(position).getUser_type());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    protected void loadData() {

        // With no term there is nothing to send; calling loadMoreComplete closes the load-more
        // footer so it does not stay in its loading state.
        if (TextUtils.isEmpty(keyword)) {
            adapter.loadMoreComplete();
            return;
        }
        OkGo.post("https://mp.server.example/Api/index/personal_search.html").tag(this)
                .params("keyword",keyword)
                .params("page",""+ page).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String string = StringUtil.decode(s);
                // page goes up once for every reply received, and this happens before the body is
                // parsed.
                page++;

                LogUtil.e("TAG",string);
                GetSearchPerson1Bean getSearchPerson1Bean;
                try {
                    getSearchPerson1Bean = new Gson().fromJson(string,GetSearchPerson1Bean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(SearchPerson1Activity.this);
                    // Marks this load-more attempt as failed rather than finished.
                    adapter.loadMoreFail();
                    return;
                }
                List<SearchPerson1Bean> list = getSearchPerson1Bean.getData();
                mList.addAll(list);
                adapter.notifyDataSetChanged();
                // Ten or more rows means more may follow; fewer ends paging. For example, 10 rows
                // gives loadMoreComplete and the next scroll requests the following page; 7 rows
                // gives loadMoreEnd and no further requests are made.
                if (list.size()>=10) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(SearchPerson1Activity.this);
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                etSearch.setText("");
                break;
            case R.id.tv_close:
                finish();
                break;
            default:
        }
    }
}
