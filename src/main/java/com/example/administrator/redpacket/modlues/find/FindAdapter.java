/*
 * Binds each discovery-feed entry into a RecyclerView row: author header, collapsible rich text,
 * up to nine pictures, an optional muted inline video, likes and replies with tappable names,
 * red-packet receivers, and a popup for liking or commenting. convert does all binding and wiring.
 * Rows are recycled, so on each call it resets or rebuilds every view it touches. Per-row UI state
 * that must survive recycling, such as the collapse state and the like flag, is written back onto
 * the bound item. Adapter-wide fields decide which row plays video and hold the one shared popup,
 * and comment input is handed to an outside CommendCallBack.
 */
package com.example.administrator.redpacket.modlues.find;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.seckill.activity.SeckillDetailActivity;
import com.example.administrator.redpacket.util.BitmapCacheUtil;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.FixedTextureVideoView;
import com.example.administrator.redpacket.widget.GlideCircleTransform;
import com.example.administrator.redpacket.widget.MyTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Items are GetFindBean.FindBean entries, and each row's layout comes from the resource id passed
 * to either constructor.
 */
public class FindAdapter extends BaseQuickAdapter<GetFindBean.FindBean, BaseViewHolder> {

    /**
     * convert compares this with helper.getAdapterPosition(), and only the row whose position
     * equals it starts playback; setVidoePosition never stores 0 here.
     */
    int postion = 1;//规定一个播放的视频位置，例如8，播放第8个位置视频
    /**
     * When true, every bind stops its video and shows the cover image; it is set by tapping a
     * video frame and through setStop_viedo.
     */
    boolean stop_viedo;
    /**
     * Only ever set to true in this class, by setVidoePosition when the requested position differs
     * from the current one; callers read it through isChangePotion.
     */
    boolean changePotion;

    /**
     * Receives requests to open comment input; it may be null, and every use checks for null
     * first.
     */
    CommendCallBack mCommendCallBack;
    /**
     * Fixed at construction; when true, every row hides the person block and the avatar.
     */
    boolean self;
    /**
     * Shared by all rows, so one "more" popup exists per adapter; tapping any row's more button
     * while it is showing dismisses it.
     */
    PopupWindow popupWindow;

    /**
     * Leaves self false, so every row shows author information.
     */
    public FindAdapter(int layoutResId, @Nullable List<GetFindBean.FindBean> data) {
        super(layoutResId, data);
    }

    /**
     * Clamps 0 to 1 before storing. Example: with postion at 1, setVidoePosition(0) stores 1 and
     * leaves changePotion as it was, while setVidoePosition(5) sets changePotion to true and
     * stores 5. Nothing is rebound here, so the new position takes effect at each row's next
     * convert.
     */
    public void setVidoePosition(int p){
        if (p == 0){
            p = 1;
        }
        if (p != postion){
            changePotion = true;
        }
        postion = p;
    }

    /**
     * Reports whether setVidoePosition has changed the play position at any point since this
     * adapter was created.
     */
    public boolean isChangePotion() {
        return changePotion;
    }

    /**
     * Returns the stored play position, which holds its initial 1 until setVidoePosition changes
     * it.
     */
    public int getVideoPostion (){
        return postion;
    }

    /**
     * Same as the other constructor, but lets the caller hide author information in every row.
     */
    public FindAdapter(int layoutResId, @Nullable List<GetFindBean.FindBean> data,boolean self) {
        super(layoutResId, data);
        this.self = self;
    }


    /**
     * Opens the URL with an empty header map and grabs a representative frame. For a network
     * source this is a blocking fetch, so convert calls it off the UI thread. It returns null when
     * setDataSource rejects the URL with IllegalArgumentException.
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(videoUrl, new HashMap());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The retriever is released on every path, including when an exception other than
            // IllegalArgumentException escapes.
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return bitmap;
    }


    public boolean isStop_viedo() {
        return stop_viedo;
    }

    /**
     * Only changes the flag; rows stop or resume video only after a rebind, such as
     * notifyDataSetChanged.
     */
    public void setStop_viedo(boolean stop_viedo) {
        this.stop_viedo = stop_viedo;
    }

