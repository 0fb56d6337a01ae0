/*
 * Binds the rows of a group chat list by feeding each ChatBean into one of two row layouts and
 * filling that layout according to the message type: text, image, voice, red packet ("paper"),
 * contact card or location. View type 1 rows show the current user's avatar from NewUserInfo, and
 * view type 2 rows show the sender's own avatar and nickname along with a read marker for voice
 * messages. Voice playback state is shared across all rows through each bean's playing flag and
 * the two fields mAnimView and mAnimView2, which remember the view currently animating for each
 * layout type. Tapping a voice bubble clears every other playing flag before starting a new clip,
 * so only one row animates at a time. Red packet taps go through a detail request and then a grab
 * request, and the JSON results decide which dialog or screen opens.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.chat.activity.PhotoActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RouteActivity;
import com.example.administrator.redpacket.modlues.chat.bean.ChatBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.Base64Util;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.GlideCircleTransform;
import com.example.administrator.redpacket.widget.MediaManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zhanghuan.cn.emojiconlibrary.FaceConversionUtil;

/**
 * Multi-type adapter built on BaseMultiItemQuickAdapter, which picks a layout from each ChatBean's
 * item type and calls convert for every row it binds. The whole class lives on the shared data
 * list mData: click handlers change flags on the beans and then call notifyDataSetChanged or
 * notifyItemChanged, so the next convert pass redraws the row. Host code can call setAnimStop to
 * reset the voice animations from outside.
 */
public class GroupChatAdapter extends BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder> {

    /**
     * Voice icon view in a type 1 row that is showing the play animation, or null when none is.
     * Every path that resets it sets the static ic_voice_right_1 icon, because that is the idle
     * icon type 1 rows use.
     */
    View mAnimView;
    /**
     * Counterpart of mAnimView for type 2 rows, whose idle voice icon is ic_voice1. Both fields
     * are cleared together before a new clip starts, so at most one row of either type animates.
     */
    View mAnimView2;

    /**
     * Links item type 1 to the chat1_list_item layout and type 2 to chat2_list_item. Beans whose
     * item type is neither have no layout registered here.
     */
    public GroupChatAdapter(List<ChatBean> data) {
        super(data);
        addItemType(1, R.layout.chat1_list_item);
        addItemType(2, R.layout.chat2_list_item);
    }

