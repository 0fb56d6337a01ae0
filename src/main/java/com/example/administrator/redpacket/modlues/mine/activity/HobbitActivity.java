/*
 * Lets the user pick occupations from a list fetched from the server and returns the choice to the
 * caller. loadData appends the fetched items to mList, and when the intent extra "type" is "0" it
 * preselects items listed in the caller's "hobbitId" extra. The adapter draws each item with a
 * checked or unchecked icon based on its selected flag. Taps toggle that flag, and the right
 * button joins the selected names and ids into comma-separated strings that are returned with
 * RESULT_OK.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HobbitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the adapter, the tap handler, the confirm button and loadData; the selected flag
     * on each item is the only selection state.
     */
    List<GetNewTrade.NewTradeBean> mList = new ArrayList<>();
    ListView mListView;
    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // Reuses convertView when one is passed in and inflates a new row only otherwise; the icon
        // is set in both branches, so a recycled row never keeps the previous item's state.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.layout_hobbit, null);
            ImageView ivSelect = convertView.findViewById(R.id.iv_select);
            TextView tvContent = convertView.findViewById(R.id.tv_content);
            tvContent.setText(mList.get(position).getCname());
            if (mList.get(position).isSelected()) {
                ivSelect.setImageResource(R.mipmap.list_icon_choice_s);
            } else {
                ivSelect.setImageResource(R.mipmap.list_icon_choice_n);
            }
            return convertView;
        }
    };

    @Override
    protected void findViews() {
        mListView = findViewById(R.id.list_view);
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // wasSelected is read before the loop clears the others. In single mode with item
                // 2 selected, tapping item 5 clears 2 and then selects 5. Tapping 5 again reads
                // true, the loop clears 5, and it is set to false, so nothing stays selected.
                boolean wasSelected = mList.get(position).isSelected();
                // type "0" allows multiple selection, otherwise only one item stays selected
                for (GetNewTrade.NewTradeBean n : mList)
                    if (n.isSelected() && !"0".equals(getIntent().getStringExtra("type")))
                        n.setSelected(false);

                mList.get(position).setSelected(!wasSelected);
                mAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_right:
                String names = "";
                String id = "";
                // Names and ids are joined in list order. For example, selected A (id 3) and C (id
                // 7) give names = "A,C" and id = "3,7".
                boolean isFirst = true;
                for (GetNewTrade.NewTradeBean n : mList)
                    if (n.isSelected()) {
                        if (isFirst) {
                            isFirst = false;
                            names += n.getCname();
                            id += n.getId();
                        } else {
                            names += "," + n.getCname();
                            id += "," + n.getId();
                        }
                    }
                // Empty names means nothing is selected; the screen stays open.
                if (TextUtils.isEmpty(names)) {
                    ToastUtil.showToast(this, "请选择职业");
                    return;
                }
                // The "hobbitId" extra uses the same comma-joined format that loadData splits, so
                // a caller can pass it back in to restore this choice.
                Intent intent = new Intent();
                intent.putExtra("hobbit", names);
                intent.putExtra("hobbitId", id);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.m_back:
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        // Both the top bar and the status bar take the app's main colour, which must be a string
        // that Color.parseColor accepts.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        OkGo.get("https://api.example/Api/Trade/Lists.html")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.i("tag", result);
                        try {
                            Gson gson = new Gson();
                            GetNewTrade getNewTrade = gson.fromJson(result, GetNewTrade.class);
                            // Items are appended, so every successful load adds to whatever mList
                            // already holds.
                            mList.addAll(getNewTrade.getData());
                            // Preselection applies only in type "0" mode. An empty or missing
                            // "hobbitId" selects every item. Otherwise the value is split on
                            // commas and an item is selected when its id equals one of the parts,
                            // so "3,7" selects ids 3 and 7 and leaves the rest as they are. These
                            // are the same objects just added to mList, so the flags appear in the
                            // list.
                            if ("0".equals(getIntent().getStringExtra("type"))) {
                                String hobbitId = getIntent().getStringExtra("hobbitId");
                                if (TextUtils.isEmpty(hobbitId)) {
                                    for (GetNewTrade.NewTradeBean n : getNewTrade.getData()) {
                                        n.setSelected(true);
                                    }
                                } else {
                                    for (GetNewTrade.NewTradeBean n : getNewTrade.getData()) {
                                        String[] ids = hobbitId.split(",");
                                        for (String s1 : ids)
                                            if (s1.equals(n.getId())) {
                                                n.setSelected(true);
                                                break;
                                            }
                                    }
                                }
                            }
                            // Any exception while parsing or preselecting, including a null data
                            // list, leads to an error toast instead of a refresh.
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(HobbitActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(HobbitActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_hobbit;
    }
}