    /**
     * Runs on every row bind, in this order: video, sec-kill bar, author header, collapsible text,
     * chat button, badge, likes and replies, picture grid, address and time, receivers, more
     * popup, packet button. Listeners are reassigned on each call, replacing those left on the
     * recycled views by the previous item, and each closes over the current item and helper.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final GetFindBean.FindBean item) {
        final View fl_video = helper.getView(R.id.fl_video);
        final FixedTextureVideoView videoView = helper.getView(R.id.video_view);
        final ImageView iv_video = helper.getView(R.id.iv_video);
        String viedo_path = item.getAds().getVideo_path();
        // Sizes the texture view at 150 by 180 dp and mutes it before any path is set, so
        // whichever branch runs below works on an already configured view.
        videoView.setFixedSize(DeviceUtils.dip2px(150), DeviceUtils.dip2px(180));
        videoView.setNoVoice();

        View llSecKill = helper.getView(R.id.ll_sec_kill);
        // Rows without a sec-kill coupon hide the bar. Its listener is attached only when a coupon
        // exists, and it reads the coupon again at tap time.
        if (item.getSeckill_coupon() == null) {
            llSecKill.setVisibility(View.GONE);
        } else {
            llSecKill.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_sec_kill, item.getSeckill_coupon().getTitle());
            helper.getView(R.id.ll_sec_kill).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SeckillDetailActivity.class);
                    // Ids are sent as strings by prefixing "", so a numeric id of 12 travels as
                    // "12".
                    intent.putExtra("SeckillCouponId", "" + item.getSeckill_coupon().getId());
                    intent.putExtra("Uid", "" + item.getUid());
                    mContext.startActivity(intent);
                }
            });
        }

        // An empty or null video path takes the else branch, which stops playback and hides the
        // whole video frame.
        if (!TextUtils.isEmpty(viedo_path)) {
            fl_video.setVisibility(View.VISIBLE);
            iv_video.setVisibility(View.VISIBLE);
            // The gray play icon with 50 dp padding is a placeholder until a real frame is loaded
            // below, and the padding is cleared at that point.
            iv_video.setImageResource(R.mipmap.film_gray_play);
            iv_video.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_video.setPadding(DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), DeviceUtils.dip2px(50));
            iv_video.setBackgroundResource(R.drawable.solid_grayec_shape);
            fl_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the flag and then rebinding every row stops all inline playback
                    // before the full-screen player starts with the same path.
                    stop_viedo = true;
                    notifyDataSetChanged();
                    Intent intent = new Intent(mContext, VideoBigPlayerActivity.class);
                    intent.putExtra("path", viedo_path);
                    mContext.startActivity(intent);
                }
            });

            // The tag records which video this recycled ImageView is currently meant to show; the
            // background result checks it before drawing.
            iv_video.setTag(viedo_path);
            BitmapCacheUtil bitmapCacheUtil = new BitmapCacheUtil();
            Bitmap bitmap = bitmapCacheUtil.getBitmapFromMemCache(viedo_path);
            // On a cache miss, each bind fetches the frame on a new thread; a cache hit is shown
            // at once with the padding removed.
            if (bitmap == null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = getNetVideoBitmap(viedo_path);
                        // The view is touched only on the UI thread. Padding is cleared so the
                        // frame fills the area the placeholder padded. It is skipped when the
                        // view has since been bound to another video.
                        iv_video.post(new Runnable() {
                            @Override
                            public void run() {
                                if (viedo_path.equals(iv_video.getTag())) {
                                    iv_video.setImageBitmap(bitmap);
                                    iv_video.setPadding(0, 0, 0, 0);
                                }
                            }
                        });
                        // The frame is cached after the UI update is posted, so later binds of the
                        // same path take the cached branch; a null frame from a failed fetch is
                        // passed on unchanged.
                        BitmapCacheUtil bitmapCacheUtil = new BitmapCacheUtil();
                        bitmapCacheUtil.addBitmapToMemoryCache(viedo_path, bitmap);
                    }
                }).start();

            } else {
                iv_video.setPadding(0, 0, 0, 0);
                iv_video.setImageBitmap(bitmap);
            }


            // Playback rule: stop_viedo overrides everything; otherwise only the row at postion
            // plays, and the others stop and show their cover.
            if (stop_viedo) {
                videoView.stopPlayback();
                iv_video.setVisibility(View.VISIBLE);
            } else {
                if (helper.getAdapterPosition() == postion) {
                    videoView.setVideoPath(viedo_path);
                    videoView.start();
                    // The cover stays visible until the video reports that it has loaded, so no
                    // blank frame shows between start and the first image.
                    videoView.setLoadFinishListener(new FixedTextureVideoView.LoadFinishListener() {
                        @Override
                        public void onLoadFinish() {
                            iv_video.setVisibility(View.GONE);
                        }
                    });
                } else {
                    videoView.stopPlayback();
                    iv_video.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Stopping matters here because a recycled view may still be playing the previous
            // item's video.
            videoView.stopPlayback();
            fl_video.setVisibility(View.GONE);
        }

        // Nothing in this method sets these views back to visible. That holds together because
        // self is fixed for the adapter's lifetime.
        if (self) {
            helper.getView(R.id.ll_person).setVisibility(View.GONE);
            helper.getView(R.id.iv_head).setVisibility(View.GONE);
        }
        ((TextView) helper.getView(R.id.tv_name)).setTypeface(Typeface.DEFAULT_BOLD);
        helper.setText(R.id.tv_name, item.getNickname());
        // Title, content and pictures all come from the first entry of the ads list, so every item
        // must carry at least one entry.
        helper.setText(R.id.tv_title, item.getAds().getLists().get(0).getTitle());
        ImageView headerView = helper.getView(R.id.iv_head);

        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CornersTransform(helper.itemView.getContext())).into(headerView);
        // The name and the avatar open the same profile page, with the author's uid and the item's
        // user type.
        helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(helper.itemView.getContext(), PostCard3Activity.class);
                intent.putExtra("uid", item.getAuthor().getUid());
                intent.putExtra("type", item.getUser_type());
                helper.itemView.getContext().startActivity(intent);
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(helper.itemView.getContext(), PostCard3Activity.class);
                intent.putExtra("uid", item.getAuthor().getUid());
                intent.putExtra("type", item.getUser_type());
                helper.itemView.getContext().startActivity(intent);
            }
        });

        // Read once before binding. The pre-draw listener and the tv_close handler below change
        // the item's state, and the branch chain further down restores the views from the value
        // read here.
        int state = item.getText_state();
        if (state == -1) {//说明刚从服务器请求过来，需要初始化状态 -1 表示初始化 1 表示不需要收起 2标识需要收起 3表示收起后又展开了
            // The line count is known only after layout, so the decision waits until just before
            // the next draw. The state -1 branch below sets max lines to unlimited, and the
            // content is set after this, so the count is taken on the full new text. Example: 5
            // lines give state 2 with a three-line view and "全文"; 2 lines give state 1 and no
            // toggle.
            helper.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    helper.getView(R.id.tv_content).getViewTreeObserver().removeOnPreDrawListener(this);
                    if (((TextView) helper.getView(R.id.tv_content)).getLineCount() > 3) {//需要收起
                        ((TextView) helper.getView(R.id.tv_content)).setMaxLines(3);
                        helper.getView(R.id.tv_close).setVisibility(View.VISIBLE);
                        ((TextView) helper.getView(R.id.tv_close)).setText("全文");
                        item.setText_state(2);
                    } else {//不需要
                        helper.getView(R.id.tv_close).setVisibility(View.GONE);
                        item.setText_state(1);
                    }
                    // Returning true lets the pending draw go ahead with the new max lines.
                    return true;
                }
            });
        }

        // Toggles between collapsed (2) and expanded (3). In state 1 or -1 it changes neither, but
        // still resets the content's gravity and selection to the top.
        helper.itemView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int state_b = item.getText_state();
                    if (state_b == 2) {//需要展开
                        ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
                        ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("收起");
                        item.setText_state(3);
                    } else if (state_b == 3) {//需要收起
                        ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(3);
                        ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("全文");
                        item.setText_state(2);
                    }

                    ((TextView) helper.itemView.findViewById(R.id.tv_content)).setGravity(Gravity.TOP);
                    ((EditText) helper.itemView.findViewById(R.id.tv_content)).setSelection(0);

                }

        });
        // Restores the views from the saved state, so a recycled row shows this item's collapse
        // state rather than the previous item's. State -1 leaves the text unlimited so the
        // pre-draw check can measure it.
        if (state == -1) {
            ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
        } else if (state == 1) {
            helper.itemView.findViewById(R.id.tv_close).setVisibility(View.GONE);
        } else if (state == 2) {
            ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(3);
            helper.itemView.findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
            ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("全文");
        } else if (state == 3) {
            ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
            helper.itemView.findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
            ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("收起");
        }

        TextView tv_content = helper.getView(R.id.tv_content);
        // Returning false leaves the long click unconsumed. The clipboard ends up with the
        // rendered text shown in the view, because the second setText replaces the raw content set
        // just before it.
        tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                ClipboardManager clip = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(item.getAds().getLists().get(0).getContent());
                clip.setText(tv_content.getText().toString());

                return false;
            }
        });
        // The content is parsed as HTML, so tags in it are rendered rather than shown as text.
        helper.setText(R.id.tv_content, Html.fromHtml(item.getAds().getLists().get(0).getContent()));
        helper.getView(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens chat with the author's uid, nickname and avatar. The uid is compared with
                // the signed-in user's first, so a user cannot open a chat with themselves.
                String uidC = item.getAuthor().getUid();
                String nickname = item.getNickname();
                String avatar = item.getAvatar();

                if (uidC.equals(NewUserInfo.getInstance().getUid())) {
                    ToastUtil.showToast(helper.itemView.getContext(), " 自己不能和自己聊天");
                } else {
                    Intent intent = new Intent(helper.itemView.getContext(), ChatActivity.class);
                    intent.putExtra(ChatActivity.TOUID, uidC);
                    intent.putExtra(ChatActivity.NAME, nickname);
                    intent.putExtra(ChatActivity.HEAD, avatar);
                    helper.itemView.getContext().startActivity(intent);
                }
            }
        });
        // tv_type type 2 商家用户 3 企业用户 4 公益用户
        final TextView tv_type = helper.getView(R.id.tv_type);
        // The badge depends on the user type string: "2", "3" and "4" each pick a label,
        // background and text color, and any other value hides it.
        tv_type.getPaint().setFakeBoldText(true);
        if (item.getUser_type().equals("2")) {
            tv_type.setText("商家");
            tv_type.setBackgroundResource(R.mipmap.type_saler);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#551a1a"));
        } else if (item.getUser_type().equals("3")) {
            tv_type.setText("企业");
            tv_type.setBackgroundResource(R.mipmap.type_company);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#ffffff"));
        } else if (item.getUser_type().equals("4")) {
            tv_type.setText("公益");
            tv_type.setBackgroundResource(R.mipmap.type_publish);
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_type.setVisibility(View.GONE);
        }

        // The company is always set; the job view is hidden when the position text is empty, so no
        // gap shows.
        helper.setText(R.id.tv_company, item.getCompany_cname()).setText(R.id.tv_job, item.getPosition());
        if (TextUtils.isEmpty(item.getPosition())) {
            helper.setVisible(R.id.tv_job, false);
        } else {
            helper.setVisible(R.id.tv_job, true);
        }
        helper.setText(R.id.tv_receive_num, "已领取" + item.getReceive_nums() + "份");


        //评论点赞
        LinearLayout ll_commend = helper.getView(R.id.ll_commend);
        // Recycled rows still hold the previous item's like and reply views, so the container is
        // emptied before rebuilding. After this comes the like row first, then a divider and one
        // view per reply.
        ll_commend.removeAllViews();//添加前清空
        final LayoutInflater inflater = LayoutInflater.from(helper.itemView.getContext());
        ll_commend.setVisibility(View.VISIBLE);

        // 点赞和评论添加
        View greet = inflater.inflate(R.layout.layout_find_greet_item, null);
        ll_commend.addView(greet);
        if (item.getLaud().size() > 0) {
            MyTextView tv_greet = greet.findViewById(R.id.tv_greet);

            StringBuilder s = new StringBuilder();
            for (int i = 0; i < item.getLaud().size(); i++) {
                if (i == 0) {
                    s.append("\u3000");
                    s.append(item.getLaud().get(i).nickname);
                } else {
                    s.append(", ");
                    s.append(item.getLaud().get(i).nickname);
                    if (i == item.getLaud().size() - 1) {
                        s.append("\u3000");
                    }
                }
            }

            SpannableString spannableString = new SpannableString(s.toString());
            // pos tracks the end index of the last name given a span. In the example above, the
            // first span covers 1 to 4 and sets pos to 4; the second starts at 4 + 2 = 6, skipping
            // ", ", and ends at 8.
            int pos = 0;

            for (int i = 0; i < item.getLaud().size(); i++) {
                // The inner classes need an effectively final copy of the loop index. They look up
                // the like entry by this index when tapped, so they read whatever the list holds
                // at that moment.
                int j = i;
                if (i == 0) {
                    ClickableSpan click = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(mContext, PostCard3Activity.class);
                            intent.putExtra("uid", item.getLaud().get(j).getUid());
                            intent.putExtra("type", item.getLaud().get(j).getUser_type());
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(mContext.getResources().getColor(R.color.blue5c7099));
                            ds.setUnderlineText(false);
                        }
                    };
                    // Starting at 1 skips the leading ideographic space.
                    spannableString.setSpan(click, 1, 1 + item.getLaud().get(i).getNickname().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    pos = item.getLaud().get(i).getNickname().length() + 1;
                } else {
                    ClickableSpan click = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(mContext, PostCard3Activity.class);
                            intent.putExtra("uid", item.getLaud().get(j).getUid());
                            intent.putExtra("type", item.getLaud().get(j).getUser_type());
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(mContext.getResources().getColor(R.color.blue5c7099));
                            ds.setUnderlineText(false);
                        }
                    };
                    spannableString.setSpan(click, pos + 2, pos + 2 + item.getLaud().get(i).getNickname().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    pos = pos + 2 + item.getLaud().get(i).getNickname().length();
                }
            }

            // A link movement method is what lets the clickable spans receive taps.
            tv_greet.setMovementMethod(new LinkMovementMethod());
            tv_greet.setText(spannableString);

        } else {
            greet.setVisibility(View.GONE);
        }

        if (item.getReply().getLists().size() > 0) {
            ll_commend.addView(inflater.inflate(R.layout.line, null));
            for (int i = 0; i < item.getReply().getLists().size(); i++) {
                final View commend = inflater.inflate(R.layout.layout_find_commend_item, null);
                TextView tv_name = commend.findViewById(R.id.tv_name);
                tv_name.setVisibility(View.GONE);
                final GetFindBean.ReplyItemBean replyItemBean = item.getReply().getLists().get(i);

                tv_name.setText(replyItemBean.getNickname());
                TextView tv_comment = commend.findViewById(R.id.tv_comment);

                // A reply whose parent user is empty is a top-level comment and gets no "回复" part.
                boolean noParent = TextUtils.isEmpty(replyItemBean.getParent_user());        //子评论也存在空的情况。

                // Example: nickname "Li", parent "Wu" and content "hi" give "Li回复Wu：hi", length 9;
                // without a parent the result is "Li：hi", length 5.
                String messa = replyItemBean.getNickname() + (noParent ? "" : ("回复" + replyItemBean.getParent_user())) + "：" + replyItemBean.getContent();

                // first and second are the name lengths used for the span bounds; second is 0 when
                // there is no parent.
                int first = replyItemBean.getNickname().length();
                int second = noParent ? 0 : replyItemBean.getParent_user().length();

                SpannableString spannableString = new SpannableString(messa);
                ClickableSpan click = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(mContext, PostCard3Activity.class);
                        intent.putExtra("uid", replyItemBean.getUid());
                        intent.putExtra("type", replyItemBean.getUser_type());
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(mContext.getResources().getColor(R.color.blue5c7099));
                        ds.setUnderlineText(false);
                    }
                };
                // The replier's name, [0, first), opens that user's profile; in the example it
                // covers "Li".
                spannableString.setSpan(click, 0, first, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                if (!noParent) {       //若不为空则存在 回复：xxx    若为空则不需要添加这一个
                    ClickableSpan click2 = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(mContext, PostCard3Activity.class);
                            intent.putExtra("uid", replyItemBean.getParent().getUid());
                            intent.putExtra("type", replyItemBean.getParent().getUser_type());
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(mContext.getResources().getColor(R.color.blue5c7099));
                            ds.setUnderlineText(false);
                        }
                    };
                    // first + 2 skips the two characters of "回复". In the example the parent span
                    // is [4, 6) over "Wu", and it opens the parent's profile.
                    spannableString.setSpan(click2, first + 2, first + 2 + second, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ClickableSpan clickable = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (mCommendCallBack != null) {
                                mCommendCallBack.openItemInput(item, replyItemBean);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(mContext.getResources().getColor(R.color.black_bg1));
                            ds.setUnderlineText(false);
                        }
                    };
                    // The rest of the text, from the full-width colon to the end ([6, 9) in the
                    // example), asks the callback to open reply input aimed at this reply.
                    spannableString.setSpan(clickable, first + 2 + second, messa.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                } else {
                    ClickableSpan clickable = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (mCommendCallBack != null) {
                                mCommendCallBack.openItemInput(item, replyItemBean);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(mContext.getResources().getColor(R.color.black_bg1));
                            ds.setUnderlineText(false);
                        }
                    };
                    // Without a parent, the reply span starts right after the name: [2, 5) for
                    // "Li：hi".
                    spannableString.setSpan(clickable, first, messa.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);        //若回复为空，给“：”添加点击事件

                }
                tv_comment.setMovementMethod(new LinkMovementMethod());
                tv_comment.setText(spannableString);

                ll_commend.addView(commend);
            }

        }

        // The container is hidden only when there are neither likes nor replies.
        if (item.getLaud().size() == 0 && item.getReply().getLists().size() == 0) {
            ll_commend.setVisibility(View.GONE);
        } else {
            ll_commend.setVisibility(View.VISIBLE);
        }




        //-----------------------------------------------------------------9图片加载如下--------------------------------------------------------
        final ImageView iv_1 = helper.getView(R.id.iv_1);
        final ImageView iv_2 = helper.getView(R.id.iv_2);
        final ImageView iv_3 = helper.getView(R.id.iv_3);
        // All nine cells are reset to INVISIBLE rather than GONE, so each cell keeps its place in
        // the grid; only the cells that get pictures are shown below.
        iv_1.setVisibility(View.INVISIBLE);
        iv_2.setVisibility(View.INVISIBLE);
        iv_3.setVisibility(View.INVISIBLE);
        final ImageView iv_4 = helper.getView(R.id.iv_4);
        final ImageView iv_5 = helper.getView(R.id.iv_5);
        final ImageView iv_6 = helper.getView(R.id.iv_6);
        iv_4.setVisibility(View.INVISIBLE);
        iv_5.setVisibility(View.INVISIBLE);
        iv_6.setVisibility(View.INVISIBLE);
        final ImageView iv_7 = helper.getView(R.id.iv_7);
        final ImageView iv_8 = helper.getView(R.id.iv_8);
        final ImageView iv_9 = helper.getView(R.id.iv_9);
        iv_7.setVisibility(View.INVISIBLE);
        iv_8.setVisibility(View.INVISIBLE);
        iv_9.setVisibility(View.INVISIBLE);

        // Each cell opens the viewer with the full picture list, copied into an ArrayList for the
        // intent, and with "tag" as the start index; errors are only printed.
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> mAllPic = new ArrayList<>();
                    mAllPic.addAll(item.getAds().getLists().get(0).getPics());
                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);
                    intent.putExtra("tag", 0);
                    intent.putStringArrayListExtra("pathList", mAllPic);
                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> mAllPic = new ArrayList<>();
                    mAllPic.addAll(item.getAds().getLists().get(0).getPics());

                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putStringArrayListExtra("pathList", mAllPic);
                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> mAllPic = new ArrayList<>();
                    mAllPic.addAll(item.getAds().getLists().get(0).getPics());
                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);
                    intent.putExtra("tag", 2);
                    intent.putStringArrayListExtra("pathList", mAllPic);
                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        iv_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> mAllPic = new ArrayList<>();
                    mAllPic.addAll(item.getAds().getLists().get(0).getPics());
                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);
                    intent.putExtra("tag", 3);
                    intent.putStringArrayListExtra("pathList", mAllPic);
                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        iv_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> mAllPic = new ArrayList<>();
                    mAllPic.addAll(item.getAds().getLists().get(0).getPics());
                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);
                    // In the four-picture layout this cell holds the third picture, so the start
                    // index is 2; otherwise it holds the fifth picture, index 4.
                    if (mAllPic.size() == 4) {
                        intent.putExtra("tag", 2);
                    } else {
                        intent.putExtra("tag", 4);
                    }
                    intent.putStringArrayListExtra("pathList", mAllPic);
                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        iv_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> mAllPic = new ArrayList<>();
                    mAllPic.addAll(item.getAds().getLists().get(0).getPics());
                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);
                    intent.putExtra("tag", 5);
                    intent.putStringArrayListExtra("pathList", mAllPic);
                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        iv_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> mAllPic = new ArrayList<>();
                    mAllPic.addAll(item.getAds().getLists().get(0).getPics());
                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);
                    intent.putExtra("tag", 6);
                    intent.putStringArrayListExtra("pathList", mAllPic);
                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        iv_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> mAllPic = new ArrayList<>();
                    mAllPic.addAll(item.getAds().getLists().get(0).getPics());
                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);
                    intent.putExtra("tag", 7);
                    intent.putStringArrayListExtra("pathList", mAllPic);
                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        iv_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> mAllPic = new ArrayList<>();
                    mAllPic.addAll(item.getAds().getLists().get(0).getPics());
                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);
                    intent.putExtra("tag", 8);
                    intent.putStringArrayListExtra("pathList", mAllPic);
                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        final GetFindBean.AdsBean imgLists = item.getAds();
        final View ll_image = helper.getView(R.id.ll_image);
        final View ll_image_2 = helper.getView(R.id.ll_image_2);
        final View ll_image_3 = helper.getView(R.id.ll_image_3);

        // The number of rows follows the picture count: 0 hides all rows, 1 to 3 shows the first,
        // 4 to 6 the first two, and 7 or more all three.
        if (imgLists.getLists().get(0).getPics().size() == 0) {
            ll_image.setVisibility(View.GONE);
            ll_image_2.setVisibility(View.GONE);
            ll_image_3.setVisibility(View.GONE);

        } else if (imgLists.getLists().get(0).getPics().size() <= 3) {
            ll_image.setVisibility(View.VISIBLE);
            ll_image_2.setVisibility(View.GONE);
            ll_image_3.setVisibility(View.GONE);

        } else if (imgLists.getLists().get(0).getPics().size() <= 6) {
            ll_image.setVisibility(View.VISIBLE);
            ll_image_2.setVisibility(View.VISIBLE);
            ll_image_3.setVisibility(View.GONE);

        } else {
            ll_image.setVisibility(View.VISIBLE);
            ll_image_2.setVisibility(View.VISIBLE);
            ll_image_3.setVisibility(View.VISIBLE);
        }
        // Pictures fill the cells in order, except that with exactly four the third goes to iv_5
        // instead of iv_3. That gives a two-by-two grid of iv_1, iv_2, iv_4 and iv_5. Pictures
        // past the ninth are not shown, but they still go to the viewer.
        for (int i = 0; i < imgLists.getLists().get(0).getPics().size(); i++) {
            if (i == 0) {
                iv_1.setVisibility(View.VISIBLE);
                Glide.with(helper.itemView.getContext()).load(imgLists.getLists().get(0).getPics().get(i)).into(iv_1);
            } else if (i == 1) {
                iv_2.setVisibility(View.VISIBLE);
                Glide.with(helper.itemView.getContext()).load(imgLists.getLists().get(0).getPics().get(i)).into(iv_2);
            } else if (i == 2) {
                if (imgLists.getLists().get(0).getPics().size() == 4) {
                    iv_5.setVisibility(View.VISIBLE);
                    Glide.with(helper.itemView.getContext()).load(imgLists.getLists().get(0).getPics().get(i)).into(iv_5);
                }else{
                    iv_3.setVisibility(View.VISIBLE);
                    Glide.with(helper.itemView.getContext()).load(imgLists.getLists().get(0).getPics().get(i)).into(iv_3);
                }
            } else if (i == 3) {
                iv_4.setVisibility(View.VISIBLE);
                Glide.with(helper.itemView.getContext()).load(imgLists.getLists().get(0).getPics().get(i)).into(iv_4);
            } else if (i == 4) {
                iv_5.setVisibility(View.VISIBLE);
                Glide.with(helper.itemView.getContext()).load(imgLists.getLists().get(0).getPics().get(i)).into(iv_5);
            } else if (i == 5) {
                iv_6.setVisibility(View.VISIBLE);
                Glide.with(helper.itemView.getContext()).load(imgLists.getLists().get(0).getPics().get(i)).into(iv_6);
            } else if (i == 6) {
                iv_7.setVisibility(View.VISIBLE);
                Glide.with(helper.itemView.getContext()).load(imgLists.getLists().get(0).getPics().get(i)).into(iv_7);
            } else if (i == 7) {
                iv_8.setVisibility(View.VISIBLE);
                Glide.with(helper.itemView.getContext()).load(imgLists.getLists().get(0).getPics().get(i)).into(iv_8);
            } else if (i == 8) {
                iv_9.setVisibility(View.VISIBLE);
                Glide.with(helper.itemView.getContext()).load(imgLists.getLists().get(0).getPics().get(i)).into(iv_9);
            }
        }

        helper.setText(R.id.tv_address, item.getAddress());
        helper.setText(R.id.tv_time, item.getAtime());

        final LinearLayout ll_receiver = helper.getView(R.id.ll_receiver);
        // Removes the previous item's avatars before this item's are added.
        ll_receiver.removeAllViews();

        // Tapping the receiver strip asks the server for the packet's details, sending the user's
        // token and the packet id, and then opens the group packet page.
        ll_receiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OkGo.get("https://mp.redpacket.example/api/redpaper/info.html").tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("rpid", item.getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {

                                // The body goes through StringUtil.decode before JSON parsing.
                                // Code "0" means success, and its data fields are copied into
                                // string extras; any other code shows msg as a toast. Parse
                                // errors, including a missing code or msg key, are only printed.
                                String decode = StringUtil.decode(s);
                                LogUtil.e("TAG", "onSuccess" + decode);
                                try {
                                    JSONObject json = new JSONObject(decode);
                                    String code = json.getString("code");
                                    String msg = json.getString("msg");

                                    if (code.equals("0")) {
                                        JSONObject data = json.getJSONObject("data");

                                        Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);

                                        intent.putExtra("type", "0");
                                        intent.putExtra("nickname", data.getString("send_nickname"));
                                        intent.putExtra("paper_id", data.getString("rpid"));
                                        intent.putExtra("avator", data.getString("avatar"));
                                        intent.putExtra("wish", "");
                                        intent.putExtra("status", data.getString("state"));
                                        intent.putExtra("receive_nums", data.getString("receive_nums"));
                                        intent.putExtra("nums", data.getString("nums"));
                                        intent.putExtra("money", data.getString("user_money"));
                                        helper.itemView.getContext().startActivity(intent);
                                    } else {
                                        ToastUtil.showToast(helper.itemView.getContext(), msg);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(helper.itemView.getContext());
                            }
                        });
            }
        });

        // Works out how many 30 dp avatars fit after reserving 85 dp, using integer division.
        // Example: if the width is 1080 and dip2px gives 255 for 85 and 90 for 30, the result is
        // 825 / 90 = 9.
        final int newShowNum = (DeviceUtils.getScreenWdith() - DeviceUtils.dip2px(85)) / DeviceUtils.dip2px(30);
        // 按屏幕宽度限制显示的领取者头像数量
        for (int i = 0; i < item.getRevice_user().size() && i < newShowNum; i++) {
            ImageView imageView = new ImageView(helper.itemView.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(helper.itemView.getContext()).load(item.getRevice_user().get(i).getAvatar()).
                    transform(new GlideCircleTransform(helper.itemView.getContext(), 2, helper.itemView.getContext().getResources().getColor(R.color.white))).into(imageView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.dip2px(30), DeviceUtils.dip2px(30));
            // A negative 6 dp right margin makes each avatar overlap its neighbor; only the last
            // receiver in the list skips the negative margin.
            if (i != item.getRevice_user().size() - 1) {
                layoutParams.setMargins(0, 0, -DeviceUtils.dip2px(6), 0);//4个参数按顺序分别是左上右下
            }
            layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            imageView.setLayoutParams(layoutParams);
            // Adding at index 0 puts each later avatar before the earlier ones, so the first
            // receiver ends up last in the strip's child order.
            ll_receiver.addView(imageView, 0);

            // Once the limit is reached, an extra icon is inserted at index 0, ahead of every
            // avatar. This happens whenever there are at least newShowNum receivers.
            if (i == (newShowNum - 1)) {
                ImageView image2 = new ImageView(helper.itemView.getContext());
                image2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(helper.itemView.getContext()).load(R.mipmap.icon_cricle).transform(new CircleTransform(helper.itemView.getContext())).into(image2);
                image2.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dip2px(29), DeviceUtils.dip2px(29)));
                ll_receiver.addView(image2, 0);
            }
        }

        // “更多” 点击事件设置
        helper.getView(R.id.iv_find_more).setOnClickListener(new View.OnClickListener() {
            // A per-listener timestamp: taps within 888 ms of the previous accepted tap are
            // ignored, so a double tap cannot open the popup and then close it.
            long lastTime = 0l;

            @Override
            public void onClick(final View v) {
                if (System.currentTimeMillis() - lastTime < 888l) {
                    return;
                }
                lastTime = System.currentTimeMillis();

                // With one shared popup, a tap while it shows only dismisses it; a later tap
                // builds a fresh popup for this row.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow = new PopupWindow(DeviceUtils.dip2px(160), DeviceUtils.dip2px(40));
                    View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.layout_find_more, null);
                    popupWindow.setContentView(view);
                    popupWindow.setAnimationStyle(R.style.AnimationRightFade);
                    popupWindow.setOutsideTouchable(true);
                    // A background drawable is set together with outside touch, so tapping outside
                    // the popup dismisses it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);

                    // Places the popup 155 dp left of and 10 dp above the button's screen
                    // position; with a 160 dp width, its right edge ends 5 dp past the button's
                    // left edge.
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - DeviceUtils.dip2px(155), location[1] - DeviceUtils.dip2px(10));

                    final TextView tv_great = view.findViewById(R.id.tv_great);

                    // Dolike "0" means not liked yet, so the label offers liking; any other value
                    // offers cancelling.
                    if ("0".equals(item.getDolike())) {
                        tv_great.setText(" 赞 ");
                    } else {
                        tv_great.setText("取消");
                    }

                    tv_great.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The popup is dismissed first, and the label stays disabled until the
                            // request ends, so repeated taps on this view cannot send overlapping
                            // requests.
                            popupWindow.dismiss();
                            tv_great.setEnabled(false);
                            OkGo.get("https://mp.redpacket.example/api/Discovery/dolike.html").tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("id", item.getId()).execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String decode = StringUtil.decode(s);
                                    LogUtil.e("TAG", "onSuccess" + decode);
                                    try {
                                        // Re-enabled as soon as a response arrives and before
                                        // parsing, so a parse failure does not leave the label
                                        // disabled.
                                        tv_great.setEnabled(true);

                                        JSONObject json = new JSONObject(decode);
                                        String code = json.getString("code");
                                        String msg = json.getString("msg");
                                        // The local like flag and label flip only when the
                                        // response code is "0".
                                        if (code.equals("0") && "0".equals(item.getDolike())) {
                                            item.setDolike("1");
                                            tv_great.setText("取消");
                                        } else if (code.equals("0")) {
                                            item.setDolike("0");
                                            tv_great.setText("赞");
                                        }
                                        if (code.equals("0")) {
                                            // On success the server returns the full current like
                                            // list; the local list is replaced with it, keeping
                                            // only uid and nickname.
                                            JSONArray data = json.getJSONArray("data");
                                            if (data.length() > 0 ) {
                                                    greet.setVisibility(View.VISIBLE);
                                            } else {
                                                    greet.setVisibility(View.GONE);
                                            }

                                            // Updates the like row captured from convert in place,
                                            // without a rebind. The new text is plain, starting
                                            // with four spaces and joined by ",", so the names
                                            // have no clickable spans until the row is bound
                                            // again.
                                            TextView tv_greet = greet.findViewById(R.id.tv_greet);

                                            StringBuilder builder = new StringBuilder();

                                            item.getLaud().clear();
                                            for (int i = 0; i < data.length(); i++) {

                                                GetFindBean.LaudBean laudBean = new GetFindBean.LaudBean();

                                                laudBean.setUid(data.getJSONObject(i).getString("uid"));
                                                laudBean.setNickname(data.getJSONObject(i).getString("nickname"));
                                                item.getLaud().add(laudBean);

                                                if (i == 0) {
                                                    builder.append("    " + data.getJSONObject(i).getString("nickname"));
                                                } else {
                                                    builder.append(",");
                                                    builder.append(data.getJSONObject(i).getString("nickname"));
                                                }
                                            }

                                            tv_greet.setText(builder.toString());

                                            // Recomputed because removing the last like can leave
                                            // the item with neither likes nor replies.
                                            if (item.getLaud().size() == 0 && item.getReply().getLists().size() == 0) {
                                                ll_commend.setVisibility(View.GONE);
                                            } else {
                                                ll_commend.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // msg is shown whatever the code, success or not.
                                        ToastUtil.showToast(helper.itemView.getContext(), msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    // A failed request re-enables the label and shows a generic
                                    // error toast; the like flag stays as it was.
                                    tv_great.setEnabled(true);
                                    ToastUtil.showErrorToast(helper.itemView.getContext());
                                }
                            });

                        }
                    });
                    // The comment entry hands the item to the callback for a new top-level
                    // comment; when no callback is set, it only closes the popup.
                    view.findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                            if (mCommendCallBack != null) {
                                mCommendCallBack.openInput(item);
                            }
                        }
                    });
                }
            }
        });

        ImageView iv_receive = helper.getView(R.id.iv_receive);

        // receive_enable "1" loads the open-packet image through Glide; any other value shows the
        // gray packet.
        if (item.getReceive_enable().equals("1")) {
            Glide.with(helper.itemView.getContext()).load(R.mipmap.red_move_open).into(iv_receive);
        } else {
            iv_receive.setImageResource(R.mipmap.gray_red_packet);
        }
        iv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the author uid, the packet id, the whole item serialized to JSON with
                // Gson, and the app's stored latitude and longitude as strings.
                Intent intent = new Intent(mContext, RedPacketDetailsActivity.class);

                Gson gson = new Gson();
                intent.putExtra(RedPacketDetailsActivity.UID, item.getAuthor().getUid());
                intent.putExtra(RedPacketDetailsActivity.RPID, item.getId());
                intent.putExtra("userDataBean", gson.toJson(item));
                intent.putExtra("mCurrentLat", "" + App.mLatitude);
                intent.putExtra("mCurrentLon", "" + App.mLongitude);

                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Returns the current callback, which is null until setCommendCallBack is called.
     */
    public CommendCallBack getCommendCallBack() {
        return mCommendCallBack;
    }

    /**
     * Comment and reply taps do nothing while this is null, so set it before users interact with
     * the list.
     */
    public void setCommendCallBack(CommendCallBack mCommendCallBack) {
        this.mCommendCallBack = mCommendCallBack;
    }


    /**
     * Converts to full-width forms. A space becomes the ideographic space U+3000, and every other
     * char below 127 is shifted up by 65248. Example: "A" (65) becomes 65313, which is full-width
     * A, and "a b" becomes three full-width characters. Characters at 127 or above are left
     * unchanged.
     */
    public static String ToSBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);

            }
        }
        return new String(c);
    }

    /**
     * Implemented by the screen that hosts the list: openInput starts a new comment on an item,
     * and openItemInput starts a reply to one of its comments. convert calls these only from the
     * popup's comment entry and the reply spans.
     */
    public interface CommendCallBack {
        void openInput(GetFindBean.FindBean item);

        void openItemInput(GetFindBean.FindBean item, GetFindBean.ReplyItemBean replyItemBean);
    }

}
