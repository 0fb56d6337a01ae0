/*
 * Shows the user's browsing footprints as a paged list grouped under sticky headers, with a manage
 * mode for selecting and deleting entries. loadData flattens each response group into the shared
 * list and stamps every entry with its group's name and the current manage state. The sticky
 * decoration reads those names to decide where a header starts. The right title button toggles
 * manage mode by showing rl_delete and setting each entry's open flag. In that mode, row taps
 * toggle the entry's delete flag instead of opening PostCard3Activity; tv_all selects or clears
 * all entries, and tv_delete confirms and sends the selected ids for deletion.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.MyFootmaskAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetFootMark;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.ISticky;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.example.administrator.redpacket.widget.StickyItemDecorationForFootmark;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyFootmarkActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView mRecyclerView;

    /**
     * Flat list of footprints, with group order kept by appending groups in the order they arrive.
     * mFocus-style sharing applies: the adapter is built over it, and changes are followed by
     * notifyDataSetChanged.
     */
    ArrayList<GetFootMark.FootMark> list = new ArrayList<>();
    MyFootmaskAdapter adapter = new MyFootmaskAdapter(R.layout.layout_footmark,list);
    /**
     * Loading dialog shown in init. Both loadData callbacks dismiss it, so the first response of
     * either kind hides it.
     */
    SpotsDialog mDialog;
    /**
     * Next page to request, starting at 1. It goes up only after a reply parses.
     */
    int page = 1;
    /**
     * Its visibility serves as the manage-mode flag. onClick reads it to toggle the mode, and
     * loadData reads it so newly loaded entries match the current mode.
     */
    View rl_delete;
    TextView tvRight;
    TextView tv_all;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_footmark;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_all).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        rl_delete = findViewById(R.id.rl_delete);
        tvRight = findViewById(R.id.m_right);
        tv_all = findViewById(R.id.tv_all);
    }

    @Override
    protected void init() {
        mDialog = SpotsUtils.getSpotsDialog(this);
        mDialog.show();
        mRecyclerView.addItemDecoration(new StickyItemDecorationForFootmark(this, new ISticky() {
            @Override
            public boolean isFirstPosition(int position) {
                // Position 0 always starts a group. Any other position starts one when its name
                // differs from the previous entry's. Positions past the end of list, such as the
                // load-more footer, never do. For example, names A, A, B give true, false, true.
                if (position == 0) {
                    return true;
                } else {
                    if(position>list.size()-1){
                        return false;
                    }else{
                        if(list.get(position).getName().equals(list.get(position-1).getName())){
                            return false;
                        }else{
                            return true;
                        }
                    }
                }
            }

            @Override
            public String getGroupTitle(int position) {
                // Positions past the end of list get an empty title. Other positions get their
                // group name with a leading space.
                if(position>list.size()-1){
                    return "";
                }else {
                    return " " + list.get(position).getName();
                }
            }
        }));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        // At the end of the list the adapter calls loadData, which requests whatever page
        // currently holds.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

               // In manage mode a tap flips the entry's delete mark instead of navigating. The
               // all-selected icon is then recomputed from scratch.
               if(list.get(position).isOpen()){
                   if(list.get(position).isDelete()){
                       list.get(position).setDelete(false);
                   }else{
                       list.get(position).setDelete(true);
                   }
                   adapter.notifyDataSetChanged();

                   // isAll stays true only if every entry is marked. One unmarked entry switches
                   // tv_all's icon back to unselect.
                   boolean isAll = true;
                   for(int i=0;i<list.size();i++){
                       if(!list.get(i).isDelete()){
                           isAll = false;
                           break;
                       }
                   }

                   if(isAll){
                       tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.select,0,0,0);
                   }else{
                       tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect,0,0,0);
                   }

               }else{

                   // Outside manage mode a tap opens the footprint's page. The type extra comes
                   // from getType here, where the focus screen uses getUser_type.
                   Intent intent = new Intent(MyFootmarkActivity.this,PostCard3Activity.class);
                   intent.putExtra("uid",list.get(position).getUid());
                   intent.putExtra("type",list.get(position).getType());
                   startActivity(intent);
               }
            }
        });

    }

    @Override
    protected void loadData() {
        // Sends the token and page. The reply holds groups, each with a name and its own entries.
        OkGo.<String>post("https://mp.service.example/api/Footmark/myLists.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page",""+page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG",s);
                        Gson gson = new Gson();
                        mDialog.dismiss();
                        try{
                            GetFootMark getFootMark = gson.fromJson(s,GetFootMark.class);
                            int size = 0;
                            // Flattens groups into list, and size counts every entry across all
                            // groups. For example, groups of 4 and 3 entries give size 7, which is
                            // under 10, so paging ends.
                            for(int i=0;i<getFootMark.getData().size();i++){
                                for(int j=0;j<getFootMark.getData().get(i).getLists().size();j++){
                                    size++;
                                    GetFootMark.FootMark mark = getFootMark.getData().get(i).getLists().get(j);
                                    // Each entry carries its group's name, because list has no
                                    // separate group rows; the sticky decoration compares these
                                    // names.
                                    mark.setName(getFootMark.getData().get(i).getName());
                                    // Entries loaded while manage mode is on arrive already open,
                                    // so they can be selected straight away.
                                    mark.setOpen(rl_delete.getVisibility()==View.VISIBLE);

                                    list.add(mark);
                                }
                            }
                            // Fewer than 10 entries in total counts as the last page and stops
                            // load-more. Otherwise the footer returns to its idle state.
                            if(size<10){
                                adapter.loadMoreEnd(true);
                            }else{
                                adapter.loadMoreComplete();
                            }
                            adapter.notifyDataSetChanged();
                            page++;

                            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                                }
                            });

                        }catch (Exception e){
                            // A reply that does not parse puts the footer in its retry state. page
                            // stays unchanged, so a retry asks for the same page.
                            e.printStackTrace();
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mDialog.dismiss();
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(MyFootmarkActivity.this);
                    }
                });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                // Leaving manage mode clears both the open and delete flags on every entry and
                // resets tv_all's icon. No selection carries over into the next manage session.
                if(rl_delete.getVisibility()==View.VISIBLE){
                    tvRight.setText("管理");
                    rl_delete.setVisibility(View.GONE);
                    for(int i=0;i<list.size();i++){
                        list.get(i).setOpen(false);
                        list.get(i).setDelete(false);
                    }

                    tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect,0,0,0);
                }else{
                    // Entering manage mode only sets open. The delete flags were cleared when
                    // manage mode was last left.
                    tvRight.setText("完成");
                    rl_delete.setVisibility(View.VISIBLE);
                    for(int i=0;i<list.size();i++){
                        list.get(i).setOpen(true);

                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                // Nothing is sent until the positive button is pressed. The negative button only
                // closes the dialog.
                new AlertDialog.Builder(this).setTitle("你确定删除")
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Joins the ids of marked entries with commas. For
                                        // example, marked ids 5, 9 and 12 give "5,9,12". The same
                                        // entries go into dlist so they can be removed locally
                                        // once the server accepts.
                                        StringBuilder builder = new StringBuilder();
                                        boolean isFirst = true;
                                        List<GetFootMark.FootMark> dlist = new ArrayList<>();
                                        for(int i=0;i<list.size();i++){
                                            if(list.get(i).isDelete()){
                                                if(isFirst){
                                                    builder.append(list.get(i).getId());
                                                    isFirst = false;
                                                }else{
                                                    builder.append(",");
                                                    builder.append(list.get(i).getId());
                                                }

                                                dlist.add(list.get(i));
                                            }
                                        }

                                        String ids = builder.toString();
                                        // With nothing marked, only a toast is shown and no
                                        // request is sent.
                                        if(TextUtils.isEmpty(ids)){
                                            ToastUtil.showToast(MyFootmarkActivity.this,"请选择记录");
                                        }else{

                                            final SpotsDialog dialog1 = SpotsUtils.getSpotsDialog(MyFootmarkActivity.this);
                                            dialog1.show();
                                            // v is the tv_delete view that was clicked. It stays
                                            // disabled, with the loading dialog showing, until
                                            // either callback runs.
                                            v.setEnabled(false);

                                            OkGo.<String>post("https://mp.service.example/api/Footmark/del.html")
                                                    .tag(this)
                                                    .params("token", NewUserInfo.getInstance().getToken())
                                                    .params("ids", ids)
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(String s, Call call, Response response) {
                                                            s = StringUtil.decode(s);
                                                            LogUtil.e("TAG",s);
                                                            Gson gson = new Gson();
                                                            v.setEnabled(true);
                                                            dialog1.dismiss();
                                                            try{
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                String msg = jsonObject.getString("msg");
                                                                String code = jsonObject.getString("code");
                                                                // Entries are removed locally only when the code is
                                                                // "0". The server's message is toasted either way.
                                                                if(code.equals("0")){
                                                                    list.removeAll(dlist);
                                                                }

                                                                ToastUtil.showToast(MyFootmarkActivity.this,msg);

                                                                // Manage mode stays on after deleting, and the
                                                                // remaining entries keep their marks.
                                                                adapter.notifyDataSetChanged();

                                                            }catch (Exception e){
                                                                e.printStackTrace();
                                                                ToastUtil.showErrorToast(MyFootmarkActivity.this);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Call call, Response response, Exception e) {
                                                            super.onError(call, response, e);
                                                            v.setEnabled(true);
                                                            dialog1.dismiss();
                                                            ToastUtil.showErrorToast(MyFootmarkActivity.this);
                                                        }
                                                    });
                                        }


                                    }
                                }).create().show();
                break;
            case R.id.tv_all:
                // If every entry is already marked, all marks are cleared; otherwise all are set.
                // On an empty list isAll stays true, so only the icon changes, to unselect.
                boolean isAll = true;
                for(int i=0;i<list.size();i++){
                    if(!list.get(i).isDelete()){
                        isAll = false;
                        break;
                    }
                }

                for(int i=0;i<list.size();i++){
                    if(isAll){
                        list.get(i).setDelete(false);
                    }else{
                        list.get(i).setDelete(true);
                    }
                }

                if(isAll){
                    tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect,0,0,0);
                }else{
                    tv_all.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.select,0,0,0);
                }

                adapter.notifyDataSetChanged();
                break;
        }
    }
}
