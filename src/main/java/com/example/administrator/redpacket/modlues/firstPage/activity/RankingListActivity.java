/*
 * Shows two leaderboards, one per radio tab, both fetched from the same rank endpoint and each
 * split into a three-slot podium at the top and a scrolling list for the rest. loadData sends both
 * requests at once. Each response moves up to three leading entries into its podium list and the
 * remainder into its adapter's list, then redraws the podium only if its own tab is the checked
 * one. The radio listener swaps the RecyclerView adapter and redraws the podium from the matching
 * podium list. Tapping a podium slot or a row opens a profile screen for logged-in users and the
 * login screen otherwise.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.RankingListAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetRankingListBean;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RankingListActivity extends BaseActivity {
    RadioGroup mRadioGroup;
    RecyclerView mRecyclerView;

    TextView tvName1;
    TextView tvName2;
    TextView tvName3;
    TextView tvMoney1;
    TextView tvMoney2;
    TextView tvMoney3;
    ImageView ivRank1;
    ImageView ivRank2;
    ImageView ivRank3;
    ImageView ivhead1;
    ImageView ivhead2;
    ImageView ivhead3;

    View llRank1;
    View llRank2;
    View llRank3;

    /**
     * mList1 and mList2 are the row data of mAdapter1 and mAdapter2, which are built here with
     * these list objects. They must therefore be filled in place (addAll), never replaced, or
     * notifyDataSetChanged would not show the new rows.
     */
    List<GetRankingListBean.DataBean> mList1 = new ArrayList<>();
    RankingListAdapter mAdapter1 = new RankingListAdapter(R.layout.layout_ranking_list, mList1);
    List<GetRankingListBean.DataBean> mList2 = new ArrayList<>();
    RankingListAdapter mAdapter2 = new RankingListAdapter(R.layout.layout_ranking_list, mList2);
    /**
     * mList3 and mList4 hold the podium entries (at most three) for the type "1" and type "2"
     * rankings, in rank order.
     */
    List<GetRankingListBean.DataBean> mList3 = new ArrayList<>();
    List<GetRankingListBean.DataBean> mList4 = new ArrayList<>();
    /**
     * One loading dialog per request, so each request's callback dismisses only its own indicator.
     */
    SpotsDialog mDialog1;
    SpotsDialog mDialog2;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ranking_list;
    }

    @Override
    protected void findViews() {
        // init, initEvent, loadData and setTop all dereference these fields, so this lookup must
        // have run before any of them.
        mRadioGroup = findViewById(R.id.radio_group);
        mRecyclerView = findViewById(R.id.recycler_view);

        tvName1 = findViewById(R.id.tv_name_1);
        tvName2 = findViewById(R.id.tv_name_2);
        tvName3 = findViewById(R.id.tv_name_3);
        tvMoney1 = findViewById(R.id.tv_money_1);
        tvMoney2 = findViewById(R.id.tv_money_2);
        tvMoney3 = findViewById(R.id.tv_money_3);
        ivRank1 = findViewById(R.id.iv_rank_1);
        ivRank2 = findViewById(R.id.iv_rank_2);
        ivRank3 = findViewById(R.id.iv_rank_3);
        ivhead1 = findViewById(R.id.iv_head_1);
        ivhead2 = findViewById(R.id.iv_head_2);
        ivhead3 = findViewById(R.id.iv_head_3);

        // These containers are the podium click targets; setTop attaches their listeners.
        llRank1 = findViewById(R.id.ll_rank_1);
        llRank2 = findViewById(R.id.ll_rank_2);
        llRank3 = findViewById(R.id.ll_rank_3);
    }

    @Override
    protected void initEvent() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Only these two ids are handled; any other checked id leaves the adapter and the
                // podium as they were.
                switch (checkedId) {
                    case R.id.rb_popularize:
                        mRecyclerView.setAdapter(mAdapter1);
                        // If this tab's response has not arrived yet, mList3 is empty and all
                        // podium slots are hidden; the response callback redraws the podium once
                        // it arrives.
                        setTop(mList3);
                        break;
                    case R.id.rb_receive:
                        mRecyclerView.setAdapter(mAdapter2);
                        setTop(mList4);
                        break;
                }
            }
        });

        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Login gate: the status must equal "1". A null, empty or other value opens
                // LoginActivity instead. The same check guards the podium slots in setTop.
                String status = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PostCard3Activity.class);
                    // position indexes mList1 directly, which holds because mList1 is this
                    // adapter's data; the entry's uid and user type travel as the "uid" and "type"
                    // extras.
                    intent.putExtra("uid", mList1.get(position).getUid());
                    intent.putExtra("type", mList1.get(position).getUser_type());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });

        // Same gate and extras as the first tab, read from mList2.
        mAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                String status = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PostCard3Activity.class);
                    intent.putExtra("uid", mList2.get(position).getUid());
                    intent.putExtra("type", mList2.get(position).getUser_type());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });
    }

    @Override
    protected void init() {
        // Color.parseColor throws IllegalArgumentException if the main color string is not in a
        // recognised color format.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar1).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        // The first tab's adapter is attached before any radio change, so its rows show by
        // default.
        mRecyclerView.setAdapter(mAdapter1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
    }

    @Override
    protected void loadData() {
        // Both dialogs are shown together, and each stays up until its own request's callback
        // dismisses it.
        mDialog1 = SpotsUtils.getSpotsDialog(this);
        mDialog1.show();
        mDialog2 = SpotsUtils.getSpotsDialog(this);
        mDialog2.show();
        // The type "1" request feeds mList1 and mList3; tag(this) marks the request with the
        // activity, which OkGo can use to cancel by tag.
        OkGo.post("https://mp.example/api/redpaper/rank.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is run through StringUtil.decode before JSON parsing, and the
                        // decoded text is what gets logged and parsed.
                        String decode = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + decode);
                        Gson gson = new Gson();
                        List<GetRankingListBean.DataBean> data;
                        // A parse failure shows the error toast and dismisses the dialog, and it
                        // returns before either list is touched.
                        try {
                            data = gson.fromJson(decode, GetRankingListBean.class).getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(RankingListActivity.this);
                            mDialog1.dismiss();
                            return;
                        }
                        mDialog1.dismiss();
                        // Repeated remove(0) keeps rank order, because each removal shifts the
                        // next entry to index 0. Example: 5 entries put entries 0, 1 and 2 into
                        // mList3 and leave 3 and 4 for the list. With 2 entries, mList3 gets both
                        // and mList1 gets nothing.
                        if (data.size() > 2) {
                            mList3.add(data.remove(0));
                            mList3.add(data.remove(0));
                            mList3.add(data.remove(0));
                        } else if (data.size() > 1) {
                            mList3.add(data.remove(0));
                            mList3.add(data.remove(0));
                        } else if (data.size() > 0) {
                            mList3.add(data.remove(0));
                        }
                        // The lists are never cleared here, so another successful response would
                        // append after the entries already present.
                        mList1.addAll(data);
                        mAdapter1.notifyDataSetChanged();
                        // Only the type "1" podium is drawn here, and only while the second tab is
                        // not shown. The type "2" podium is drawn by its own response or when its
                        // tab is selected.
                        if (mRadioGroup.getCheckedRadioButtonId() != R.id.rb_receive) {
                            setTop(mList3);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(RankingListActivity.this);
                        mDialog1.dismiss();
                    }
                });

        OkGo.post("https://mp.example/api/redpaper/rank.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type", "2")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + decode);
                        // Unlike the type "1" callback, this dismisses the dialog before parsing,
                        // so it is dismissed on both success and parse failure.
                        mDialog2.dismiss();
                        Gson gson = new Gson();
                        List<GetRankingListBean.DataBean> data;
                        try {
                            data = gson.fromJson(decode, GetRankingListBean.class).getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(RankingListActivity.this);
                            return;
                        }
                        // Same split as above: up to three leading entries go to mList4, and the
                        // rest stay in data for mList2.
                        if (data.size() > 2) {
                            mList4.add(data.remove(0));
                            mList4.add(data.remove(0));
                            mList4.add(data.remove(0));
                        } else if (data.size() > 1) {
                            mList4.add(data.remove(0));
                            mList4.add(data.remove(0));
                        } else if (data.size() > 0) {
                            mList4.add(data.remove(0));
                        }
                        mList2.addAll(data);
                        mAdapter2.notifyDataSetChanged();
                        // Mirrors the check in the type "1" callback: the type "2" podium is drawn
                        // only while its tab is checked.
                        if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_receive) {
                            setTop(mList4);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(RankingListActivity.this);
                        mDialog2.dismiss();
                    }
                });
    }


    /**
     * Fills podium slots 1 to 3 from list indexes 0 to 2 and hides, with GONE, all four views of
     * each slot beyond the list size; entries past index 2 are ignored. Example: a list of size 2
     * fills slots 1 and 2 and hides slot 3. The three slot listeners are replaced on every call
     * and capture this list, so podium taps always refer to the list drawn last.
     */
    public void setTop(final List<GetRankingListBean.DataBean> list) {
        if (list.size() > 2) {
            tvName1.setText(list.get(0).getNickname());
            tvMoney1.setText(list.get(0).getMoney());
            ivRank1.setVisibility(View.VISIBLE);
            tvName1.setVisibility(View.VISIBLE);
            tvMoney1.setVisibility(View.VISIBLE);
            ivhead1.setVisibility(View.VISIBLE);
            // Glide loads the avatar URL, crops it through CircleTransform and puts the result
            // into the first head view.
            Glide.with(this).load(list.get(0).getAvatar()).transform(new CircleTransform(this)).into(ivhead1);

            tvName2.setText(list.get(1).getNickname());
            tvMoney2.setText(list.get(1).getMoney());
            ivRank2.setVisibility(View.VISIBLE);
            tvName2.setVisibility(View.VISIBLE);
            tvMoney2.setVisibility(View.VISIBLE);
            ivhead2.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(1).getAvatar()).transform(new CircleTransform(this)).into(ivhead2);

            tvName3.setText(list.get(2).getNickname());
            tvMoney3.setText(list.get(2).getMoney());
            ivRank3.setVisibility(View.VISIBLE);
            tvName3.setVisibility(View.VISIBLE);
            tvMoney3.setVisibility(View.VISIBLE);
            ivhead3.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(2).getAvatar()).transform(new CircleTransform(this)).into(ivhead3);
        } else if (list.size() > 1) {
            tvName1.setText(list.get(0).getNickname());
            tvMoney1.setText(list.get(0).getMoney());
            ivRank1.setVisibility(View.VISIBLE);
            tvName1.setVisibility(View.VISIBLE);
            tvMoney1.setVisibility(View.VISIBLE);
            ivhead1.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(0).getAvatar()).transform(new CircleTransform(this)).into(ivhead1);

            tvName2.setText(list.get(1).getNickname());
            tvMoney2.setText(list.get(1).getMoney());
            ivRank2.setVisibility(View.VISIBLE);
            tvName2.setVisibility(View.VISIBLE);
            tvMoney2.setVisibility(View.VISIBLE);
            ivhead2.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(1).getAvatar()).transform(new CircleTransform(this)).into(ivhead2);

            // Hiding the unused slot is needed because an earlier call with a longer list may have
            // left it visible with stale text and avatar.
            ivRank3.setVisibility(View.GONE);
            tvName3.setVisibility(View.GONE);
            tvMoney3.setVisibility(View.GONE);
            ivhead3.setVisibility(View.GONE);
        } else if (list.size() > 0) {
            tvName1.setText(list.get(0).getNickname());
            tvMoney1.setText(list.get(0).getMoney());
            ivRank1.setVisibility(View.VISIBLE);
            tvName1.setVisibility(View.VISIBLE);
            tvMoney1.setVisibility(View.VISIBLE);
            ivhead1.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(0).getAvatar()).transform(new CircleTransform(this)).into(ivhead1);

            ivRank2.setVisibility(View.GONE);
            tvName2.setVisibility(View.GONE);
            tvMoney2.setVisibility(View.GONE);
            ivhead2.setVisibility(View.GONE);
            ivRank3.setVisibility(View.GONE);
            tvName3.setVisibility(View.GONE);
            tvMoney3.setVisibility(View.GONE);
            ivhead3.setVisibility(View.GONE);
        } else {
            // Empty list: every slot is hidden, which is also what a tab shows before its response
            // arrives.
            ivRank1.setVisibility(View.GONE);
            tvName1.setVisibility(View.GONE);
            tvMoney1.setVisibility(View.GONE);
            ivhead1.setVisibility(View.GONE);
            ivRank2.setVisibility(View.GONE);
            tvName2.setVisibility(View.GONE);
            tvMoney2.setVisibility(View.GONE);
            ivhead2.setVisibility(View.GONE);
            ivRank3.setVisibility(View.GONE);
            tvName3.setVisibility(View.GONE);
            tvMoney3.setVisibility(View.GONE);
            ivhead3.setVisibility(View.GONE);
        }

        llRank1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the child views are hidden, not the container, so an empty slot stays
                // clickable; this size check makes the tap do nothing.
                if (list.size() < 1) {
                    return;
                }
                String status = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PostCard3Activity.class);
                    intent.putExtra("uid", list.get(0).getUid());
                    intent.putExtra("type", list.get(0).getUser_type());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });

        llRank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 2 needs at least two entries, and slot 3 below needs three, before its
                // index is read.
                if (list.size() < 2) {
                    return;
                }
                String status = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PostCard3Activity.class);
                    intent.putExtra("uid", list.get(1).getUid());
                    intent.putExtra("type", list.get(1).getUser_type());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });

        llRank3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.size() < 3) {
                    return;
                }
                String status = NewUserInfo.getInstance().getStatus();
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    Intent intent = new Intent(RankingListActivity.this, PostCard3Activity.class);
                    intent.putExtra("uid", list.get(2).getUid());
                    intent.putExtra("type", list.get(2).getUser_type());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RankingListActivity.this, LoginActivity.class));
                }
            }
        });
    }
}
