/*
 * Shows groups from the server in a RecyclerView. loadData posts the user's token, decodes the
 * reply, parses it into a GetGroupBean and refills the adapter's list in place. initEvent sends a
 * tap either back to the host GroupActivity or into a GroupChatActivity, depending on the send
 * argument. Requests are tagged with the fragment so that onDestroy can cancel them.
 */
package com.example.administrator.redpacket.modlues.chat.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.chat.activity.GroupActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupChatActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.GroupItemAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetGroupBean;
import com.example.administrator.redpacket.modlues.chat.bean.GroupBean;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lists the groups the current user belongs to.
 */
public class GroupFragment extends BaseFragment {


    /**
     * The adapter is built on this exact list instance, so updates must change it in place.
     * Assigning a new list would leave the adapter showing the old one.
     */
    List<GroupBean> groupItems = new ArrayList<>();
    GroupItemAdapter groupItemAdapter = new GroupItemAdapter(groupItems);
    boolean first = true;

    @Override
    protected void findViews(View mView) {
        RecyclerView mRecyclerView = mView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 1, getActivity().getResources().getColor(R.color.line_color)));
        mRecyclerView.setAdapter(groupItemAdapter);
    }


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_group;
    }

    @Override
    protected void requestNetData() {
    }

    @Override
    protected void initEvent() {
        groupItemAdapter.addOnItemClickListener(new GroupItemAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View itemView, List groupItems, int position) {
                // When send is true, the host must be a GroupActivity, because the activity is
                // cast before Send receives the qid, qname and headimg. Otherwise a chat screen
                // opens with group_id and group_name extras.
                if (getArguments().getBoolean("send", false)) {
                    ((GroupActivity) getActivity()).Send(GroupFragment.this.groupItems.get(position).getQid(), GroupFragment.this.groupItems.get(position).getQname(), GroupFragment.this.groupItems.get(position).getHeadimg());
                }else {
                    Intent intent = new Intent(getActivity(), GroupChatActivity.class);
                    intent.putExtra("group_id", GroupFragment.this.groupItems.get(position).getQid());
                    intent.putExtra("group_name", GroupFragment.this.groupItems.get(position).getQname());
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // skip the first resume; data is loaded initially elsewhere
        if (first) {
            first = false;
        } else {
            loadData();
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void loadData() {
        OkGo.post("https://chat.example/api/qun/myLists.html")
                .tag(this).params("token", NewUserInfo.getInstance().getToken(), new boolean[0]).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Gson parses the decoded text, and that decoded text is also what gets logged.
                s = StringUtil.decode(s);
                LogUtil.i("tag",s);
                GetGroupBean getQunBean;
                try {
                    getQunBean = new Gson().fromJson(s, GetGroupBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure returns before the clear, so the groups already shown stay
                    // on screen.
                    return;
                }
                // Clearing and then adding replaces the contents rather than appending, so
                // repeated resumes do not duplicate entries.
                groupItems.clear();
                groupItems.addAll(getQunBean.getData());
                groupItemAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
