/*
 * Shows a paged feed of posts under a header holding the current user's avatar, name and sign plus
 * an ad banner, with pull-to-refresh, a sort dialog, inline commenting and deletion of the user's
 * own replies. loadData resets page and the shared mList and builds a new FindAdapter with its
 * comment callbacks and header. It then requests the banner ads and calls downloadRedPacket for
 * page 1. Later pages come from the adapter's load-more callback, which calls downloadRedPacket
 * again with the advanced page. The scroll listener fades the toolbar in and picks the adapter's
 * video position, and lifecycle and visibility callbacks toggle the adapter's stop flag.
 */
package com.example.administrator.redpacket.modlues.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.firstPage.activity.RankingListActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.service.UpdateLocationService;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.SoftKeyBoardListener;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the BaseFragment hooks for layout, view lookup, events, init and data loading; loadData is
 * also re-entered from pull-to-refresh and from each option of the sort dialog.
 */
public class Find1Fragment extends BaseFragment {


    PtrClassicFrameLayout ptr_layout;
    RecyclerView recycler_view;
    EditText et_content;
    View llInput;
    ImageView ivSend;
    /**
     * Single backing list handed to every FindAdapter built in loadData; it is cleared and
     * refilled in place, so the callbacks' mList.indexOf calls always search the list the current
     * adapter shows.
     */
    final List<GetFindBean.FindBean> mList = new ArrayList<>();
    /**
     * Gives onResume, onDestroy and setUserVisibleHint a non-null adapter even if they run before
     * loadData; loadData swaps in a fresh instance on every reload, so code must read this field
     * rather than keep its own reference.
     */
    FindAdapter adapter = new FindAdapter(R.layout.layout_find_item, mList);
    /**
     * Next page to request, starting at 1; loadData resets it and it is advanced only after a page
     * parses, so a failed load-more retries the same page.
     */
    int page = 1;
    public static String type = "0";
    /**
     * Sort choice sent with every list request; it stays empty until an option in the order dialog
     * sets it to 0, 1 or 2.
     */
    String sid = "";
    Banner banner;
    ImageView ivHead;
    TextView tvName;
    TextView tvSingature;
    View iv_toobar_bg;
    View statuesBar;
    TextView m_title;
    LinearLayoutManager linearLayoutManager;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_find1;
    }

    @Override
    protected void findViews(View contentView) {
        ptr_layout = contentView.findViewById(R.id.ptr_layout);
        recycler_view = contentView.findViewById(R.id.recycler_view);
        et_content = contentView.findViewById(R.id.et_content);
        llInput = contentView.findViewById(R.id.ll_input);
        ivSend = contentView.findViewById(R.id.iv_send);
        iv_toobar_bg = contentView.findViewById(R.id.iv_toobar_bg);
        statuesBar = contentView.findViewById(R.id.status_view);
        m_title = contentView.findViewById(R.id.m_title);
        contentView.findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the adapter's stop flag before leaving for the publish screen;
                // notifyDataSetChanged rebinds the rows so they read the new flag.
                adapter.setStop_viedo(true);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), PublishFindActivity.class);
                intent.putExtra("isFindPublish", true);
                startActivity(intent);
            }
        });
        contentView.findViewById(R.id.m_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop-flag step as the publish button, done before opening the ranking
                // screen.
                adapter.setStop_viedo(true);
                adapter.notifyDataSetChanged();
                startActivity(new Intent(getActivity(), RankingListActivity.class));
            }
        });

        contentView.findViewById(R.id.m_left1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderDialog(getActivity());

            }
        });

    }

    /**
     * Builds a fresh dialog on each call. The cancel option only dismisses, leaving sid and the
     * list as they were, while each of the other three options reloads the feed from page 1.
     */
    private void showOrderDialog(Context mActivity) {
        final Dialog dialog = new Dialog(mActivity, R.style.dialog);
        View contentView = View.inflate(mActivity, R.layout.dialog_order, null);

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sid must be set before loadData, because loadData resets page and the list but
                // reads sid as it stands when downloadRedPacket builds its request.
                sid = "1";
                loadData();
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_complex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sid = "0";
                loadData();
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sid = "2";
                loadData();
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        // Width and height are set on the window after setContentView, and the window is anchored
        // to the bottom with the AnimBottom animations, so the dialog shows as a full-width panel
        // at the screen bottom.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        dialog.show();


    }

    @Override
    protected void initEvent() {
        // One listener does two jobs on every scroll: it drives the toolbar fade from the header's
        // offset, and it hands the adapter's video position to whichever row is mostly on screen.
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Rows are rebound only after scrolling stops, and only when the adapter reports a
                // changed video position, so scrolling itself never triggers a full redraw.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter.isChangePotion()) {
                        adapter.notifyDataSetChanged();
                        adapter.setStop_viedo(false);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // y is how far position 0, the header row, has moved above the list top; once any
                // later row is first visible, y is pinned at 1000 so the fade below saturates.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int y = 0;
                boolean isLayoutManager = layoutManager instanceof LinearLayoutManager;
                if (isLayoutManager) {
                    int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    //如果为第一条，获取其距离顶部的距离，判断是否滑动到顶部
                    if (position > 0)
                        y = 1000;
                    else
                        y = -layoutManager.findViewByPosition(0).getTop();

                }
                LogUtil.i("tag", "y:" + y);
                // Maps y from 20 to 100 linearly onto 0 to 255. For example, y=20 gives 0, y=60
                // gives 127.5 (view alpha 0.5) and y=100 gives 255, while the pinned 1000 clamps
                // to 255 and a negative y clamps to 0.
                float alpha = (y * 1.0f - 20f) / 80f * 255f;
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 255) {
                    alpha = 255;
                }
                // Toolbar background, status strip and title fade together; View.setAlpha takes 0
                // to 1, hence the division by 255.
                iv_toobar_bg.setAlpha(alpha / 255f);
                statuesBar.setAlpha(alpha / 255f);
                m_title.setAlpha(alpha / 255f);
                if (isLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    //可见的第一个条目
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    //获取第一个可见的view
                    View firstVisiableChildView = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
                    // The early returns below compare against this value, so setVidoePosition is
                    // called only when the chosen row actually changes rather than on every scroll
                    // frame.
                    int oldPotion = adapter.getVideoPostion();
                    if (firstVisiableChildView != null) {
                        if (y > 0) {
                            // If no more than a third of the first visible row still shows, the
                            // next row takes the video position. Example: height 600 and top -450
                            // leave 150 visible, at most 200, so position+1 is chosen; with top
                            // -300, 300 remain and the first row keeps it.
                            if ((firstVisiableChildView.getHeight() + firstVisiableChildView.getTop()) <= firstVisiableChildView.getHeight() / 3) {
                                // With fewer than two laid-out children there is no next row on
                                // screen to hand the position to.
                                if (linearLayoutManager.getChildCount() < 2) {
                                    return;
                                }
                                int nextPositon = firstVisibleItemPosition + 1;
                                if (oldPotion == nextPositon) {
                                    return;
                                }
                                adapter.setVidoePosition(nextPositon);
                            } else {
                                if (oldPotion == firstVisibleItemPosition) {
                                    return;
                                }
                                adapter.setVidoePosition(firstVisibleItemPosition);
                            }
                        }
                        // y is negative only while position 0 is first visible and its top sits
                        // below the list top, so firstVisibleItemPosition is 0 inside this branch;
                        // a y of exactly 0 enters neither branch.
                        if (y < 0) {
                            // Thresholds are mirrored here: the first row keeps or takes the
                            // position while at least two thirds of its height shows. For a height
                            // of 600, a visible bottom of 400 or more keeps it; otherwise the row
                            // after it is chosen.
                            if ((firstVisiableChildView.getHeight() + firstVisiableChildView.getTop()) >= firstVisiableChildView.getHeight() * 2 / 3) {
                                if (linearLayoutManager.getChildCount() < 2) {
                                    return;
                                }
                                if (oldPotion == firstVisibleItemPosition) {
                                    return;
                                }
                                adapter.setVidoePosition(firstVisibleItemPosition);
                            } else {
                                if (oldPotion == firstVisibleItemPosition + 1) {
                                    return;
                                }

                                adapter.setVidoePosition(firstVisibleItemPosition + 1);
                            }
                        }
                    }
                }
            }
        });

        //设置下拉刷新
        ptr_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh is a full reload; the spinner is stopped by refreshComplete in
                // downloadRedPacket's success or error callback.
                loadData();
            }
        });

    }

    @Override
    protected void init() {
        // Both the toolbar background and the status strip take the app's main color, and
        // Color.parseColor throws IllegalArgumentException if that string is not a valid color;
        // their visibility then comes only from the scroll-driven alpha.
        iv_toobar_bg.setBackgroundColor(Color.parseColor(App.getMainColor()));
        statuesBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        // Keeps the strip at least as tall as the system status bar reported by DeviceUtils.
        statuesBar.setMinimumHeight(DeviceUtils.getStatuBarHeight());
        //设置标题
        m_title.setText("发现");

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        // Any touch on the list dismisses the comment bar: it hides the input, goes back to a
        // translucent status bar without fitting system windows, and closes the keyboard.
        // Returning false leaves the event unconsumed, so scrolling and item clicks still work.
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llInput.setVisibility(View.GONE);
                NewStatusBarUtil.setTranslucentStatus(getActivity());
                NewStatusBarUtil.setRootViewFitsSystemWindows(getActivity(), false);
                KeyBoardUtils.closeKeybord(et_content, getActivity());
                return false;
            }
        });
        // Keeps the input bar in step with the keyboard: showing it brings the bar up with a
        // non-translucent status bar and a fitted root view, and hiding it reverses both. The work
        // is posted with runOnUiThread so the views are touched on the main thread.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llInput.setVisibility(View.VISIBLE);
                        NewStatusBarUtil.clearTranslucentStatus(getActivity());
                        NewStatusBarUtil.setRootViewFitsSystemWindows(getActivity(), true);
                        KeyBoardUtils.openKeybord(et_content, getActivity());
                    }
                });
                Log.e("test", "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(final int height) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llInput.setVisibility(View.GONE);
                        NewStatusBarUtil.setTranslucentStatus(getActivity());
                        NewStatusBarUtil.setRootViewFitsSystemWindows(getActivity(), false);
                    }
                });

                Log.e("test", "键盘隐藏 高度" + height);
            }
        });


    }


    @Override
    protected void loadData() {
        // Shared entry point for the first load, the sort dialog and pull-to-refresh. It resets
        // paging and the list, builds and attaches a new adapter, then starts the ads request and
        // the page-1 request, and neither request waits for the other.
        page = 1;
        mList.clear();
        // A new adapter is built on every reload; the old one stops being shown when setAdapter
        // runs at the end of this method.
        adapter = new FindAdapter(R.layout.layout_find_item, mList);
        // openInput handles commenting on a post itself, and openItemInput handles a tap on an
        // existing reply under a post.
        adapter.setCommendCallBack(new FindAdapter.CommendCallBack() {
            @Override
            public void openInput(final GetFindBean.FindBean item) {
                llInput.setVisibility(View.VISIBLE);
                NewStatusBarUtil.clearTranslucentStatus(getActivity());
                NewStatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.white));
                NewStatusBarUtil.setRootViewFitsSystemWindows(getActivity(), true);
                KeyBoardUtils.openKeybord(et_content, getActivity());
                getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, 0);

                // The send listener is replaced each time the input opens, so the button always
                // posts for the post whose input was opened last.
                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank text only shows a toast; the input stays open and no request is
                        // sent.
                        if (TextUtils.isEmpty(et_content.getText().toString())) {
                            ToastUtil.showToast(getActivity(), "评论内容不能为空");
                            return;
                        }
                        llInput.setVisibility(View.GONE);
                        NewStatusBarUtil.setTranslucentStatus(getActivity());
                        NewStatusBarUtil.setRootViewFitsSystemWindows(getActivity(), false);
                        KeyBoardUtils.closeKeybord(et_content, getActivity());
                        // The request carries only rpid, the post id, so the comment is posted to
                        // the post itself; the reply-to-reply path below also sends pid.
                        OkGo.get("https://mp.redpacket.example/api/Discovery/reply.html")
                                .tag(this)
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("rpid", item.getId())
                                .params("content", et_content.getText().toString())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        // Every response in this fragment passes through
                                        // StringUtil.decode before JSON parsing.
                                        s = StringUtil.decode(s);
                                        LogUtil.e("TAG", "onSuccess" + s);
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String code = jsonObject.getString("code");
                                            String msg = jsonObject.getString("msg");
                                            // The fields are read with getString, so a response
                                            // missing code, msg or data throws here and is
                                            // swallowed by the catch below, with no toast and the
                                            // text left in the input.
                                            String data = jsonObject.getString("data");
                                            // Code "0" means success; any other code shows the
                                            // server's msg, and the typed text stays in the field
                                            // because it is cleared only on success.
                                            if ("0".equals(code)) {
                                                // The returned data replaces the post's whole reply
                                                // block instead of appending to it, so the row shows
                                                // the server's current replies.
                                                GetFindBean.ReplyBean replyBean = new Gson().fromJson(data, GetFindBean.ReplyBean.class);
                                                // The +1 skips the header view, which holds adapter
                                                // position 0: a post at mList index 2 is drawn at
                                                // adapter row 3.
                                                int pos = mList.indexOf(item) + 1;
                                                item.setReply(replyBean);
                                                adapter.notifyItemChanged(pos);
                                                et_content.setText("");
                                            } else {
                                                ToastUtil.showToast(getActivity(), msg);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(getActivity());
                                    }
                                });
                    }
                });

            }

            @Override
            public void openItemInput(final GetFindBean.FindBean item, final GetFindBean.ReplyItemBean bean) {
                // Replies written by the current user open a delete popup, and replies by anyone
                // else open the input to answer them; the check compares the reply's uid with the
                // logged-in uid.
                if (bean.getUid().equals(NewUserInfo.getInstance().getUid())) {
                    final PopupWindow removePopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_remove_my_comment, null);
                    contentView.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes by the reply's own id. The popup is dismissed right after
                            // the request is queued, without waiting for the response.
                            OkGo.get("https://mp.redpacket.example/api/Discovery/del_reply.html")
                                    .tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("id", bean.getId())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            s = StringUtil.decode(s);
                                            LogUtil.e("TAG", "onSuccess" + s);
                                            try {
                                                JSONObject jsonObject = new JSONObject(s);
                                                String code = jsonObject.getString("code");
                                                String msg = jsonObject.getString("msg");
                                                if ("0".equals(code)) {
                                                    // The reply is removed locally only after the server
                                                    // confirms with code "0"; List.remove(Object) finds
                                                    // it by equals, and the post's row is then rebound
                                                    // at its header-shifted position.
                                                    item.getReply().getLists().remove(bean);
                                                    int pos = mList.indexOf(item) + 1;
                                                    adapter.notifyItemChanged(pos);
                                                } else {
                                                    ToastUtil.showToast(getActivity(), msg);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(getActivity());
                                        }
                                    });
                            removePopupWindow.dismiss();
                        }
                    });
                    contentView.findViewById(R.id.tv_concle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removePopupWindow.dismiss();
                        }
                    });
                    // Focusable plus outside-touchable with a background drawable lets a tap
                    // outside the popup, or the back key, dismiss it.
                    removePopupWindow.setFocusable(true);
                    removePopupWindow.setOutsideTouchable(true);
                    removePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    removePopupWindow.setContentView(contentView);
                    // Anchored at the bottom of the activity's content root, which is the first
                    // child of android.R.id.content.
                    removePopupWindow.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
                    getActivity().getWindowManager().getDefaultDisplay();
                    // Dims the whole activity window to 70% while the popup shows; the dismiss
                    // listener puts it back to 1, and every dismissal path goes through it,
                    // whether remove, cancel or an outside tap.
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 0.7f;//0.0-1.0
                    getActivity().getWindow().setAttributes(lp);
                    removePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        // 在dismiss中恢复透明度
                        public void onDismiss() {

                            getActivity().getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 1f;
                            getActivity().getWindow().setAttributes(lp);
                        }
                    });
                } else {
                    // Clears any old text and puts the replied-to nickname in the hint before
                    // showing the keyboard.
                    llInput.setVisibility(View.VISIBLE);
                    et_content.setText("");
                    et_content.setHint("回复" + bean.getNickname() + ":");
                    NewStatusBarUtil.clearTranslucentStatus(getActivity());
                    NewStatusBarUtil.setRootViewFitsSystemWindows(getActivity(), true);
                    KeyBoardUtils.openKeybord(et_content, getActivity());
                    getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, 0);

                    ivSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(et_content.getText().toString())) {
                                ToastUtil.showToast(getActivity(), "评论内容不能为空");
                                return;
                            }
                            llInput.setVisibility(View.GONE);
                            NewStatusBarUtil.setTranslucentStatus(getActivity());
                            NewStatusBarUtil.setRootViewFitsSystemWindows(getActivity(), false);
                            KeyBoardUtils.closeKeybord(et_content, getActivity());
                            // Sends pid, the reply's id, together with rpid, the post id, so the
                            // new reply is tied to that reply under the post.
                            OkGo.get("https://mp.redpacket.example/api/Discovery/reply.html")
                                    .tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("pid", bean.getId())
                                    .params("rpid", item.getId())
                                    .params("content", et_content.getText().toString())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            s = StringUtil.decode(s);
                                            LogUtil.e("TAG", "onSuccess" + s);
                                            try {
                                                JSONObject jsonObject = new JSONObject(s);
                                                String code = jsonObject.getString("code");
                                                String msg = jsonObject.getString("msg");
                                                String data = jsonObject.getString("data");
                                                if ("0".equals(code)) {
                                                    GetFindBean.ReplyBean replyBean = new Gson().fromJson(data, GetFindBean.ReplyBean.class);
                                                    int pos = mList.indexOf(item) + 1;
                                                    item.setReply(replyBean);
                                                    adapter.notifyItemChanged(pos);
                                                    et_content.setText("");
                                                    // openInput never touches the hint, so clearing it
                                                    // here keeps the reply prefix from showing on a
                                                    // later comment to the post.
                                                    et_content.setHint("");
                                                } else {
                                                    ToastUtil.showToast(getActivity(), msg);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(getActivity());
                                        }
                                    });
                        }
                    });
                }
            }
        });
        //添加头部
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_find_header, null);
        // Each reload inflates a new header for the new adapter, and the banner and profile fields
        // below are rebound to that header's views.
        adapter.addHeaderView(headerView);
        banner = headerView.findViewById(R.id.banner);
        ivHead = headerView.findViewById(R.id.iv_head);
        tvName = headerView.findViewById(R.id.tv_name);
        tvSingature = headerView.findViewById(R.id.tv_singature);
        // The header shows the logged-in user from the NewUserInfo singleton as it stands at
        // reload time.
        Glide.with(getActivity()).load(NewUserInfo.getInstance().getAvatarurl()).into(ivHead);
        tvName.setText(NewUserInfo.getInstance().getNickname());
        String sign = NewUserInfo.getInstance().getSign();
        // An empty or null sign is replaced with fixed placeholder text.
        if (TextUtils.isEmpty(sign)) {
            sign = "这个人很懒，什么都没有留下";
        }
        tvSingature.setText(sign);
        // Opens the user's own card, passing the uid and user type from NewUserInfo.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PostCard3Activity.class);
                intent.putExtra("uid", NewUserInfo.getInstance().getUid());
                intent.putExtra("type", NewUserInfo.getInstance().getUser_type());
                startActivity(intent);
            }
        });
        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        // Load-more simply calls downloadRedPacket, which reads the page value left by the last
        // successful fetch.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                downloadRedPacket();
            }
        });
        recycler_view.setAdapter(adapter);
        //请求广告
        OkGo.get("https://mp.redpacket.example//api/Discovery/adList.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .execute(new StringCallback() {
                    // Expects a data array whose objects supply ad_code as the image path and
                    // ad_link as the click target. If data is missing, getJSONArray throws, the
                    // catch swallows it and the banner is left without images.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            final JSONArray data = jsonObject.getJSONArray("data");
                            banner.setBannerStyle(1);
                            banner.setImageLoader(new ImageLoader() {
                                @Override
                                public void displayImage(Context context, Object path, ImageView imageView) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    // The path is cast to String because images only ever holds
                                    // the ad_code strings collected below.
                                    Glide.with(context).load((String) path).into(imageView);
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // An empty ad list makes image clicks do nothing,
                                                // since there is no link to open.
                                                if (data.length() == 0) {
                                                    return;
                                                }
                                                Intent intent = new Intent(getActivity(), Ad2Activity.class);
                                                // The link comes from banner_location, not from the
                                                // image that was bound. It starts at 1, so before
                                                // any page change a click opens the entry at index
                                                // 0; onPageSelected then keeps it up to date.
                                                intent.putExtra("url", data.getJSONObject(banner_location - 1).getString("ad_link"));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            });
                            // The shared images list is emptied first so a reload does not stack
                            // new paths after the old ones.
                            images.clear();
                            for (int i = 0; i < data.length(); i++) {
                                images.add(data.getJSONObject(i).getString("ad_code"));
                            }
                            banner.setImages(images);
                            //设置自动轮播，默认为true
                            banner.isAutoPlay(true);
                            //设置轮播时间
                            banner.setDelayTime(3000);
                            //设置指示器位置（当banner模式中有指示器时）
                            banner.setIndicatorGravity(BannerConfig.CENTER);
                            //banner设置方法全部调用完毕时最后调用
                            banner.start();
                            // Records the selected page into banner_location, which every image's
                            // click handler reads.
                            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    banner_location = position;
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                    }
                });

        // Page 1 of the feed is requested right after the ads request is queued; the two responses
        // can arrive in either order.
        downloadRedPacket();
    }


    /**
     * Fetches the feed page held in page, sending the current location and sid. The first load and
     * load-more both use it, and the page == 1 check tells them apart.
     */
    public void downloadRedPacket() {

        OkGo.get("https://mp.redpacket.example/api/Discovery/lists.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", page + "")
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("sid", sid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        Gson gson = new Gson();
                        try {
                            GetFindBean getFindBean = gson.fromJson(s, GetFindBean.class);
                            // A first-page response always replaces what is shown, even though
                            // loadData already emptied the list.
                            if (page == 1) {
                                mList.clear();
                            }
                            // Called on every success, load-more included, so a pull-to-refresh
                            // spinner always stops.
                            ptr_layout.refreshComplete();
                            // Each item's ad fields are copied into a new one-element list stored
                            // back on the same ads object. Items without ads are not shown.
                            for (GetFindBean.FindBean findBean : getFindBean.getData()) {
                                if (findBean.getAds() == null) {
                                    continue;
                                }
                                GetFindBean.AdsItemBean adsItemBean = new GetFindBean.AdsItemBean();
                                adsItemBean.setPics(findBean.getAds().getPics());
                                adsItemBean.setContent(findBean.getAds().getContent());
                                adsItemBean.setTitle(findBean.getAds().getTitle());
                                List<GetFindBean.AdsItemBean> adsItemBeans = new ArrayList<>();
                                adsItemBeans.add(adsItemBean);
                                findBean.getAds().setLists(adsItemBeans);
                                mList.add(findBean);
                            }
                            // The threshold counts raw server items, including the ones skipped
                            // for having no ads. For example, 10 returned with 3 skipped adds 7
                            // rows yet keeps load-more open, while 9 returned calls loadMoreEnd
                            // and stops paging.
                            if (getFindBean.getData().size() >= 10) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd(false);
                            }
                            adapter.notifyDataSetChanged();
                            // Advanced only after a successful parse, so the next load-more asks
                            // for the following page.
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Stops the refresh spinner and marks load-more as failed; page is untouched,
                    // so a retry fetches the same page again.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                        ptr_layout.refreshComplete();
                        adapter.loadMoreFail();
                    }
                });

    }

    /**
     * Banner image paths, cleared and refilled from the ads response on each reload.
     */
    List<String> images = new ArrayList<>();
    /**
     * Banner page last reported by onPageSelected, read by the image click handler.
     */
    int banner_location = 1;

    @Override
    protected void requestNetData() {

    }

    /**
     * Clears the stop flag and rebinds the rows on every resume, and starts UpdateLocationService
     * again so later requests send fresh App.mLongitude and App.mLatitude values.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.setStop_viedo(false);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(getActivity(), UpdateLocationService.class);
        getActivity().startService(intent);
    }

    /**
     * The null check guards the adapter's stop flag and rebind before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.setStop_viedo(true);
            adapter.notifyDataSetChanged();
        }
        super.onDestroy();

    }

    /**
     * Runs on visibility changes, possibly before the fragment is attached, hence the getActivity
     * checks. Becoming visible starts the location service and lets video resume; becoming hidden
     * stops video and passes a null listener to SoftKeyBoardListener. Any exception is caught so
     * super.setUserVisibleHint always runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            if (isVisibleToUser) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), UpdateLocationService.class);
                    getActivity().startService(intent);
                    adapter.setStop_viedo(false);
                    adapter.notifyDataSetChanged();
                }
            }
            if (!isVisibleToUser) {
                if (getActivity() != null) {
                    adapter.setStop_viedo(true);
                    adapter.notifyDataSetChanged();
                    SoftKeyBoardListener.setListener(getActivity(), null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
