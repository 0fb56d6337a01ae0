/*
 * Shows a paged list of nearby cards in a RecyclerView inside a pull-to-refresh frame, fetched
 * from a remote endpoint with the app's stored coordinates. Pull-to-refresh and onResume reset
 * nearPage to 1 and call loadNear; a first-page response rebuilds the adapter and wires load-more
 * and item clicks, while later pages append to the shared nearList and drop duplicates. When the
 * "type" argument is "0", a dismissible post-card header may be added to the list, gated by the
 * "date" and "closePostcard" entries of the "config" preferences. Closing that header plays a
 * two-stage animation on a separate view supplied through setFalseView and reports to a
 * PostCardCallBack.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.NewNearCardAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetNewNearCard;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.service.UpdateLocationService;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.se7en.utils.DeviceUtils;
import com.se7en.utils.SystemUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeItem1Fragment extends BaseFragment {

    /**
     * Backing list handed to every NewNearCardAdapter this fragment creates; it is cleared and
     * refilled in place, so the adapter only shows changes after notifyDataSetChanged.
     */
    List<GetNewNearCard.NewNearCard> nearList = new ArrayList<>();
    RecyclerView rv_near;
    PtrClassicFrameLayout ptr_near;
    NewNearCardAdapter nearAdapter;
    /**
     * Read from App once, when the fragment is constructed, so later changes to
     * App.requestDistanceID are not seen here; when non-empty it is sent as the "range" parameter.
     */
    String requestDistanceID = App.requestDistanceID;
    /**
     * Header view inflated by showPostCard; stays null until then, which closePostCard checks
     * before touching the adapter.
     */
    View postcardView;
    /**
     * View supplied from outside via setFalseView and used only for the close animation;
     * showPostCard adds no header while it is null.
     */
    View flaseView;
    /**
     * The close handler calls preClick on this without a null check, so it must be set before the
     * header can be closed; click is only called when non-null.
     */
    PostCardCallBack postCardCallBack;
    public void setFalseView(View falseView){
        this.flaseView = falseView;
    }
    public class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_item1;
    }

    @Override
    protected void findViews(View view) {
        rv_near = view.findViewById(R.id.rv_near);
        ptr_near = view.findViewById(R.id.ptr_near);

    }

    @Override
    protected void init() {
        // Only the layout manager is set here; the adapter is attached later, when the first page
        // arrives in loadNear.
        rv_near.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptr_near.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes loadNear take its first-page branch, which replaces the
                // list and the adapter instead of appending.
                nearPage = 1;
                // The service start is posted to the frame's queue and runs after this callback,
                // while loadNear below is called right away and sends whatever App.mLongitude and
                // App.mLatitude hold at this moment.
                ptr_near.post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().startService(new Intent(getActivity(), UpdateLocationService.class));
                    }
                });
                LogUtil.i("tag", "首页刷新");
                loadNear();
            }
        });
    }

    /**
     * Next page to request; loadNear captures it when the request starts and advances it to that
     * page plus one only on a response with code "0".
     */
    int nearPage = 1;

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        NewStatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
        // Today's local date as yyyy-MM-dd, compared with the "date" preference; the default empty
        // string never matches, so the reload below runs when nothing has been stored yet.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String date = sharedPreferences.getString("date", "");
        // A fragment created with type "0" returns here and never reloads on resume; its list is
        // filled by loadData and pull-to-refresh only.
        if (getArguments() != null) {
            if ("0".equals(getArguments().getString("type"))) {
                return;
            }
        }
        // closePostCard stores today's date, so after the header has been removed on a given day,
        // resuming skips this reload until the date changes.
        if (!today.equals(date)) {
            nearPage = 1;
            loadNear();
        }
    }

    /**
     * Called after a first-page load when type is "0". The checks run in order: no adapter or no
     * fake view yet, header already removed today, close button pressed earlier, or hpcard equal
     * to "1" (which removes any existing header instead); only if all pass and the adapter has no
     * header is one inflated and added, so repeated calls never stack headers.
     */
    public void showPostCard() {
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String date = sharedPreferences.getString("date", "");
        if (nearAdapter == null) {
            LogUtil.i("tag", "datedatenearAdapter==null");
            return;
        }
        if (flaseView == null) {
            LogUtil.i("tag", "datedateflaseView==null");
            return;
        }
        LogUtil.i("tag", "datedate" + date);
        LogUtil.i("tag", "datedate" + today);
        if (today.equals(date)) {
            LogUtil.i("tag", "datedatet1.equals(date)");
            return;
        }
        // closePostcard is only ever set to true in this fragment, so once the close button has
        // been pressed the header is never shown again.
        if (sharedPreferences.getBoolean("closePostcard", false)) {
            LogUtil.i("tag", "datedateclosePostcard");
            return;
        }
        if ("1".equals(NewUserInfo.getInstance().getHpcard())) {
            closePostCard();
            LogUtil.i("tag", "datedate\"1\".equals(UserInfo.getInstance().getHpcard())");
            return;
        }
        if (nearAdapter.getHeaderLayoutCount() == 0) {
            postcardView = getActivity().getLayoutInflater().inflate(R.layout.layout__join_in, null);
            // Tapping the header body opens the login screen unless the user status is "1", and
            // the publish screen otherwise.
            postcardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!"1".equals(NewUserInfo.getInstance().getStatus())) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                return;
                            }
                            startActivity(new Intent(getActivity(), PublishPostCardActivity.class));
                        }
                    }
            );
            // The close button saves closePostcard first, so the header stays away on later loads,
            // then hands off to the fake view that plays the animation in place of the real
            // header.
            postcardView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View view) {
                                                                                if (flaseView == null) {
                                                                                    return;
                                                                                }
                                                                                sharedPreferences.edit().putBoolean("closePostcard", true).commit();
                                                                                postCardCallBack.preClick();
                                                                                flaseView.setVisibility(View.VISIBLE);
                                                                                if (flaseView instanceof ImageView) {
                                                                                    ((ImageView) flaseView).setImageResource(R.mipmap.false_post_card);
                                                                                }
                                                                                // INVISIBLE keeps the header's space while the fake
                                                                                // view animates; after 800 ms, the length of the
                                                                                // shrink stage, it is set GONE and removed from the
                                                                                // adapter.
                                                                                postcardView.setVisibility(View.INVISIBLE);
                                                                                postcardView.postDelayed(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        postcardView.setVisibility(View.GONE);
                                                                                        nearAdapter.removeHeaderView(postcardView);
                                                                                    }
                                                                                }, 800);

                                                                                // Clears any offset left by an earlier run so the
                                                                                // animation starts from the fake view's laid-out
                                                                                // position.
                                                                                flaseView.setTranslationX(0);
                                                                                flaseView.setTranslationY(0);

                                                                                //假名片旋转下落的动画
                                                                                ObjectAnimator rotate;
                                                                                ObjectAnimator toLeft = new ObjectAnimator();
                                                                                // Horizontal travel is relative to screen width: on
                                                                                // a 1080 px screen this moves from -432 px to 540 px
                                                                                // at a constant rate.
                                                                                toLeft = ObjectAnimator.ofFloat(flaseView, "translationX", -0.4f * DeviceUtils.getScreenWdith(), 0.5f * DeviceUtils.getScreenWdith());
                                                                                ObjectAnimator fallDownRight = new ObjectAnimator();
                                                                                // Negative translationY moves the view up, so this
                                                                                // ends dip2px(390) above its start, slowing down as
                                                                                // it nears the end.
                                                                                fallDownRight = ObjectAnimator.ofFloat(flaseView, "translationY", 0, -DeviceUtils.dip2px(390));
                                                                                ObjectAnimator scaleX = ObjectAnimator.ofFloat(flaseView, "scaleX", 1f, 0.1f);
                                                                                ObjectAnimator scaleY = ObjectAnimator.ofFloat(flaseView, "scaleY", 1f, 0.3f);
                                                                                scaleY.setDuration(800);
                                                                                fallDownRight.setInterpolator(new DecelerateInterpolator());//减速插值器
                                                                                toLeft.setInterpolator(new LinearInterpolator());
                                                                                // 720 degrees is two full turns over the second
                                                                                // stage's 1000 ms.
                                                                                rotate = ObjectAnimator.ofFloat(flaseView, "rotation", 0f, 720f);
                                                                                final AnimatorSet animatorSet = new AnimatorSet();
                                                                                animatorSet.playTogether(toLeft, fallDownRight, rotate);
                                                                                // The 1000 ms applies to all three child animators;
                                                                                // this set is not started here but in the shrink
                                                                                // stage's end listener, so the fly-away runs only
                                                                                // after the shrink finishes.
                                                                                animatorSet.setDuration(1000);

                                                                                //假名片收回角落合并的动画
                                                                                ObjectAnimator rotateScale = new ObjectAnimator();
                                                                                rotateScale = ObjectAnimator.ofFloat(flaseView, "translationX", -0.5f * DeviceUtils.getScreenWdith(), -0.5f * DeviceUtils.getScreenWdith());
                                                                                ObjectAnimator translationY = new ObjectAnimator();
                                                                                translationY = ObjectAnimator.ofFloat(flaseView, "translationY", 0, -0.5f * flaseView.getHeight());
                                                                                // A top-left pivot makes scaleX 0.1 and scaleY 0.3
                                                                                // shrink the view toward its top-left corner rather
                                                                                // than its centre.
                                                                                flaseView.setPivotX(0);
                                                                                flaseView.setPivotY(0);
                                                                                AnimatorSet animatorSet2 = new AnimatorSet();
                                                                                animatorSet2.playTogether(scaleX, scaleY);
                                                                                animatorSet2.setDuration(800);
                                                                                // The shrink stage starts at once; the listener
                                                                                // added right after still receives its end, because
                                                                                // the animation cannot finish before this handler
                                                                                // returns.
                                                                                animatorSet2.start();
                                                                                animatorSet2.addListener(new Animator.AnimatorListener() {
                                                                                    @Override
                                                                                    public void onAnimationStart(Animator animator) {

                                                                                    }

                                                                                    @Override
                                                                                    public void onAnimationEnd(Animator animator) {
                                                                                        if (flaseView instanceof ImageView) {
                                                                                            ((ImageView) flaseView).setImageResource(R.mipmap.icon_guide_mingpian);
                                                                                        }
                                                                                        // The pivot goes back to the centre so the rotation
                                                                                        // spins the view around its middle; the scale is not
                                                                                        // restored, so the view stays at 0.1 by 0.3 while it
                                                                                        // flies away.
                                                                                        flaseView.setPivotX(flaseView.getWidth() / 2);
                                                                                        flaseView.setPivotY(flaseView.getHeight() / 2);
                                                                                        animatorSet.start();

                                                                                    }

                                                                                    @Override
                                                                                    public void onAnimationCancel(Animator animator) {

                                                                                    }

                                                                                    @Override
                                                                                    public void onAnimationRepeat(Animator animator) {

                                                                                    }
                                                                                });
                                                                                animatorSet.addListener(new Animator.AnimatorListener() {
                                                                                    @Override
                                                                                    public void onAnimationStart(Animator animator) {

                                                                                    }

                                                                                    @Override
                                                                                    public void onAnimationEnd(Animator animator) {
                                                                                        // When the fly-away ends, the fake view is hidden
                                                                                        // and the callback's click is told the sequence is
                                                                                        // done.
                                                                                        flaseView.setVisibility(View.GONE);
                                                                                        if (postCardCallBack != null) {
                                                                                            postCardCallBack.click();
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onAnimationCancel(Animator animator) {

                                                                                    }

                                                                                    @Override
                                                                                    public void onAnimationRepeat(Animator animator) {

                                                                                    }
                                                                                });
                                                                            }
                                                                        }
            );
            // After the header is added, the adapter is set on the RecyclerView again so every
            // row, the new header included, is rebound.
            nearAdapter.addHeaderView(postcardView);
            nearAdapter.notifyDataSetChanged();
            rv_near.setAdapter(nearAdapter);
        }
    }

    /**
     * Acts only when a header was inflated and the current adapter still has one; because
     * postcardView is checked first, nearAdapter is not touched while nothing was inflated.
     * Storing today's date suppresses both showPostCard and the onResume reload for the rest of
     * the day.
     */
    public void closePostCard() {
        if (postcardView != null && nearAdapter.getHeaderLayoutCount() > 0) {
            LogUtil.i("tag", "datedateclosePostCard1");
            nearAdapter.removeHeaderView(postcardView);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            sharedPreferences.edit().putString("date", today).commit();
        }

    }

    public void setPostCardCallBack(PostCardCallBack postCardCallBack) {
        this.postCardCallBack = postCardCallBack;
    }

    public interface PostCardCallBack {
        public void click();

        public void preClick();

    }

    private void loadNear() {
        // The page is captured so the callbacks work with the page that was requested, even if a
        // refresh resets nearPage before the response arrives.
        final int page = nearPage;
        GetRequest stringGetRequest = OkGo.get("https://mp.cardapp.example/api/Card/nearLists.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("version", SystemUtil.getSystemVersionCode() + "")
                .params("page", nearPage + "");
        if (getArguments() != null) {
            // type "0" adds active=1 to the query; this is also the case that shows the post-card
            // header.
            if ("0".equals(getArguments().getString("type"))) {
                stringGetRequest.params("active", "1");
            }
        }
        if (getArguments() != null) {
            // An "id" argument of 0, or none at all, means no trade filter, so trade_id is sent
            // only for a non-zero id.
            if (getArguments().getInt("id", 0) != 0) {
                stringGetRequest.params("trade_id", getArguments().getInt("id", 0));
            }
        }
        if (!TextUtils.isEmpty(requestDistanceID)) {
            stringGetRequest.params("range", requestDistanceID);
        }
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The body passes through StringUtil.decode before Gson parses it; if parsing
                // throws, the error toast is shown, both spinners are stopped and nothing else
                // changes.
                s = StringUtil.decode(s);
                LogUtil.i("tag", s);
                GetNewNearCard getNearCard;
                try {
                    getNearCard = new Gson().fromJson(s, GetNewNearCard.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(getActivity());
                    if (ptr_near != null) {
                        ptr_near.refreshComplete();
                    }
                    if (nearAdapter != null) {
                        nearAdapter.loadMoreComplete();
                    }
                    return;
                }
                // The pull-to-refresh spinner is stopped for any response that parsed, whatever
                // its code.
                if (ptr_near != null) {
                    ptr_near.refreshComplete();
                }
                // Only code "0" counts as success; any other code shows a toast and leaves
                // nearPage as it was, so the same page is asked for again next time.
                if ("0".equals(getNearCard.getCode())) {
                    if (page == 1) {
                        nearList.clear();
                        nearList.addAll(getNearCard.getData());
                        // A LinkedHashSet keeps the first occurrence of each card in its original
                        // order, with duplicates judged by the cards' equals and hashCode.
                        LinkedHashSet nearlinkedHashSet = new LinkedHashSet<>();
                        nearlinkedHashSet.addAll(nearList);
                        nearList.clear();
                        nearList.addAll(nearlinkedHashSet);
                        // Every first page builds a new adapter, which drops the old one together
                        // with its header, so showPostCard can add the header again.
                        nearAdapter = new NewNearCardAdapter(R.layout.layout_near_post_card, nearList);
                        rv_near.setAdapter(nearAdapter);
                        if (getArguments() != null) {
                            if ("0".equals(getArguments().getString("type"))) {
                                showPostCard();
                            }
                        }
                        nearAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                        // The load-more listener calls loadNear later, after nearPage has been
                        // advanced below, so it requests the following page.
                        nearAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                loadNear();
                            }
                        });
                        // A user whose status is not "1" is sent to login; otherwise the tapped
                        // card's uid and type are passed to PostCard3Activity.
                        nearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                if(!"1".equals(NewUserInfo.getInstance().getStatus())){
                                    startActivity(new Intent(getActivity(),LoginActivity.class));
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), PostCard3Activity.class);
                                intent.putExtra("uid", nearList.get(position).getUid());
                                intent.putExtra("type", nearList.get(position).getType());
                                startActivity(intent);
                            }
                        });

                        ptr_near.refreshComplete();
                        // Fewer than 10 cards is treated as the last page: 7 cards ends load-more,
                        // while exactly 10 leaves it open for another request.
                        if (getNearCard.getData().size() < 10) {
                            nearAdapter.loadMoreEnd(true);
                        } else {
                            nearAdapter.loadMoreComplete();
                        }
                        nearAdapter.notifyDataSetChanged();
                    } else {
                        // Later pages are appended and the whole list is deduplicated again, so a
                        // card repeated from an earlier page keeps its first position; if 10 cards
                        // arrive and 2 are repeats, the list grows by 8, yet load-more stays open
                        // because the raw count of 10 is what is checked.
                        nearList.addAll(getNearCard.getData());
                        LinkedHashSet nearlinkedHashSet = new LinkedHashSet<>();
                        nearlinkedHashSet.addAll(nearList);
                        nearList.clear();
                        nearList.addAll(nearlinkedHashSet);
                        if (getNearCard.getData().size() < 10) {
                            nearAdapter.loadMoreEnd(true);
                        } else {
                            nearAdapter.loadMoreComplete();
                        }
                        nearAdapter.notifyDataSetChanged();
                        nearAdapter.loadMoreComplete();
                    }
                    // A successful page 1 sets nearPage to 2, a successful page 2 sets it to 3,
                    // and so on.
                    nearPage = page + 1;
                } else {
                    ToastUtil.showToast(getActivity(), "网络开小差了，你稍后重新刷新一下");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(getActivity());
                if (ptr_near != null) {
                    ptr_near.refreshComplete();
                }

                if (nearAdapter != null) {
                    nearAdapter.loadMoreComplete();
                }

            }
        });
    }

    /**
     * BaseFragment calls this hook; it loads whatever page nearPage holds, which is 1 for a new
     * fragment.
     */
    @Override
    protected void loadData() {
        loadNear();
    }

    @Override
    protected void requestNetData() {
    }

    @Override
    protected void initEvent() {

    }
}
