/*
 * Lists the people of one company, chosen by the cid passed in the intent, grouped by department,
 * and offers a keyword search over the same endpoint. loadData fetches the departments, puts an
 * extra entry with id 0 first, shows them in rv_key and loads the first entry's people into
 * rv_content. Tapping a department loads that one instead. The search panel, shown by m_right and
 * hidden by tv_cancel, sends a request on each edit of et_search and fills rv_search. Tapping a
 * person in either list opens PostCard3Activity with that person's uid and type.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.CompayEmployeeKeyAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.MoreCompayEmployeeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetMoreEmployee;
import com.example.administrator.redpacket.modlues.mine.been.GetNameID;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 更多团队列表
 */

public class MoreCampanyEmployeeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * rv_content shows the selected department's people, rv_key the department list and rv_search
     * the search results; findViews gives all three vertical linear layouts.
     */
    RecyclerView rv_content, rv_key, rv_search;
    /**
     * Company id read from the intent in init and sent with every request.
     */
    String cid;
    EditText et_search;
    /**
     * Container of the search box, shown and hidden together with rv_search.
     */
    View fl_search;

    @Override
    protected void findViews() {
        rv_content = findViewById(R.id.rv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        rv_key = findViewById(R.id.rv_key);
        rv_key.setLayoutManager(new LinearLayoutManager(this));
        rv_search = findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        fl_search = findViewById(R.id.fl_search);
        et_search = findViewById(R.id.et_search);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, so each keystroke sends its own search request. Only a
                // response for the current search text replaces the search list's adapter.
                LoadEmployeeSearch(s.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Hiding the panel leaves its text and results in place, so reopening it shows the
                // last search.
                rv_search.setVisibility(View.GONE);
                fl_search.setVisibility(View.GONE);
                break;
            case R.id.m_right:
                rv_search.setVisibility(View.VISIBLE);
                fl_search.setVisibility(View.VISIBLE);
                break;
            case R.id.m_back:
                finish();
                break;
        }

    }

    @Override
    protected void init() {
        // getStringExtra gives null when the intent has no "cid" extra, and that value is then
        // sent with each request.
        cid = getIntent().getStringExtra("cid");
    }

    @Override
    protected void loadData() {
        OkGo.post("https://mp.redpacket.example/api/Company/getDepart.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("cid", cid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        String decode = StringUtil.decode(json);
                        LogUtil.e("TAG", decode);
                        final GetNameID getNameID;
                        try {
                            getNameID = new Gson().fromJson(decode, GetNameID.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(MoreCampanyEmployeeActivity.this);
                            return;
                        }
                        // Puts a fixed entry with id 0 ahead of the server's departments; choosing
                        // it sends did 0.
                        GetNameID.NameID nameID = new GetNameID.NameID();
                        nameID.setId(0);
                        nameID.setName("所有员工");
                        getNameID.getData().add(0, nameID);
                        final CompayEmployeeKeyAdapter compayEmployeeKeyAdapter = new CompayEmployeeKeyAdapter(R.layout.layout_employee_key, getNameID.getData());
                        compayEmployeeKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Passes the tapped position to the adapter's setSelect, then
                                // sends that entry's id as did.
                                compayEmployeeKeyAdapter.setSelect(position);
                                LoadEmployee(getNameID.getData().get(position).getId() + "");
                            }
                        });
                        rv_key.setAdapter(compayEmployeeKeyAdapter);
                        // The entry at index 0 is the id-0 entry added above, so the screen opens
                        // showing its people.
                        if (getNameID.getData().size() > 0)
                            LoadEmployee(getNameID.getData().get(0).getId() + "");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MoreCampanyEmployeeActivity.this);
                    }
                });
    }

    /**
     * Each call sends the keyword with the stored App coordinates. Replies can arrive out of
     * order, so onSuccess compares the keyword it sent with the box's current text.
     */
    public void LoadEmployeeSearch(final String keyword) {
        OkGo.post("https://mp.redpacket.example/api/Company/getDepartUser.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("cid", cid)
                .params("keyword", keyword)
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        // For example, typing "ab" sends "a" and then "ab"; if the "a" reply comes
                        // last it is dropped here and does not overwrite the "ab" results.
                        if (!keyword.equals(et_search.getText().toString())) {
                            return;
                        }
                        String decode = StringUtil.decode(json);
                        LogUtil.e("TAG", decode);
                        GetMoreEmployee bean;
                        try {
                            bean = new Gson().fromJson(decode, GetMoreEmployee.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(MoreCampanyEmployeeActivity.this);
                            return;
                        }
                        // Builds a new adapter for each reply rather than refilling the old one.
                        final MoreCompayEmployeeAdapter moreCompayEmployeeAdapter = new MoreCompayEmployeeAdapter(R.layout.layout_more_employee, bean.getData());
                        moreCompayEmployeeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Reads from this reply's adapter, so position matches the list on
                                // screen.
                                GetMoreEmployee.MoreEmployee item = moreCompayEmployeeAdapter.getData().get(position);
                                Intent intent = new Intent(MoreCampanyEmployeeActivity.this, PostCard3Activity.class);
                                // The user id and type go to PostCard3Activity as strings built by
                                // concatenation.
                                intent.putExtra("uid", item.getUser_id() + "");
                                intent.putExtra("type", item.getType() + "");
                                startActivity(intent);
                            }
                        });
                        rv_search.setAdapter(moreCompayEmployeeAdapter);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MoreCampanyEmployeeActivity.this);
                    }
                });
    }

    /**
     * Uses the same endpoint as the search but sends did instead of keyword, and puts the results
     * in rv_content.
     */
    public void LoadEmployee(String id) {
        OkGo.post("https://mp.redpacket.example/api/Company/getDepartUser.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("cid", cid)
                .params("did", id)
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        String decode = StringUtil.decode(json);
                        LogUtil.e("TAG", decode);
                        GetMoreEmployee bean;
                        try {
                            bean = new Gson().fromJson(decode, GetMoreEmployee.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(MoreCampanyEmployeeActivity.this);
                            return;
                        }
                        // Replaces rv_content's adapter with the people from this reply; item taps
                        // open the same card screen as the search results.
                        final MoreCompayEmployeeAdapter moreCompayEmployeeAdapter = new MoreCompayEmployeeAdapter(R.layout.layout_more_employee, bean.getData());
                        moreCompayEmployeeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                GetMoreEmployee.MoreEmployee item = moreCompayEmployeeAdapter.getData().get(position);
                                Intent intent = new Intent(MoreCampanyEmployeeActivity.this, PostCard3Activity.class);
                                intent.putExtra("uid", item.getUser_id() + "");
                                intent.putExtra("type", item.getType() + "");
                                startActivity(intent);
                            }
                        });
                        rv_content.setAdapter(moreCompayEmployeeAdapter);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MoreCampanyEmployeeActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_more_campany_employee;
    }

}