    /**
     * Fills one recycled row. Each type branch sets the visibility of all six content containers,
     * because a recycled row may still show the container of the message it held before. A type
     * string outside the six handled values changes no content view, so such a row keeps whatever
     * was shown last.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final ChatBean item) {
        // Reads the display width on every bind to size voice bubbles. On a display 1080 px wide,
        // maxWidth is (int)(1080 × 0.35) = 378 and minWidth is (int)(1080 × 0.15) = 162.
        WindowManager wm = (WindowManager) helper.itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        final int maxWidth = (int) (outMetrics.widthPixels * 0.35);
        final int minWidth = (int) (outMetrics.widthPixels * 0.15);
        // Type 1 branch, whose rows always load the current user's avatar further down.
        if (helper.getItemViewType() == 1) {
            TextView tv_content = helper.getView(R.id.tv_content);
            ImageView iv_image = helper.getView(R.id.iv_image);
            LinearLayout ll_voice = helper.getView(R.id.ll_voice);
            TextView tv_recorder_time = helper.getView(R.id.tv_recorder_time);
            TextView tv_wish = helper.getView(R.id.tv_wish);
            final ImageView iv_anim = helper.getView(R.id.iv_anim);
            LinearLayout ll_anim = helper.getView(R.id.ll_anim);
            LinearLayout ll_red_packet = helper.getView(R.id.ll_red_packet);
            LinearLayout ll_card = helper.getView(R.id.ll_card);
            LinearLayout ll_map = helper.getView(R.id.ll_map);
            // Rebinding a row whose bean is still marked playing moves the animation to this row's
            // iv_anim. The previously tracked views are set back to their idle icons first,
            // because a recycled view may have been tracked for another bean. Type 1 rows become
            // mAnimView, so the completion callbacks reset the view that now holds the playing
            // item.
            if (item.isPlaying()) {
                LogUtil.i("tag", "isPlaying");
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                }
                if (mAnimView2 != null) {
                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                }
                mAnimView = iv_anim;
                iv_anim.setBackgroundResource(R.drawable.play_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_anim.getBackground();
                animationDrawable.start();
            } else {
                LogUtil.i("tag", "other stop");
                iv_anim.setBackgroundResource(R.mipmap.ic_voice_right_1);
            }
            // The content passes through FaceConversionUtil's expression conversion, and the
            // resulting CharSequence, not the raw string, becomes the bubble text.
            if (item.getType().equals("text")) {
                helper.setText(R.id.tv_content, FaceConversionUtil.getInstace().
                        getExpressionString(helper.itemView.getContext(), item.getContent()));
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
            } else if (item.getType().equals("image")) {

                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.VISIBLE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                // Content beginning with "http" is treated as a remote image and loaded by Glide.
                // Any other content is decoded as Base64 and turned into a bitmap on the UI thread
                // during binding.
                if (item.getContent().startsWith("http")) {
                    Glide.with(helper.itemView.getContext()).load(item.getContent()).into(iv_image);
                } else {
                    byte[] bitmapArray = Base64.decode(item.getContent(), Base64.DEFAULT);
                    iv_image.setImageBitmap(BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length));
                }
                // Passes the same content string, whether URL or Base64, to PhotoActivity under
                // its IMAGE key, so the viewer receives whichever form the bean holds.
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(helper.itemView.getContext(), PhotoActivity.class);
                        intent.putExtra(PhotoActivity.IMAGE, item.getContent());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            } else if (item.getType().equals("voice")) {
                ViewGroup.LayoutParams params = ll_anim.getLayoutParams();
                int realMaxWidth = maxWidth;
                // realMaxWidth / 60 is integer division, applied before the multiply by the
                // duration, and the product is capped at realMaxWidth before minWidth is added.
                // With maxWidth 378 the step is 6 px per second: a 10-second clip gives 162 + 60 =
                // 222 px, and a 70-second clip would give 420, which is capped to 378 for a width
                // of 540.
                params.width = minWidth + ((int) (realMaxWidth / 60 * item.getDuringTime()) <= realMaxWidth ? (int) (realMaxWidth / 60 * item.getDuringTime()) : realMaxWidth);
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.VISIBLE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                // Shows the duration with one decimal and a trailing double quote, so 12 becomes
                // 12.0" and 3.46 becomes 3.5".
                tv_recorder_time.setText(new DecimalFormat("0.0").format(item.getDuringTime()) + "\"");
                // The tap clears every tracked animation and every bean's playing flag before
                // marking this bean. This keeps the invariant that at most one bean has isPlaying
                // true, which the rebind logic above depends on.
                helper.getView(R.id.ll_voice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAnimView != null) {
                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                            mAnimView = null;
                        }
                        if (mAnimView2 != null) {
                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                            mAnimView2 = null;
                        }
                        for (ChatBean bean : mData) {
                            bean.setPlaying(false);
                        }
                        mAnimView = iv_anim;
                        item.setPlaying(true);
                        mAnimView.setBackgroundResource(R.drawable.play_anim);
                        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimView.getBackground();
                        animationDrawable.start();
                        // A remote clip is looked up in, or downloaded into, an app cache
                        // directory on a new background thread, so no network or file work runs on
                        // the UI thread.
                        if (item.getContent().startsWith("http")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String url = item.getContent();
                                    String dirPath;
                                    String filePath;
                                    // The external cache directory is used when external storage
                                    // is mounted, and the internal cache directory otherwise.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        dirPath = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios";
                                    } else {
                                        dirPath = helper.itemView.getContext().getCacheDir() + "/recorder_audios";
                                    }
                                    // The cache file name is the URL's last path segment, and it
                                    // is appended straight onto the directory string. The same URL
                                    // therefore always maps to the same cache path, which lets the
                                    // existence check below reuse a clip downloaded earlier.
                                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                                    filePath = dirPath + fileName;
                                    File file = new File(filePath);
                                    // A cached file is played at once. The completion listener
                                    // sets the tracked view back to the idle icon and clears the
                                    // bean's flag, so a later rebind does not restart the
                                    // animation.
                                    if (file.exists()) {
                                        MediaManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                if (mAnimView != null) {
                                                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                                }
                                                item.setPlaying(false);
                                            }
                                        });
                                    } else {
                                        //下载
                                        Runnable resetAnim = new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mAnimView != null) {
                                                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                                }
                                                item.setPlaying(false);
                                            }
                                        };
                                        // resetAnim, built just above, restores the idle icon and
                                        // clears the playing flag. The failure paths post it
                                        // through itemView so the view change runs on the main
                                        // thread and not on this download thread.
                                        HttpURLConnection connection = null;
                                        InputStream is = null;
                                        FileOutputStream fos = null;
                                        try {
                                            URL path = new URL(url);
                                            connection = (HttpURLConnection) path.openConnection();
                                            // Only an HTTP 200 response is downloaded. Any other
                                            // status skips to the else branch, which posts
                                            // resetAnim so the bubble does not keep animating with
                                            // no sound.
                                            int code = connection.getResponseCode();
                                            if (code == HttpURLConnection.HTTP_OK) {
                                                int length = connection.getContentLength();//获取文件大小
                                                System.out.println("长度 :" + length);
                                                is = connection.getInputStream();
                                                byte[] buffer = new byte[1024];
                                                // Bytes are streamed in 1024-byte chunks into a
                                                // ".tmp" sibling and renamed to the final name only
                                                // after the loop ends. An interrupted download
                                                // therefore never sits under the name the exists()
                                                // check looks for, and the next tap downloads the
                                                // file again.
                                                fos = new FileOutputStream(filePath + ".tmp");
                                                int len = -1;
                                                while ((len = is.read(buffer)) != -1) {
                                                    fos.write(buffer, 0, len);
                                                }
                                                fos.close();
                                                is.close();
                                                new File(filePath + ".tmp").renameTo(file);
                                                // Playback starts from the renamed file path, with
                                                // the same reset-on-completion listener as the
                                                // cached case.
                                                MediaManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        if (mAnimView != null) {
                                                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                                        }
                                                        item.setPlaying(false);
                                                    }
                                                });

                                            } else {
                                                helper.itemView.post(resetAnim);
                                            }
                                        } catch (Exception e) {
                                            // Any exception, including a malformed URL or an I/O
                                            // failure partway through, resets the animation the
                                            // same way as a non-200 status.
                                            helper.itemView.post(resetAnim);
                                            e.printStackTrace();
                                        } finally {
                                            // The finally block releases the streams and the
                                            // connection on every path. closeQuietly accepts null
                                            // for streams that were never opened and swallows
                                            // close errors, so cleanup cannot throw out of the
                                            // thread.
                                            closeQuietly(fos);
                                            closeQuietly(is);
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                    }
                                }
                            }).start();
                        } else {
                            // Non-URL content in a type 1 row is played from the bean's file name
                            // on the calling thread, with no download or decode step.
                            MediaManager.playSound(item.getFileName(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mAnimView != null) {
                                        mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                    }
                                    item.setPlaying(false);
                                }
                            });
                        }
                    }
                });
            } else if (item.getType().equals("paper")) {
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.VISIBLE);
                ll_map.setVisibility(View.GONE);
                tv_wish.setText(item.getContent());
                // A user_status of "1" dims the red packet bubble to 40% opacity, and anything
                // else, including null, shows it fully opaque. The explicit 1.0 is needed because
                // recycled rows may keep the dimmed alpha from an earlier bean.
                if (item.getUser_status() != null && item.getUser_status().equals("1")) {
                    helper.getView(R.id.ll_red_packet).setAlpha(0.4f);
                } else {
                    helper.getView(R.id.ll_red_packet).setAlpha(1.0f);
                }
                // A tap first fetches the packet detail with the user's token and the bean's paper
                // id. The detail's state and user_status fields then pick one of four outcomes; a
                // state outside the handled values does nothing, and a JSONException is only
                // printed.
                helper.getView(R.id.ll_red_packet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("tag", "paperId:" + item.getPaperId());
                        OkGo.post("https://api.chatapp.example/api/paper_qun/Detail.html")
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("paper_id", item.getPaperId())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String body, Call call, Response response) {
                                        String result = StringUtil.decode(body);
                                        LogUtil.i("tag", result);
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            final JSONObject data = json.getJSONObject("data");
                                            String state = data.getString("state");
                                            // State "11" with user_status "0" shows the
                                            // dialog_red_packet dialog with an open button, and
                                            // only that button triggers the grab request.
                                            // setCanceledOnTouchOutside(false) means the dialog
                                            // can be closed only by the close icon or by a grab
                                            // response.
                                            if (state.equals("11") && data.getString("user_status").equals("0")) {
                                                final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                                                dialog.setCanceledOnTouchOutside(false);
                                                View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_red_packet, null);
                                                final TextView tv_open = view.findViewById(R.id.tv_open);
                                                TextView tv_head = view.findViewById(R.id.tv_head);
                                                // In type 1 rows the header is the sender's nickname
                                                // followed by a second line of fixed text, and the
                                                // avatar uses CornersTransform. Type 2 rows show the
                                                // bare nickname with CircleTransform.
                                                tv_head.setText(data.getString("nickname") + "\n给你发一个红包");
                                                TextView tv_message = view.findViewById(R.id.tv_message);
                                                tv_message.setText(data.getString("wish"));
                                                ImageView iv_head = view.findViewById(R.id.iv_head);
                                                Glide.with(helper.itemView.getContext()).load(data.getString("avatar")).transform(new CornersTransform(helper.itemView.getContext())).into(iv_head);
                                                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (dialog.isShowing()) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                                // The open button switches its background to the
                                                // opening animation before the grab request goes
                                                // out, so the animation runs while the request is in
                                                // flight.
                                                tv_open.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        tv_open.setBackgroundResource(R.drawable.open_red_packet_anim);
                                                        AnimationDrawable animationDrawable = (AnimationDrawable) tv_open.getBackground();
                                                        animationDrawable.start();
                                                        // The grab request sends the token, the paper id
                                                        // and, in this row type, an act parameter. The
                                                        // dialog is dismissed as soon as any body arrives,
                                                        // and the server's msg is shown as a toast whatever
                                                        // the code is.
                                                        OkGo.post("https://api.chatapp.example/api/paper_qun/robPaper.html")
                                                                .params("token", NewUserInfo.getInstance().getToken())
                                                                .params("act", "robPaper")
                                                                .params("paper_id", item.getPaperId())
                                                                .execute(new StringCallback() {
                                                                    @Override
                                                                    public void onSuccess(String body, Call call, Response response) {
                                                                        String result = StringUtil.decode(body);
                                                                        LogUtil.i("tag", "onsucess:" + result);
                                                                        dialog.dismiss();
                                                                        try {
                                                                            JSONObject json = new JSONObject(result);
                                                                            final String code = json.getString("code");
                                                                            String msg = json.getString("msg");
                                                                            ToastUtil.showToast(helper.itemView.getContext(), msg);
                                                                            // Code "0" sets the bean's user_status to "1" and
                                                                            // refreshes the whole list, which dims this bubble
                                                                            // through the alpha rule above. It then opens
                                                                            // GroupRedPacketOpenActivity.
                                                                            if (code.equals("0")) {
                                                                                item.setUser_status("1");
                                                                                notifyDataSetChanged();
                                                                                Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                                                intent.putExtra("nickname", data.getString("nickname"));
                                                                                intent.putExtra("paper_id", data.getString("paper_id"));
                                                                                intent.putExtra("avator", data.getString("avatar"));
                                                                                intent.putExtra("wish", data.getString("wish"));
                                                                                intent.putExtra("status", data.getString("state"));
                                                                                // The extras mix two responses. nickname, paper_id,
                                                                                // avatar (under the key "avator"), wish, state and
                                                                                // num come from the detail data captured in the
                                                                                // outer callback, while receive_nums and money come
                                                                                // from the grab response's own data object.
                                                                                JSONObject robData = json.getJSONObject("data");
                                                                                intent.putExtra("receive_nums", robData.getString("receive_nums"));
                                                                                intent.putExtra("nums", data.getString("num"));
                                                                                intent.putExtra("money", robData.getString("money"));
                                                                                helper.itemView.getContext().startActivity(intent);
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }
                                                                });

                                                    }
                                                });
                                                // The window size is applied after show(): 60% of
                                                // the screen height and 80% of its width as reported
                                                // by DeviceUtils. On a 1920 × 1080 screen that is
                                                // 1152 × 864.
                                                dialog.setContentView(view);
                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                WindowManager.LayoutParams params = window.getAttributes();
                                                params.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                                                params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                                                window.setAttributes(params);
                                            } else if (state.equals("11") && data.getString("user_status").equals("1")) {
                                                Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                intent.putExtra("nickname", data.getString("nickname"));
                                                intent.putExtra("paper_id", data.getString("paper_id"));
                                                intent.putExtra("avator", data.getString("avatar"));
                                                intent.putExtra("wish", data.getString("wish"));
                                                intent.putExtra("status", data.getString("state"));
                                                intent.putExtra("receive_nums", data.getString("receive_nums"));
                                                intent.putExtra("nums", data.getString("num"));
                                                intent.putExtra("money", data.getString("user_money"));
                                                helper.itemView.getContext().startActivity(intent);
                                            } else if (state.equals("12")) {
                                                Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                intent.putExtra("nickname", data.getString("nickname"));
                                                intent.putExtra("paper_id", data.getString("paper_id"));
                                                intent.putExtra("avator", data.getString("avatar"));
                                                intent.putExtra("wish", data.getString("wish"));
                                                intent.putExtra("status", data.getString("state"));
                                                intent.putExtra("receive_nums", data.getString("receive_nums"));
                                                intent.putExtra("nums", data.getString("num"));
                                                intent.putExtra("money", data.getString("user_money"));
                                                helper.itemView.getContext().startActivity(intent);
                                            } else if (state.equals("21")) {
                                                final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                                                dialog.setCanceledOnTouchOutside(false);
                                                View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_out_date, null);
                                                ImageView iv_close = view.findViewById(R.id.iv_close);
                                                iv_close.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                TextView tv_head = view.findViewById(R.id.tv_head);
                                                tv_head.setText(data.getString("nickname"));
                                                TextView tv_message = view.findViewById(R.id.tv_message);
                                                tv_message.setText(data.getString("wish"));
                                                ImageView iv_head = view.findViewById(R.id.iv_head);
                                                Glide.with(helper.itemView.getContext()).load(data.getString("avatar")).transform(new CornersTransform(helper.itemView.getContext())).into(iv_head);
                                                dialog.setContentView(view);
                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                WindowManager.LayoutParams params = window.getAttributes();
                                                params.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                                                params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                                                window.setAttributes(params);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });
                    }
                });
            } else if (item.getType().equals("card")) {
                // A card row fills tv_name, tv_id and a circle-cropped icon from the bean's send
                // fields. Type 1 rows can use tv_name here because they show no sender nickname.
                ll_card.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                helper.setText(R.id.tv_name, item.getSendName());
                helper.setText(R.id.tv_id, item.getSendID());
                ImageView iv_icon = helper.getView(R.id.iv_icon);
                Glide.with(helper.itemView.getContext()).load(item.getSendHead()).transform(new CircleTransform(helper.itemView.getContext())).into(iv_icon);
            } else if (item.getType().equals("location")) {
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.VISIBLE);
                // Builds a static map image request centered on the bean's longitude and latitude,
                // with a marker at the same point, a 440 × 240 image size and zoom level 11.
                // Longitude comes before latitude in both the center and the markers values.
                String url = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&mcode=666666&center=" + item.getLongitude() + ","
                        + item.getLatitude() + "&width=440&height=240&zoom=11&markers=" + item.getLongitude() + "," + item.getLatitude();
                Glide.with(helper.itemView.getContext()).load(url).into((ImageView) helper.getView(R.id.iv_map));
                // The address line reads "(name)address". A name of Cafe and an address of 12 Main
                // St give "(Cafe)12 Main St".
                helper.setText(R.id.tv_attress, "(" + item.getName() + ")" + item.getAttress());
                // A map tap opens RouteActivity and passes the address, name, latitude and
                // longitude as separate extras.
                ll_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(helper.itemView.getContext(), RouteActivity.class);
                        intent.putExtra("attress", item.getAttress());
                        intent.putExtra("name", item.getName());
                        intent.putExtra("latitude", item.getLatitude());
                        intent.putExtra("longitude", item.getLongitude());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            }


            // Type 1 rows always show the signed-in user's avatar from NewUserInfo, never a field
            // of the bean.
            Glide.with(helper.itemView.getContext()).load(NewUserInfo.getInstance().getAvatarurl()).transform(new GlideCircleTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_head));
            // getAdapterPosition is read after the type branches and used to compare this bean's
            // time with the previous bean's.
            int position = helper.getAdapterPosition();
            helper.setText(R.id.tv_time, item.getTime());
            // The loading indicator is shown unless the bean is marked hidden. Type 2 rows never
            // touch this indicator.
            AVLoadingIndicatorView avi = helper.getView(R.id.avi);
            if (item.isHide()) {
                avi.setVisibility(View.GONE);
            } else {
                avi.setVisibility(View.VISIBLE);
            }
            // The time label appears on the first row and on any row whose time string differs
            // from the row above. If rows 4 and 5 both read "10:30", only row 4 shows the label.
            // Equal strings are all that count, so two identical time strings far apart in real
            // time still collapse into one label.
            if (position == 0) {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            } else if (mData.get(position - 1).getTime().equals(item.getTime())) {
                helper.getView(R.id.tv_time).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            }

            // Registers iv_head as a child view so avatar taps reach the adapter's item-child
            // click listener, which the host sets.
            helper.addOnClickListener(R.id.iv_head);
        } else if (helper.getItemViewType() == 2) {
            TextView tv_content = helper.getView(R.id.tv_content);
            ImageView iv_image = helper.getView(R.id.iv_image);
            LinearLayout ll_voice = helper.getView(R.id.ll_voice);
            TextView tv_recorder_time = helper.getView(R.id.tv_recorder_time);
            TextView tv_wish = helper.getView(R.id.tv_wish);
            LinearLayout ll_map = helper.getView(R.id.ll_map);
            final ImageView iv_anim = helper.getView(R.id.iv_anim);
            LinearLayout ll_anim = helper.getView(R.id.ll_anim);
            LinearLayout ll_red_packet = helper.getView(R.id.ll_red_packet);
            TextView tv_readed = helper.getView(R.id.tv_readed);
            TextView tv_sendnick = helper.getView(R.id.tv_name);
            LinearLayout ll_card = helper.getView(R.id.ll_card);
            // Same rebind logic as type 1, but the playing row becomes mAnimView2 and uses the
            // play_anim2 drawable, with ic_voice1 as its idle icon.
            if (item.isPlaying()) {
                if (mAnimView != null) {
                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                }
                if (mAnimView2 != null) {
                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                }
                mAnimView2 = iv_anim;
                iv_anim.setBackgroundResource(R.drawable.play_anim2);
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_anim.getBackground();
                animationDrawable.start();
            } else {
                iv_anim.setBackgroundResource(R.mipmap.ic_voice1);
            }
            // The text, image and voice width handling below match the type 1 branch. Type 2 adds
            // the read marker and differs in how non-URL voice content is played.
            if (item.getType().equals("text")) {
                helper.setText(R.id.tv_content, FaceConversionUtil.getInstace().
                        getExpressionString(helper.itemView.getContext(), item.getContent()));
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
            } else if (item.getType().equals("image")) {
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.VISIBLE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                if (item.getContent().startsWith("http")) {
                    Glide.with(helper.itemView.getContext()).load(item.getContent()).into(iv_image);
                } else {
                    byte[] bitmapArray = Base64.decode(item.getContent(), Base64.DEFAULT);
                    iv_image.setImageBitmap(BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length));
                }
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(helper.itemView.getContext(), PhotoActivity.class);
                        intent.putExtra(PhotoActivity.IMAGE, item.getContent());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            } else if (item.getType().equals("voice")) {
                ViewGroup.LayoutParams params = ll_anim.getLayoutParams();
                int realMaxWidth = maxWidth;
                params.width = minWidth + ((int) (realMaxWidth / 60 * item.getDuringTime()) <= realMaxWidth ? (int) (realMaxWidth / 60 * item.getDuringTime()) : realMaxWidth);
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.VISIBLE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                // The read marker tv_readed stays visible until the bean is marked read, which
                // happens only after the voice_read request below succeeds.
                if (item.isReaded()) {
                    tv_readed.setVisibility(View.GONE);
                } else {
                    tv_readed.setVisibility(View.VISIBLE);
                }
                tv_recorder_time.setText(new DecimalFormat("0.0").format(item.getDuringTime()) + "\"");

                // A tap sends the read report and starts playback in parallel, so playback does
                // not wait for the report. A failed report shows a generic error toast and leaves
                // the marker visible.
                helper.getView(R.id.ll_voice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已读接口
                        OkGo.post("https://api.chatapp.example/api/qun_Chat/voice_read.html")
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("vid", item.getVid())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String body, Call call, Response response) {
                                        String result = StringUtil.decode(body);
                                        LogUtil.e(TAG, result);
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            item.setReaded(true);
                                            // Any body that parses as JSON marks the bean read,
                                            // without checking a result code. notifyItemChanged
                                            // then rebinds only this row, which hides the marker.
                                            notifyItemChanged(helper.getAdapterPosition());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(helper.itemView.getContext());
                                    }
                                });
                        // Same reset sequence as type 1: clear both tracked views and all playing
                        // flags, then make this row's iv_anim the animating mAnimView2.
                        if (mAnimView != null) {
                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                            mAnimView = null;
                        }
                        if (mAnimView2 != null) {
                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                            mAnimView2 = null;
                        }
                        for (ChatBean bean : mData) {
                            bean.setPlaying(false);
                        }
                        mAnimView2 = iv_anim;
                        item.setPlaying(true);
                        mAnimView2.setBackgroundResource(R.drawable.play_anim2);
                        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimView2.getBackground();
                        animationDrawable.start();
                        if (item.getContent().startsWith("http")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String url = item.getContent();
                                    String dirPath;
                                    String filePath;
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        dirPath = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios";
                                    } else {
                                        dirPath = helper.itemView.getContext().getCacheDir() + "/recorder_audios";
                                    }
                                    // The cache path for remote clips is derived the same way as
                                    // in type 1 rows, so a clip cached from either row type is
                                    // found by the exists() check here.
                                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                                    filePath = dirPath + fileName;
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        MediaManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // Every callback in this branch restores ic_voice1
                                                // on mAnimView2. Because of this, a type 2 clip
                                                // never sets mAnimView, and mAnimView stays null
                                                // while the clip plays.
                                                if (mAnimView2 != null) {
                                                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                                }
                                                item.setPlaying(false);
                                            }
                                        });
                                    } else {
                                        //下载
                                        Runnable resetAnim = new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mAnimView2 != null) {
                                                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                                }
                                                item.setPlaying(false);
                                            }
                                        };
                                        HttpURLConnection connection = null;
                                        InputStream is = null;
                                        FileOutputStream fos = null;
                                        try {
                                            URL path = new URL(url);
                                            connection = (HttpURLConnection) path.openConnection();
                                            int code = connection.getResponseCode();
                                            if (code == HttpURLConnection.HTTP_OK) {
                                                int length = connection.getContentLength();//获取文件大小
                                                System.out.println("长度 :" + length);
                                                is = connection.getInputStream();
                                                byte[] buffer = new byte[1024];
                                                // Same ".tmp" download and rename as in type 1 rows.
                                                // The file appears under its final name only after
                                                // the whole body has been written.
                                                fos = new FileOutputStream(filePath + ".tmp");
                                                int len = -1;
                                                while ((len = is.read(buffer)) != -1) {
                                                    fos.write(buffer, 0, len);
                                                }
                                                fos.close();
                                                is.close();
                                                new File(filePath + ".tmp").renameTo(file);
                                                MediaManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        if (mAnimView2 != null) {
                                                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                                        }
                                                        item.setPlaying(false);
                                                    }
                                                });

                                            } else {
                                                helper.itemView.post(resetAnim);
                                            }
                                        } catch (Exception e) {
                                            helper.itemView.post(resetAnim);
                                            e.printStackTrace();
                                        } finally {
                                            closeQuietly(fos);
                                            closeQuietly(is);
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                    }
                                }
                            }).start();
                        } else {
                            // Non-URL content in type 2 rows is Base64 audio. It is decoded into a
                            // new file, unlike type 1 rows, which play an existing file name. This
                            // directory string ends with a slash so the generated file name joins
                            // as a child of recorder_audios.
                            String dirPath;
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                dirPath = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios/";
                            } else {
                                dirPath = helper.itemView.getContext().getCacheDir() + "/recorder_audios/";
                            }
                            File dir = new File(dirPath);
                            // mkdir creates only the last directory, so this relies on the cache
                            // directory itself already existing.
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            // Each tap writes a new file named with the current millisecond time
                            // and an .mp3 extension, such as recorder_audios/1700000000000.mp3.
                            // Repeated taps on the same bean therefore leave separate copies.
                            String filePath = dirPath + System.currentTimeMillis() + ".mp3";
                            try {
                                Log.i("tag", "base64:" + item.getContent());
                                // Decoding and playback run on the UI thread inside the click
                                // handler. Any exception from either step lands in the catch
                                // below.
                                Base64Util.decoderBase64File(item.getContent(), filePath);
                                MediaManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (mAnimView2 != null) {
                                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                        }
                                        item.setPlaying(false);
                                    }
                                });
                            } catch (Exception e) {
                                // On a decode or playback failure the animation is reset directly
                                // rather than posted, since this code is already on the click
                                // thread.
                                e.printStackTrace();
                                if (mAnimView2 != null) {
                                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                }
                                item.setPlaying(false);
                            }
                        }
                    }
                });
            } else if (item.getType().equals("paper")) {
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.VISIBLE);
                ll_map.setVisibility(View.GONE);
                tv_wish.setText(item.getContent());

                // Same dimming rule as type 1: 40% opacity once user_status is "1", and full
                // opacity otherwise.
                if (item.getUser_status() != null && item.getUser_status().equals("1")) {
                    helper.getView(R.id.ll_red_packet).setAlpha(0.4f);
                } else {
                    helper.getView(R.id.ll_red_packet).setAlpha(1.0f);
                }
                helper.getView(R.id.ll_red_packet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("tag", "paperId:" + item.getPaperId());
                        OkGo.post("https://api.chatapp.example/api/paper_qun/Detail.html")
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("paper_id", item.getPaperId())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String body, Call call, Response response) {
                                        String result = StringUtil.decode(body);
                                        LogUtil.i("tag", result);
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            final JSONObject data = json.getJSONObject("data");
                                            String state = data.getString("state");
                                            // The red packet flow here matches type 1, with these
                                            // differences: the header is the bare nickname,
                                            // avatars are circle-cropped, the grab request sends
                                            // no act parameter, and state "12" opens a dialog
                                            // instead of going straight to the detail screen.
                                            if (state.equals("11") && data.getString("user_status").equals("0")) {
                                                final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                                                dialog.setCanceledOnTouchOutside(false);
                                                View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_red_packet, null);
                                                final TextView tv_open = view.findViewById(R.id.tv_open);
                                                TextView tv_head = view.findViewById(R.id.tv_head);
                                                tv_head.setText(data.getString("nickname"));
                                                TextView tv_message = view.findViewById(R.id.tv_message);
                                                tv_message.setText(data.getString("wish"));
                                                ImageView iv_head = view.findViewById(R.id.iv_head);
                                                Glide.with(helper.itemView.getContext()).load(data.getString("avatar")).transform(new CircleTransform(helper.itemView.getContext())).into(iv_head);
                                                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (dialog.isShowing()) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                                tv_open.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        tv_open.setBackgroundResource(R.drawable.open_red_packet_anim);
                                                        AnimationDrawable animationDrawable = (AnimationDrawable) tv_open.getBackground();
                                                        animationDrawable.start();
                                                        // Grab request for type 2 rows, sending only the
                                                        // token and the paper id. Its success handling
                                                        // matches type 1: dismiss, toast msg, and on code
                                                        // "0" set user_status to "1", refresh and open the
                                                        // detail screen.
                                                        OkGo.post("https://api.chatapp.example/api/paper_qun/robPaper.html")
                                                                .params("token", NewUserInfo.getInstance().getToken())
                                                                .params("paper_id", item.getPaperId())
                                                                .execute(new StringCallback() {
                                                                    @Override
                                                                    public void onSuccess(String body, Call call, Response response) {
                                                                        String result = StringUtil.decode(body);
                                                                        LogUtil.i("tag", "onsucess:" + result);
                                                                        dialog.dismiss();
                                                                        try {
                                                                            JSONObject json = new JSONObject(result);
                                                                            final String code = json.getString("code");
                                                                            String msg = json.getString("msg");
                                                                            ToastUtil.showToast(helper.itemView.getContext(), msg);
                                                                            if (code.equals("0")) {
                                                                                item.setUser_status("1");
                                                                                notifyDataSetChanged();
                                                                                Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                                                intent.putExtra("nickname", data.getString("nickname"));
                                                                                intent.putExtra("paper_id", data.getString("paper_id"));
                                                                                intent.putExtra("avator", data.getString("avatar"));
                                                                                intent.putExtra("wish", data.getString("wish"));
                                                                                intent.putExtra("status", data.getString("state"));
                                                                                JSONObject robData = json.getJSONObject("data");
                                                                                intent.putExtra("receive_nums", robData.getString("receive_nums"));
                                                                                intent.putExtra("nums", data.getString("num"));
                                                                                intent.putExtra("money", robData.getString("money"));
                                                                                helper.itemView.getContext().startActivity(intent);
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }
                                                                });

                                                    }
                                                });
                                                dialog.setContentView(view);
                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                WindowManager.LayoutParams params = window.getAttributes();
                                                params.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                                                params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                                                window.setAttributes(params);
                                            } else if (state.equals("11") && data.getString("user_status").equals("1")) {
                                                Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                intent.putExtra("nickname", data.getString("nickname"));
                                                intent.putExtra("paper_id", data.getString("paper_id"));
                                                intent.putExtra("avator", data.getString("avatar"));
                                                intent.putExtra("wish", data.getString("wish"));
                                                intent.putExtra("status", data.getString("state"));
                                                intent.putExtra("receive_nums", data.getString("receive_nums"));
                                                intent.putExtra("nums", data.getString("num"));
                                                intent.putExtra("money", data.getString("user_money"));
                                                helper.itemView.getContext().startActivity(intent);
                                            } else if (state.equals("12")) {
                                                // State "12" shows dialog_no_red_packet, which has a
                                                // close icon and a history link. The detail screen
                                                // opens only if the user taps the link.
                                                final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                                                dialog.setCanceledOnTouchOutside(false);
                                                View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_no_red_packet, null);
                                                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                TextView tv_head = view.findViewById(R.id.tv_head);
                                                tv_head.setText(data.getString("nickname"));
                                                TextView tv_message = view.findViewById(R.id.tv_message);
                                                tv_message.setText(data.getString("wish"));
                                                ImageView iv_head = view.findViewById(R.id.iv_head);
                                                Glide.with(helper.itemView.getContext()).load(data.getString("avatar")).transform(new CircleTransform(helper.itemView.getContext())).into(iv_head);
                                                dialog.setContentView(view);
                                                // The history link dismisses the dialog and then
                                                // builds the same extras as the direct branch, with
                                                // money from user_money. JSON reads happen inside
                                                // the click, so a missing key only prints the
                                                // exception and no screen opens.
                                                view.findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        try {
                                                            Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                                            intent.putExtra("nickname", data.getString("nickname"));
                                                            intent.putExtra("paper_id", data.getString("paper_id"));
                                                            intent.putExtra("avator", data.getString("avatar"));
                                                            intent.putExtra("wish", data.getString("wish"));
                                                            intent.putExtra("status", data.getString("state"));
                                                            intent.putExtra("receive_nums", data.getString("receive_nums"));
                                                            intent.putExtra("nums", data.getString("num"));
                                                            intent.putExtra("money", data.getString("user_money"));
                                                            helper.itemView.getContext().startActivity(intent);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                WindowManager.LayoutParams params = window.getAttributes();
                                                params.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                                                params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                                                window.setAttributes(params);
                                            } else if (state.equals("21")) {
                                                // State "21" shows the same dialog_out_date dialog
                                                // as type 1, with a circle-cropped avatar.
                                                final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                                                dialog.setCanceledOnTouchOutside(false);
                                                View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_out_date, null);
                                                ImageView iv_close = view.findViewById(R.id.iv_close);
                                                iv_close.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                TextView tv_head = view.findViewById(R.id.tv_head);
                                                tv_head.setText(data.getString("nickname"));
                                                TextView tv_message = view.findViewById(R.id.tv_message);
                                                tv_message.setText(data.getString("wish"));
                                                ImageView iv_head = view.findViewById(R.id.iv_head);
                                                Glide.with(helper.itemView.getContext()).load(data.getString("avatar")).transform(new CircleTransform(helper.itemView.getContext())).into(iv_head);
                                                dialog.setContentView(view);
                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                WindowManager.LayoutParams params = window.getAttributes();
                                                params.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                                                params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                                                window.setAttributes(params);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });
                    }
                });
            } else if (item.getType().equals("card")) {
                ll_card.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                // Card names go to tv_name1 in type 2 rows, because tv_name in this layout holds
                // the sender's nickname, which is set at the end of this branch.
                helper.setText(R.id.tv_name1, item.getSendName());
                helper.setText(R.id.tv_id, item.getSendID());
                ImageView iv_icon = helper.getView(R.id.iv_icon);
                Glide.with(helper.itemView.getContext()).load(item.getSendHead()).transform(new CircleTransform(helper.itemView.getContext())).into(iv_icon);
            } else if (item.getType().equals("location")) {
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.VISIBLE);
                String url = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&mcode=666666&center=" + item.getLongitude() + ","
                        + item.getLatitude() + "&width=440&height=240&zoom=11&markers=" + item.getLongitude() + "," + item.getLatitude();
                Glide.with(helper.itemView.getContext()).load(url).into((ImageView) helper.getView(R.id.iv_map));
                helper.setText(R.id.tv_attress, "(" + item.getName() + ")" + item.getAttress());
                ll_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(helper.itemView.getContext(), RouteActivity.class);
                        intent.putExtra("attress", item.getAttress());
                        intent.putExtra("name", item.getName());
                        intent.putExtra("latitude", item.getLatitude());
                        intent.putExtra("longitude", item.getLongitude());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            }


            // The avatar comes from the bean's avator field, so each incoming message shows its
            // own sender.
            Glide.with(helper.itemView.getContext()).load(item.getAvator()).transform(new GlideCircleTransform(helper.itemView.getContext())).into((ImageView) helper.getView(R.id.iv_head));
            int position = helper.getAdapterPosition();
            helper.setText(R.id.tv_time, item.getTime());

            if (position == 0) {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            } else if (mData.get(position - 1).getTime().equals(item.getTime())) {
                helper.getView(R.id.tv_time).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            }
            // The nickname is made visible and set on every bind, so a recycled row never keeps a
            // hidden or stale name.
            tv_sendnick.setVisibility(View.VISIBLE);
            tv_sendnick.setText(item.getNickName());

            // Avatar taps in type 2 rows reach the host through the same child click registration
            // as type 1.
            helper.addOnClickListener(R.id.iv_head);
        }
    }

    /**
     * Stops all voice animation state from outside the adapter. It clears every bean's playing
     * flag and returns both tracked views to their idle icons. It changes no audio, and it
     * triggers no rebind, so other rows update on their next bind.
     */
    public void setAnimStop() {
        for (ChatBean bean : mData) {
            bean.setPlaying(false);
        }
        if (mAnimView != null) {
            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
            mAnimView = null;
        }
        if (mAnimView2 != null) {
            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
            mAnimView2 = null;
        }
    }

    MessageService mMessageService;

    /**
     * Stores the MessageService reference passed in by the host. Calling this again replaces the
     * previous reference.
     */
    public void setMessageService(MessageService messageService) {
        mMessageService = messageService;
    }

    /**
     * Closes a stream while ignoring null and any IOException. The download threads use it in
     * finally blocks, where the streams may already be closed or may never have been opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
