/*
 * Builds the Messages list from one fixed system row followed by conversation rows read back from
 * ChatLogDao after each fetch. init places the system row once. loadData runs loadCount, which
 * updates that row's count and text in place, and loadConversations, which stores new
 * conversations, clears stale unread badges and rebuilds mList with the system row first. Both
 * requests change the shared mList and systemBean in their callbacks and then redraw through the
 * adapter. Each request is tagged with the fragment, and those tags are cancelled in onDestroy.
 */
package com.example.administrator.redpacket.modlues.chat.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.dao.ChatLogDao;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.SystemMessage2Activity;
import com.example.administrator.redpacket.modlues.chat.adapter.MessageAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.Message1Bean;
import com.example.administrator.redpacket.modlues.chat.bean.Message2Bean;
import com.example.administrator.redpacket.modlues.chat.bean.MessageBean;
import com.example.administrator.redpacket.modlues.chat.bean.NewMessgeCountBean;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The Messages tab: the system-message row, then my recent private and group conversations with
 * their unread counts. Conversations with new messages come from api/Notify/noread.html and are
 * kept in ChatLogDao, so read ones stay listed.
 */
public class MessageFragment extends BaseFragment {
    RecyclerView mRecyclerView;
    /**
     * Backing list of the adapter; the positions given to the click listeners index into it, and
     * systemBean sits at index 0 once init has run.
     */
    List<MessageBean> mList = new ArrayList<>();
    MessageAdapter adapter = new MessageAdapter(mList);
    /**
     * One system row reused across reloads, so loadCount can update it in place even after
     * loadConversations rebuilds mList.
     */
    Message1Bean systemBean = new Message1Bean();
    /**
     * Cleared by the first onResume; while it is true, a resume triggers no reload.
     */
    boolean first = true;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void findViews(View rootView) {
        // Color.parseColor throws IllegalArgumentException if App.getMainColor returns a string it
        // cannot parse.
        rootView.findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 1, getResources().getColor(R.color.line_color)));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void init() {
        // Item type 1 marks the system row, and open uses it to tell this row from conversation
        // rows, which are type 2.
        systemBean.setItemType(1);
        systemBean.setTitle("系统消息");
        // Starts at "0" until loadCount's reply replaces it.
        systemBean.setNewCount("0");
        systemBean.setImage(R.mipmap.message_gray_0);
        mList.add(systemBean);
    }

    @Override
    protected void initEvent() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                open(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Chat "2" marks a group; for a group, the child click acts like a row click, and
                // otherwise it opens the other user's card using object_uid and user_type.
                Message2Bean bean = (Message2Bean) mList.get(position);
                if ("2".equals(bean.getChat())) {
                    open(position);
                } else {
                    Intent intent = new Intent(getActivity(), PostCard3Activity.class);
                    intent.putExtra("uid", bean.getObject_uid());
                    intent.putExtra("type", bean.getUser_type());
                    startActivity(intent);
                }
            }
        });
    }

    /** Opens the system messages, or the conversation, whose unread count is then cleared. */
    private void open(int position) {
        // The system row has no unread state to clear here, so it only opens the system-message
        // screen.
        if (mList.get(position).getItemType() == 1) {
            startActivity(new Intent(getActivity(), SystemMessage2Activity.class));
            return;
        }
        Message2Bean bean = (Message2Bean) mList.get(position);
        // Clears the unread flags both in memory and in ChatLogDao before leaving, so the list
        // redraws without a badge and the next loadConversations reads newnum "0".
        bean.setNewnum("0");
        bean.setIsnew("0");
        ChatLogDao.updata(getActivity(), NewUserInfo.getInstance().getUid(), bean);
        adapter.notifyDataSetChanged();
        Intent intent;
        // Chat "2" opens a group chat keyed by qid; any other value is treated as a private chat
        // keyed by object_uid.
        if ("2".equals(bean.getChat())) {
            intent = new Intent(getActivity(), GroupChatActivity.class);
            intent.putExtra("group_id", bean.getQid());
            intent.putExtra("group_name", bean.getQname());
        } else {
            intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra(ChatActivity.TOUID, bean.getObject_uid());
            intent.putExtra(ChatActivity.NAME, bean.getObject_nickname());
            intent.putExtra(ChatActivity.HEAD, bean.getObject_avatar());
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // the first load comes with the view; later resumes (back from a chat) reload
        if (first) {
            // Only the very first resume is skipped.
            first = false;
        } else {
            loadData();
        }
    }

    @Override
    protected void requestNetData() {
    }

    /** The tab needs a logged-in user. */
    public void checkLogin() {
        // Any status other than "1", null included, starts LoginActivity on top, while this
        // fragment stays where it is.
        if (!"1".equals(NewUserInfo.getInstance().getStatus())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /** A chat message came over the socket. */
    public void receive(SocketDataBean socketBean) {
        // The frame's content is not used; the whole conversation list is fetched again instead.
        loadConversations();
    }

    /** Something came over the socket: the counts of the system row may have changed. */
    public void systemMessage() {
        loadCount();
    }

    @Override
    public void loadData() {
        // The two requests run independently, and their callbacks may arrive in either order,
        // because loadCount touches only systemBean while loadConversations rebuilds mList around
        // that same object.
        loadCount();
        loadConversations();
    }

    private void loadCount() {
        // Without a logged-in user, no request is sent.
        if (!"1".equals(NewUserInfo.getInstance().getStatus())) return;
        OkGo.get("https://api.redpacket.example/api/Notify/check_new.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // The raw reply goes through StringUtil.decode, and its data object is
                            // then mapped to NewMessgeCountBean; if anything fails to parse, the
                            // error is printed and the row keeps its previous count and text.
                            NewMessgeCountBean count = new Gson().fromJson(new JSONObject(StringUtil.decode(s)).getJSONObject("data").toString(), NewMessgeCountBean.class);
                            systemBean.setNewCount(count.getSystem_count() + "");
                            systemBean.setContent(count.getSystem_text());
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loadConversations() {
        if (!"1".equals(NewUserInfo.getInstance().getStatus())) return;
        OkGo.post("https://api.redpacket.example/api/Notify/noread.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.i("tag", decode);
                        try {
                            // data must be a JSON array; if it is missing or not an array, a
                            // JSONException is thrown and caught, and the list is left as it was.
                            List<Message2Bean> news = new Gson().fromJson(new JSONObject(decode).getJSONArray("data").toString(),
                                    new TypeToken<List<Message2Bean>>() {}.getType());
                            String uid = NewUserInfo.getInstance().getUid();
                            // Keys of the conversations the server still reports as unread.
                            Set<String> unread = new HashSet<>();
                            for (Message2Bean bean : news) {
                                ChatLogDao.insert(getActivity(), uid, bean);
                                // Each key is the chat type plus an id, using object_uid for
                                // private chats ("1") and qid otherwise; for example, a private
                                // chat with uid 42 gives "1:42" and group 7 gives "2:7".
                                unread.add(bean.getChat() + ":" + ("1".equals(bean.getChat()) ? bean.getObject_uid() : bean.getQid()));
                            }
                            // All stored rows for this user, covering both the ones just inserted
                            // and the ones already read.
                            List<Message2Bean> rows = ChatLogDao.select(getActivity(), uid);
                            for (Message2Bean row : rows) {
                                // Type 2 marks a conversation row for the adapter and for open.
                                row.setItemType(2);
                                // read elsewhere (e.g. in a chat opened from the friend list)
                                if (!"0".equals(row.getNewnum()) && !unread.contains(row.getChat() + ":" + ("1".equals(row.getChat()) ? row.getObject_uid() : row.getQid()))) {
                                    // For example, a stored row showing newnum "3" whose key is
                                    // absent from unread is reset to "0" and written back to the
                                    // store.
                                    row.setNewnum("0");
                                    row.setIsnew("0");
                                    ChatLogDao.updata(getActivity(), uid, row);
                                }
                            }
                            // The list is rebuilt in place rather than replaced, because the
                            // adapter was created with this same list object.
                            mList.clear();
                            mList.add(systemBean);
                            mList.addAll(rows);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, so no callback updates the list after
        // the fragment is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
