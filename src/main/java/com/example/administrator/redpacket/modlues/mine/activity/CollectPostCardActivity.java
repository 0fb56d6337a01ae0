/*
 * Lists the user's collected postcards in a RecyclerView, grouped under letter keys, with search,
 * a type filter, and a manage mode for deleting several cards at once. loadData sends the current
 * type and keyword, clears mList and refills it group by group through addFriend, which tags each
 * card with its letter. The side index bar then scrolls to the first card with the touched letter.
 * The manage button sets each card's open flag, so that taps toggle its delete flag, and the
 * delete button posts the flagged ids and drops them locally when the reply code is "0". mList is
 * created in init and is shared by the adapter and every handler, so all of them rely on init
 * having run first.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.MyCollectPostcardAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetCollectPostcard;
import com.example.administrator.redpacket.modlues.mine.been.GetPostCardType;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.SideIndexBar;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectPostCardActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView mRecyclerView;
    MyCollectPostcardAdapter mCardAdapter;
    View rl_delete;
    TextView tvRight;
    TextView tv_all;
    TextView tv_type;
    SideIndexBar sib;
    EditText et_content;

    /**
     * Flat list that the adapter holds by reference. Updates are made in place (clear, add,
     * removeAll) and followed by notifyDataSetChanged; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<GetCollectPostcard.CollectPostcard> mList;
    /**
     * Pending choice in the type dialog. It only reaches tv_type and type when OK is pressed.
     */
    String  tempType = "全部";

    List<GetPostCardType.TradeBean> trade;

    /**
     * A label's position in this list is the type code sent to the server. For example, "商家" at
     * index 2 becomes type "2", and the first label gives "0", the same as the initial value of
     * type.
     */
    List<String> typeList = new ArrayList<>();

    {
        typeList.add("全部");
        typeList.add("个人");
        typeList.add("商家");
        typeList.add("企业");
    }

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        rl_delete = findViewById(R.id.rl_delete);
        tvRight = findViewById(R.id.m_right);
        tv_all = findViewById(R.id.tv_all);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_all).setOnClickListener(this);
        tv_type = findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        et_content = findViewById(R.id.et_content);
        sib = findViewById(R.id.sib);
    }



    /**
     * Makes the empty-list check and reset in showDialog run only on the first opening of the
     * dialog.
     */
    boolean firstOpen = true;

    /**
     * Builds and shows a bottom-sheet dialog with a wheel of typeList labels. OK commits the
     * wheel's last label into tv_type and type and reloads the list; cancel only closes the
     * dialog.
     */
    private void showDialog(Context context, final @LayoutRes int layoutId) {
        // On the first open only, the list is checked. Each open then sets the pending choice to
        // the label the wheel starts on, so a selection made before a cancel is not kept.
        if (firstOpen) {
            firstOpen = false;
            if (typeList.size() <= 0) {
                ToastUtil.showToast(this, "年龄参数错误");
                return;
            }
            tempType = typeList.get(0);
        }
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View contentView = View.inflate(context, layoutId, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                tv_type.setText(tempType);
                // indexOf turns the chosen label back into its numeric code, e.g. "企业" gives "3".
                type = typeList.indexOf(tempType) + "";
                loadData();
            }
        });
        WheelView wheelView = contentView.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(2);
        wheelView.setItems(typeList);
        // Starts the wheel on the label now shown in tv_type. indexOf gives -1 if that text is not
        // in typeList.
        int typeIndex = typeList.indexOf(tv_type.getText().toString());
        wheelView.setSeletion(typeIndex);
        // If tv_type's text is not in typeList, the pending choice falls back to the first label,
        // so pressing OK without scrolling still commits a valid type.
        tempType = typeIndex != -1 ? typeList.get(typeIndex) : (typeList.isEmpty() ? tempType : typeList.get(0));
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            // Fires as the wheel settles on an item. It only updates the pending choice, and the
            // next opening resets it at the line above.
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempType = item;
            }
        });
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // The dialog spans the full width and sits at the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * 侧滑索引和搜索框监听
     */
    @Override
    protected void initEvent() {
        // Linear scan for the first card whose key matches the touched letter. addFriend appends
        // each letter's cards together, so the first match is the top of that group. A letter with
        // no cards causes no scroll.
        sib.setOnIndexChangedListener(new SideIndexBar.OnIndexTouchedChangedListener() {
            @Override
            public void onIndexChanged(String s, int position) {
                for (int i = 0; i < mList.size(); i++) {
                    if (s.equals(mList.get(i).getKey())) {
                        mRecyclerView.scrollToPosition(i);
                        break;
                    }
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reloads with the full current text. When the text is cleared, keyword
                // becomes empty and loadData then omits the keyword parameter.
                keyword = editable.toString();
                loadData();
            }
        });
    }

    int page = 1;
    /**
     * Type code sent by loadData; set from the dialog as the index of the chosen label.
     */
    String type = "0";
    /**
     * Search text; sent only when non-empty.
     */
    String keyword = "";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_type:
                showDialog(this, R.layout.dialog_year);
                break;
            case R.id.m_right:
                // Toggles manage mode. Leaving it clears both the open flag and the delete flag on
                // every card and resets the select-all icon. Entering it only sets the open flags.
                if (rl_delete.getVisibility() == View.VISIBLE) {
                    tvRight.setText("管理");
                    rl_delete.setVisibility(View.GONE);
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setOpen(false);
                        mList.get(i).setDelete(false);
                    }
                    tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect, 0, 0, 0);
                } else {
                    tvRight.setText("完成");
                    rl_delete.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setOpen(true);
                    }
                }
                mCardAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                // Asks for confirmation before any request is sent.
                new AlertDialog.Builder(this)
                        .setTitle("你确定删除")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                StringBuilder builder = new StringBuilder();
                                boolean isFirst = true;
                                final List<GetCollectPostcard.CollectPostcard> dlist = new ArrayList<>();
                                // Joins the ids of flagged cards with commas, e.g. flagged ids 5
                                // and 9 give "5,9". The same cards are kept in dlist so they can
                                // be removed locally after the server accepts the request.
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).isDelete()) {
                                        if (isFirst) {
                                            isFirst = false;
                                            builder.append(mList.get(i).getId());
                                        } else {
                                            builder.append(",");
                                            builder.append(mList.get(i).getId());
                                        }
                                        dlist.add(mList.get(i));
                                    }
                                }
                                final String carstr = builder.toString();
                                // No card is flagged, so a toast is shown and no request is made.
                                if (TextUtils.isEmpty(carstr)) {
                                    ToastUtil.showToast(CollectPostCardActivity.this, "请选择记录");
                                    return;
                                }
                                final SpotsDialog dialog2 = SpotsUtils.getSpotsDialog(CollectPostCardActivity.this);
                                dialog2.show();
                                // Disables the clicked view while the request runs so it cannot be
                                // sent twice. Both callbacks enable it again and close the
                                // progress dialog.
                                view.setEnabled(false);
                                OkGo.post("https://api.example/api/Business_card/delCollect.html")
                                        .tag(this)
                                        .params("token", NewUserInfo.getInstance().getToken())
                                        .params("ids", carstr)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                String body1 = StringUtil.decode(s);
                                                LogUtil.e("TAG", body1);
                                                Gson gson = new Gson();
                                                view.setEnabled(true);
                                                dialog2.dismiss();
                                                try {
                                                    JSONObject object = new JSONObject(body1);
                                                    String msg = object.getString("msg");
                                                    String code = object.getString("code");
                                                    // Cards are removed locally only when the reply code
                                                    // is "0". The server's msg is shown either way.
                                                    if (code.equals("0")) {
                                                        mList.removeAll(dlist);
                                                    }
                                                    ToastUtil.showToast(CollectPostCardActivity.this, msg);
                                                    mCardAdapter.notifyDataSetChanged();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }


                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                view.setEnabled(true);
                                                dialog2.dismiss();
                                                ToastUtil.showErrorToast(CollectPostCardActivity.this);
                                            }
                                        });
                            }
                        }).create().show();
                break;
            case R.id.tv_all:
                // If every card is already flagged, the tap clears all flags; otherwise it flags
                // all of them. With an empty list openAll stays true, so nothing changes and the
                // icon shows unselected.
                boolean openAll = true;
                for (int i = 0; i < mList.size(); i++) {
                    if (!mList.get(i).isDelete()) {
                        openAll = false;
                        break;
                    }
                }
                for (int i = 0; i < mList.size(); i++) {
                    if (openAll) {
                        mList.get(i).setDelete(false);
                    } else {
                        mList.get(i).setDelete(true);
                    }
                }
                if (openAll) {
                    tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect, 0, 0, 0);
                } else {
                    tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.select, 0, 0, 0);
                }
                mCardAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_collect_post_card;
    }

    @Override
    protected void init() {
        // Sets up the list and the theme colors, then creates mList and binds the adapter to it.
        // Handlers and load callbacks need mList to exist.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mList = new ArrayList<>();
        mCardAdapter = new MyCollectPostcardAdapter(R.layout.layout_collect_postcard, mList);
        mRecyclerView.setAdapter(mCardAdapter);
        mCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In manage mode a tap toggles the card's delete flag, and the select-all icon
                // then shows selected only when every card is flagged. Outside manage mode the tap
                // opens PostCard3Activity with the card's uid and type.
                if (mList.get(position).isOpen()) {
                    if (mList.get(position).isDelete()) {
                        mList.get(position).setDelete(false);
                    } else {
                        mList.get(position).setDelete(true);
                    }
                    adapter.notifyDataSetChanged();
                    boolean openAll = true;
                    for (int i = 0; i < mList.size(); i++) {
                        if (!mList.get(i).isDelete()) {
                            openAll = false;
                            break;
                        }
                    }
                    if (openAll) {
                        tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.select, 0, 0, 0);
                    } else {
                        tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect, 0, 0, 0);
                    }
                } else {
                    Intent intent = new Intent(CollectPostCardActivity.this, PostCard3Activity.class);
                    intent.putExtra("uid", mList.get(position).getUid());
                    intent.putExtra("type", mList.get(position).getType());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Requests the collected cards with the token, the stored coordinates, a fixed "c" value
        // and the current type. The keyword is appended only when it is non-empty.
        GetRequest request = OkGo.get("https://api.example/api/Business_card/collectList.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("lng", com.example.administrator.redpacket.App.mLongitude)
                .params("lat", com.example.administrator.redpacket.App.mLatitude)
                .params("c", "hpcard")
                .params("type", type);
        if (!TextUtils.isEmpty(keyword)) {
            request.params("keyword", keyword);
        }
        request
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String body1 = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + body1);
                        Gson gson = new Gson();
                        try {
                            // The list is cleared before parsing, so a failed parse leaves it
                            // empty. The outer catch still refreshes the adapter so the screen
                            // matches.
                            mList.clear();
                            GetCollectPostcard friends = gson.fromJson(body1, GetCollectPostcard.class);
                            // Groups are appended in the order of these calls, which keeps each
                            // key's cards next to each other for the side index scan.
                            addFriend(friends.getData().getA(), "A");
                            addFriend(friends.getData().getB(), "B");
                            addFriend(friends.getData().getC(), "C");
                            addFriend(friends.getData().getD(), "D");
                            addFriend(friends.getData().getE(), "E");
                            addFriend(friends.getData().getF(), "F");
                            addFriend(friends.getData().getG(), "G");
                            addFriend(friends.getData().getH(), "H");
                            addFriend(friends.getData().getI(), "I");
                            addFriend(friends.getData().getJ(), "J");
                            addFriend(friends.getData().getK(), "K");
                            addFriend(friends.getData().getL(), "L");
                            addFriend(friends.getData().getM(), "M");
                            addFriend(friends.getData().getN(), "N");
                            addFriend(friends.getData().getO(), "O");
                            addFriend(friends.getData().getP(), "P");
                            addFriend(friends.getData().getQ(), "Q");
                            addFriend(friends.getData().getR(), "R");
                            addFriend(friends.getData().getS(), "S");
                            addFriend(friends.getData().getT(), "T");
                            addFriend(friends.getData().getU(), "U");
                            addFriend(friends.getData().getW(), "W");
                            addFriend(friends.getData().getV(), "V");
                            addFriend(friends.getData().getX(), "X");
                            addFriend(friends.getData().getY(), "Y");
                            addFriend(friends.getData().getZ(), "Z");
                            // The "#" group is read from the raw JSON rather than through a
                            // getter. It has its own try so that a missing or malformed "#" array
                            // does not discard the letter groups already added.
                            try {
                                JSONObject object = new JSONObject(body1);
                                List<GetCollectPostcard.CollectPostcard> list1 = new ArrayList<>();
                                JSONArray jsonArray = object.getJSONObject("data").getJSONArray("#");
                                for (int i=0;i<jsonArray.length();i++){
                                    list1.add(gson.fromJson(jsonArray.getString(i),GetCollectPostcard.CollectPostcard.class));
                                }
                                addFriend(list1, "#");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The empty-state view is hidden only once the result has at least one
                            // card.
                            if (mList.size() > 0) {
                                findViewById(R.id.ll_empty).setVisibility(View.GONE);
                            }
                            mCardAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            mCardAdapter.notifyDataSetChanged();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(CollectPostCardActivity.this);
                    }
                });
    }

    /**
     * Appends one group to mList, tagging each card with the given key. A null group, meaning the
     * reply had no cards under that letter, is skipped.
     */
    private void addFriend(List<GetCollectPostcard.CollectPostcard> list2, String s) {
        if (list2 != null) {
            for (int i = 0; i < list2.size(); i++) {
                GetCollectPostcard.CollectPostcard friend = list2.get(i);
                friend.setKey(s);
                mList.add(friend);
            }
        }

    }
}
