/*
 * Binds chat messages to one of two row layouts. View type 1 rows show the logged-in user's avatar
 * and type 2 rows show the avatar URL given to the constructor. Within each row, the bean's type
 * string (text, image, voice, paper, card, location, redpush) picks which of seven content
 * containers stays visible. Voice playback state is split between each bean's playing flag and two
 * fields that hold the currently animating icon per side, so one row animates at a time and the
 * state survives view recycling. Remote voice files are downloaded on a worker thread into the app
 * cache, and red-packet rows query the server through OkGo before opening detail screens or
 * dialogs.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.activity.PersonRedPackeTOpenActivity;
import com.example.administrator.redpacket.modlues.chat.activity.PhotoActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RouteActivity;
import com.example.administrator.redpacket.modlues.chat.bean.ChatBean;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import zhanghuan.cn.emojiconlibrary.FaceConversionUtil;

/**
 * Multi-type adapter whose beans must report item type 1 or 2, the only types registered in the
 * constructor and handled in convert. The mData list it reads is the adapter's backing list, and
 * the playing flags are written straight into its beans.
 */
public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder> {
    /**
     * Voice icon of the type 1 row that is animating now, or null. Before another row takes over,
     * it is reset to the static ic_voice_right_1 image.
     */
    View mAnimView;
    /**
     * Same role as mAnimView for type 2 rows, whose static image is ic_voice1 and whose animation
     * is play_anim2.
     */
    View mAnimView2;
    /**
     * Avatar URL for type 2 rows, set once in the constructor and loaded into every such row's
     * iv_head.
     */
    String head;
    MessageService mMessageService;

    /**
     * Maps item type 1 to chat1_list_item and type 2 to chat2_list_item. Both layouts must contain
     * every view id that convert looks up for its branch, or getView returns null and the calls on
     * it fail.
     */
    public ChatAdapter(List<ChatBean> data,String head) {
        super(data);
        addItemType(1, R.layout.chat1_list_item);
        addItemType(2, R.layout.chat2_list_item);
        this.head=head;

    }

    public void setMessageService(MessageService messageService) {
        this.mMessageService = messageService;
    }

    /**
     * A fresh main-looper Handler is built per call, so the worker download thread can hand icon
     * resets to the UI thread. Views must only be touched there.
     */
    private void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Accepts null so the finally blocks can pass streams that were never opened. A failed close
     * is only printed, so closing the second stream and disconnecting still run after the first
     * close throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void convert(final BaseViewHolder helper, final ChatBean item) {
        // Screen metrics are read on every bind and give the pixel width that sizes voice bubbles.
        WindowManager wm = (WindowManager)helper.itemView.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Voice bubbles get a base width of 15% of the screen plus up to 35% more that grows with
        // duration. On a 1080 px screen this gives maxWeight 378 and minWeight 162.
        int maxWeight=(int)(dm.widthPixels*0.35);
        int minWeight=(int)(dm.widthPixels*0.15);
        //如果是发送者
        if(helper.getItemViewType()==1){
            final TextView tv_content=helper.getView(R.id.tv_content);
            final ImageView iv_image=helper.getView(R.id.iv_image);
            final LinearLayout ll_voice=helper.getView(R.id.ll_voice);
            TextView tv_recorder_time=helper.getView(R.id.tv_recorder_time);
            TextView tv_wish=helper.getView(R.id.tv_wish);
            ImageView imageView=helper.getView(R.id.iv_anim);
            LinearLayout ll_anim=helper.getView(R.id.ll_anim);
            LinearLayout ll_red_packet=helper.getView(R.id.ll_red_packet);
            LinearLayout ll_card=helper.getView(R.id.ll_card);
            LinearLayout ll_map=helper.getView(R.id.ll_map);
            LinearLayout ll_send_red_packet=helper.getView(R.id.ll_send_red_packet);
            // The playing flag lives in the bean because views are recycled. When a playing bean
            // is rebound, both tracked icons are reset first and this row's icon becomes
            // mAnimView, so the animation reappears on whatever view now holds the message.
            if (item.isPlaying()) {
                LogUtil.i("tag","isPlaying");
                if(mAnimView!=null)
                mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                if(mAnimView2!=null)
                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                mAnimView=imageView;
                imageView.setBackgroundResource(R.drawable.play_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                animationDrawable.start();
            } else {
                LogUtil.i("tag","other stop");
                imageView.setBackgroundResource(R.mipmap.ic_voice_right_1);

            }

            // getType() must not be null, since equals is called on it. Every branch sets all
            // seven containers explicitly, so a recycled view that last showed another type ends
            // up with exactly one visible. An unknown type string changes none of them and keeps
            // the previous visibilities.
            if(item.getType().equals("text")){
                // Content passes through the emoji library's expression conversion before display,
                // so emoji codes in the text render as images.
                helper.setText(R.id.tv_content, FaceConversionUtil.getInstace().getExpressionString(helper.itemView.getContext(), item.getContent()));
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                ll_send_red_packet.setVisibility(View.GONE);

            }else if(item.getType().equals("image")){
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.VISIBLE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                ll_send_red_packet.setVisibility(View.GONE);

                // Content starting with http is treated as a URL and loaded by Glide. Anything
                // else is taken as Base64 image bytes and decoded synchronously on the UI thread.
                // Invalid Base64 makes Base64.decode throw IllegalArgumentException, and
                // undecodable bytes make decodeByteArray return null, which clears the image.
                if(item.getContent().startsWith("http")){
                    Glide.with(helper.itemView.getContext())
                            .load(item.getContent())
                            .into(iv_image);
                }else{
                    byte[] decodedString = Base64.decode(item.getContent(), Base64.DEFAULT);
                    iv_image.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
                }

                // The viewer receives the same content string, either a URL or Base64, so
                // PhotoActivity has to accept both forms.
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(helper.itemView.getContext(),PhotoActivity.class);
                        intent.putExtra(PhotoActivity.IMAGE,item.getContent());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            }else if(item.getType().equals("voice")){
                ViewGroup.LayoutParams linearParams = ll_anim.getLayoutParams(); //取控件ll_anim当前的布局参数
                // maxWeight/60 is integer division, so the per-second step is whole pixels. On a
                // 1080 px screen, 378/60 is 6, and a 10.0 s clip adds 60 for a width of
                // 162+60=222.
                int minAdd=(int)( (maxWeight/60)*item.getDuringTime());

                // Caps the extra width. A 70 s clip on the same screen would add 420, which is
                // clamped to 378 for a width of 540.
                if(minAdd>maxWeight){
                    minAdd=maxWeight;
                }
                // The width is written into the params object the view already holds instead of
                // being passed through setLayoutParams.
                linearParams.width =minWeight+minAdd;
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.VISIBLE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                ll_send_red_packet.setVisibility(View.GONE);
                // Formats with one decimal and a trailing double-quote mark, so 12.04 seconds
                // reads as 12.0".
                tv_recorder_time.setText(new DecimalFormat("0.0").format(item.getDuringTime())+"\"");
                // The tap stops whatever icon is animating on either side, clears every bean's
                // flag, marks this bean and starts its animation. Only then does it choose between
                // a remote URL and a local file.
                helper.getView(R.id.ll_voice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mAnimView!=null){
                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                            mAnimView=null;
                        }
                        if(mAnimView2!=null){
                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                            mAnimView2=null;
                        }
                        // Clearing every bean keeps at most one playing flag set, which the
                        // isPlaying check above relies on when rows are rebound.
                        for(ChatBean bean:mData){
                            bean.setPlaying(false);
                        }
                        // The imageView captured here is the one bound at the time of this bind.
                        // If the holder is recycled before the tap, the click still belongs to the
                        // message last bound to it.
                        mAnimView=imageView;
                        item.setPlaying(true);
                        mAnimView.setBackgroundResource(R.drawable.play_anim);
                        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimView.getBackground();
                        animationDrawable.start();
                        // A URL must be fetched off the UI thread, since Android rejects network
                        // I/O on the main thread. A plain Thread is started for each tap.
                        if(item.getContent().startsWith("http")){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String url = item.getContent();
                                    String path;
                                    // Uses the external cache when external storage is mounted and
                                    // the internal cache otherwise, so the file location depends
                                    // on storage state at tap time.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        path = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios";
                                    } else {
                                        path = helper.itemView.getContext().getCacheDir() + "/recorder_audios";// 获取内部应用程序目录
                                    }

                                    // The cache name comes from the part of the URL after its last
                                    // slash, so tapping the same URL again finds the file and
                                    // skips the download.
                                    String fileName = path + url.substring(url.lastIndexOf("/") + 1);
                                    File file=new File(fileName);
                                    // A cached file is played directly from this worker thread.
                                    // The completion listener resets the icon and clears the
                                    // bean's flag.
                                    if(file.exists()){
                                        MediaManager.playSound(fileName, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                if(mAnimView!=null)
                                                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                                item.setPlaying(false);
                                            }
                                        });
                                    }else{
                                        HttpURLConnection conection = null;
                                        InputStream is = null;
                                        OutputStream os = null;
                                        try {
                                            URL download = new URL(url);
                                            conection = (HttpURLConnection) download.openConnection();
                                            // getResponseCode sends the request and blocks until
                                            // the status arrives, so the download cost starts
                                            // here.
                                            int responseCode = conection.getResponseCode();
                                            // Only HTTP 200 is saved and played. Any other status
                                            // goes to the else branch, which just restores the
                                            // icon.
                                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                                // The content length is only logged. It is -1 when
                                                // the server sends no length, and the copy loop does
                                                // not depend on it.
                                                int contentLength = conection.getContentLength();
                                                System.out.println("长度 :" + contentLength);
                                                is = conection.getInputStream();
                                                // The whole body is copied in 1 KB chunks under a
                                                // temporary name, and both streams are closed and the
                                                // file renamed before playback starts from the file.
                                                byte[] bs = new byte[1024];
                                                int len;
                                                File tmp = new File(fileName + ".tmp");
                                                os = new FileOutputStream(tmp);
                                                while ((len = is.read(bs)) != -1) {
                                                    os.write(bs, 0, len);
                                                }
                                                // Both streams are closed before the rename so that
                                                // all written bytes are in the temporary file when
                                                // it takes the final name. closeQuietly in finally
                                                // then runs on already-closed streams.
                                                os.close();
                                                is.close();
                                                // Once the rename succeeds, the final name exists,
                                                // and later taps on this message take the cached
                                                // branch.
                                                tmp.renameTo(file);
                                                // 打开本地的录音文件
                                                MediaManager.playSound(fileName, new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        if(mAnimView!=null)
                                                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                                        item.setPlaying(false);
                                                    }
                                                });
                                            }else{
                                                // On a non-200 reply, the icon reset and flag clear
                                                // are posted to the main thread because this code
                                                // runs on the worker.
                                                runOnMain(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(mAnimView!=null)
                                                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                                        item.setPlaying(false);
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            // Any exception, such as a malformed URL, connection
                                            // failure or write error, lands here. The row goes
                                            // back to its static icon and nothing is played.
                                            runOnMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(mAnimView!=null)
                                                        mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                                    item.setPlaying(false);
                                                }
                                            });
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and failure alike. Null streams from
                                            // an early failure are skipped by closeQuietly, and
                                            // the connection is released if it was opened.
                                            closeQuietly(os);
                                            closeQuietly(is);
                                            if (conection != null)
                                                conection.disconnect();
                                        }
                                    }

                                }
                            }).start();
                        }else{

                                // Non-URL content on this side is not decoded. The file path
                                // stored in the bean's file name is played instead, synchronously
                                // on the UI thread.
                                MediaManager.playSound(item.getFileName(), new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if(mAnimView!=null)
                                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                                        item.setPlaying(false);
                                    }
                                });


                        }



                    }
                });
            }else if(item.getType().equals("paper")){
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.VISIBLE);
                // For red-packet rows the bean's content is shown as the wish text.
                tv_wish.setText(item.getContent());
                ll_map.setVisibility(View.GONE);
                ll_send_red_packet.setVisibility(View.GONE);
                // Each tap posts the paper id and session token to the packet info endpoint. OkGo
                // delivers onSuccess on the main thread, so the activity can be started directly
                // from it.
                helper.getView(R.id.ll_red_packet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("tag","paperId:"+item.getPaperId());
                        OkGo.<String>post("https://mp.chatapp.example/api/"+"Paper_Chat/info.html")
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("paper_id", item.getPaperId())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String body, Call call, okhttp3.Response response) {
                                        // The body goes through StringUtil.decode before JSON
                                        // parsing, so the server reply is not plain JSON as
                                        // received.
                                        String result = StringUtil.decode(body);
                                        LogUtil.i("tag", result);
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            // A missing data object or any missing field throws
                                            // JSONException, which is only printed, so no screen
                                            // opens. Network failure has no onError override here
                                            // and is likewise silent.
                                            JSONObject data=object.getJSONObject("data");

                                            Intent intent=new Intent(helper.itemView.getContext(), PersonRedPackeTOpenActivity.class);
                                            intent.putExtra("nickName",data.getString("nickname"));
                                            intent.putExtra("money",data.getString("money"));
                                            intent.putExtra("avator",data.getString("avatar"));
                                            intent.putExtra("wish",data.getString("wish"));
                                            // The server's state field is forwarded as the status
                                            // extra. The same key carries the gift flag on the
                                            // type 2 side.
                                            intent.putExtra("status",data.getString("state"));
                                            intent.putExtra("ravatar",data.getString("ravatar"));
                                            intent.putExtra("rnickname",data.getString("rnickname"));
                                            intent.putExtra("rtime",data.getString("rtime"));
                                            helper.itemView.getContext().startActivity(intent);





                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
            }else if(item.getType().equals("card")){
                ll_card.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                ll_send_red_packet.setVisibility(View.GONE);
                // Card rows show the shared contact's name, ID and avatar. The avatar is cropped
                // to a circle by CircleTransform.
                helper.setText(R.id.tv_name,item.getSendName());
                helper.setText(R.id.tv_id,item.getSendID());
                ImageView iv_icon=helper.getView(R.id.iv_icon);
                Glide.with(helper.itemView.getContext())
                        .load(item.getSendHead())
                        .transform(new CircleTransform(helper.itemView.getContext()))
                        .into(iv_icon);

            }else if(item.getType().equals("location")){
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.VISIBLE);
                ll_send_red_packet.setVisibility(View.GONE);

                // Requests a 440x240 static map image at zoom 11. Longitude comes before latitude
                // in both the center and the marker parameters.
                Glide.with(helper.itemView.getContext())
                        .load("http://api.map.baidu.com/staticimage/v2?" +
                                "ak=YOUR_BAIDU_MAP_AK&" +
                                "mcode=666666&" +
                                "center="+item.getLongitude()+","+item.getLatitude()+
                                "&width=440" +
                                "&height=240" +
                                "&zoom=11" +
                                "&markers="+item.getLongitude()+","+item.getLatitude())
                        .into( (ImageView)helper.getView(R.id.iv_map));
                // The place name in parentheses is shown before the address, e.g. name Park and
                // address Main St give "(Park)Main St".
                helper.setText(R.id.tv_attress,"("+item.getName()+")"+item.getAttress());
                (helper.getView(R.id.ll_map)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The route screen gets the same address, name and coordinates that drew
                        // the preview.
                        Intent intent=new Intent(helper.itemView.getContext(), RouteActivity.class);
                        intent.putExtra("attress",item.getAttress());
                        intent.putExtra("name",item.getName());
                        intent.putExtra("latitude",item.getLatitude());
                        intent.putExtra("longitude",item.getLongitude());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            }else if(item.getType().equals("redpush")){
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                ll_send_red_packet.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_red_packet_title1,item.getTitle());
                helper.setText(R.id.tv_red_packet_content1,item.getContent());
                ImageView iv_red_packet_icon1 = helper.getView(R.id.iv_red_packet_icon1);
                // An empty or null picture URL hides the icon entirely. Otherwise it is shown with
                // rounded corners, so a recycled row never keeps a stale image visible when the
                // new item has none.
                if(TextUtils.isEmpty(item.getPic())){
                    iv_red_packet_icon1.setVisibility(View.GONE);
                }else{
                    iv_red_packet_icon1.setVisibility(View.VISIBLE);
                    Glide.with(helper.itemView.getContext())
                            .load(item.getPic())
                            .transform(new CornersTransform(helper.itemView.getContext()))
                            .into(iv_red_packet_icon1);
                }

                // The red packet detail screen gets the bean's uid and rpid plus the app's last
                // known position. That position is turned into strings by concatenating
                // App.mLatitude and App.mLongitude with an empty string.
                helper.getView(R.id.ll_send_red_packet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(helper.itemView.getContext(), RedPacketContent2Activity.class);
                        intent.putExtra(RedPacketContent2Activity.UID, item.getUid());
                        intent.putExtra(RedPacketContent2Activity.RPID, item.getRpid());
                        intent.putExtra("mCurrentLat", App.mLatitude + "");
                        intent.putExtra("mCurrentLon", App.mLongitude + "");
                        helper.itemView.getContext().startActivity(intent);
                    }
                });
            }
            // Type 1 rows take their avatar from the logged-in user's info, not from the
            // constructor's head.
            Glide.with(helper.itemView.getContext())
                    .load(NewUserInfo.getInstance().getAvatarurl())
                    .transform(new GlideCircleTransform(helper.itemView.getContext()))
                    .into((ImageView)helper.getView(R.id.iv_head));
            // The adapter position decides whether the time label shows, by comparing with the
            // previous item in mData.
            int pos=helper.getAdapterPosition();
            helper.setText(R.id.tv_time,item.getTime());
            AVLoadingIndicatorView avi=helper.getView(R.id.avi);
            // The loading indicator appears unless the bean is flagged hidden. It exists only on
            // type 1 rows.
            if(item.isHide()){
                avi.setVisibility(View.GONE);
            }else{
                avi.setVisibility(View.VISIBLE);
            }
            // The first row always shows its time. Later rows hide it when the previous item's
            // time string is identical, so "10:05" followed by "10:05" shows only once. Times are
            // compared as strings, not parsed.
            if(pos==0){
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            }else{
                if(mData.get(pos-1).getTime().equals(item.getTime())){
                    helper.getView(R.id.tv_time).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                }
            }

            // Registers iv_head as a child-click target, so avatar taps reach the adapter's
            // item-child click listener instead of being handled here.
            helper.addOnClickListener(R.id.iv_head);
        }else if(helper.getItemViewType()==2){
            final TextView tv_content=helper.getView(R.id.tv_content);
            final ImageView iv_image=helper.getView(R.id.iv_image);
            final LinearLayout ll_voice=helper.getView(R.id.ll_voice);
            TextView tv_recorder_time=helper.getView(R.id.tv_recorder_time);
            TextView tv_wish=helper.getView(R.id.tv_wish);
            ImageView imageView=helper.getView(R.id.iv_anim);
            LinearLayout ll_anim=helper.getView(R.id.ll_anim);
            LinearLayout ll_red_packet=helper.getView(R.id.ll_red_packet);
            LinearLayout ll_send_red_packet=helper.getView(R.id.ll_send_red_packet);
            // Marker shown on voice rows whose bean is not yet read.
            final TextView tv_readed=helper.getView(R.id.tv_readed);
            LinearLayout ll_card=helper.getView(R.id.ll_card);
            LinearLayout ll_map=helper.getView(R.id.ll_map);
            // Same restore as the type 1 side, but the row takes over mAnimView2 and uses
            // play_anim2. Both tracked icons are reset first, so a rebind on either side stops the
            // other side's animation.
            if (item.isPlaying()) {
                if(mAnimView!=null)
                    mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                if(mAnimView2!=null)
                mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                mAnimView2=imageView;
                imageView.setBackgroundResource(R.drawable.play_anim2);
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                animationDrawable.start();
            } else {
                imageView.setBackgroundResource(R.mipmap.ic_voice1);

            }
           // As above, each branch sets all seven containers so a recycled view shows only the
           // current type.
           if(item.getType().equals("text")){
                helper.setText(R.id.tv_content, FaceConversionUtil.getInstace().getExpressionString(helper.itemView.getContext(), item.getContent()));
                ll_card.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
                ll_voice.setVisibility(View.GONE);
                ll_red_packet.setVisibility(View.GONE);
                ll_map.setVisibility(View.GONE);
                ll_send_red_packet.setVisibility(View.GONE);

            }else if(item.getType().equals("image")){
                ll_card.setVisibility(View.GONE);
               tv_content.setVisibility(View.GONE);
               iv_image.setVisibility(View.VISIBLE);
               ll_voice.setVisibility(View.GONE);
               ll_red_packet.setVisibility(View.GONE);
               ll_map.setVisibility(View.GONE);
               ll_send_red_packet.setVisibility(View.GONE);

               if(item.getContent().startsWith("http")){
                   Glide.with(helper.itemView.getContext())
                           .load(item.getContent())
                           .into(iv_image);
               }else{
                   // Non-URL image content is Base64 decoded on the UI thread, as on the type 1
                   // side.
                   byte[] decodedString = Base64.decode(item.getContent(), Base64.DEFAULT);
                   iv_image.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
               }

               iv_image.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent=new Intent(helper.itemView.getContext(),PhotoActivity.class);
                       intent.putExtra(PhotoActivity.IMAGE,item.getContent());
                       helper.itemView.getContext().startActivity(intent);

                   }
               });


            }else if(item.getType().equals("voice")){
               ViewGroup.LayoutParams linearParams = ll_anim.getLayoutParams(); //取控件ll_anim当前的布局参数
               // Same width rule as the type 1 side. With a 378 px maxWeight, a 30 s clip adds
               // 6*30=180 for 342 px.
               int minAdd=(int)( (maxWeight/60)*item.getDuringTime());

               if(minAdd>maxWeight){
                   minAdd=maxWeight;
               }
               linearParams.width =minWeight+minAdd;
               ll_card.setVisibility(View.GONE);
               tv_content.setVisibility(View.GONE);
               iv_image.setVisibility(View.GONE);
               ll_voice.setVisibility(View.VISIBLE);
               ll_red_packet.setVisibility(View.GONE);
               ll_map.setVisibility(View.GONE);
               ll_send_red_packet.setVisibility(View.GONE);
               // The unread marker follows the bean's read flag on every bind, so it reappears or
               // disappears correctly after recycling.
               if(item.isReaded()){
                   tv_readed.setVisibility(View.GONE);
               }else{
                   tv_readed.setVisibility(View.VISIBLE);
               }
                tv_recorder_time.setText(new DecimalFormat("0.0").format(item.getDuringTime())+"\"");
                // A tap first reports the voice id as read, asynchronously. Playback then starts
                // at once without waiting for the reply.
                helper.getView(R.id.ll_voice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OkGo.<String>post("https://mp.chatapp.example/api/"+"Single_Chat/voice_read.html")
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("vid", item.getVid())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String body, Call call, okhttp3.Response response) {
                                        String result = StringUtil.decode(body);
                                        LogUtil.e(TAG, result);
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            // Any reply that parses as JSON marks the bean read,
                                            // whatever its code. A parse failure leaves it unread,
                                            // so the marker stays.
                                            item.setReaded(true);
                                            // Rebinding the row hides the marker. Because the bean
                                            // is still flagged playing, the rebind also runs the
                                            // restore path and keeps the animation on this row.
                                            notifyItemChanged(helper.getAdapterPosition());

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, okhttp3.Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(helper.itemView.getContext());
                                    }
                                });

                        if(mAnimView!=null){
                            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
                            mAnimView=null;
                        }
                        if(mAnimView2!=null){
                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                            mAnimView2=null;
                        }
                        // Clears every bean so only the bean marked next counts as playing.
                        for(ChatBean bean:mData){
                            bean.setPlaying(false);
                        }
                        mAnimView2=imageView;
                        item.setPlaying(true);
                        mAnimView2.setBackgroundResource(R.drawable.play_anim2);
                        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimView2.getBackground();
                        animationDrawable.start();
                        // URL content is downloaded and cached the same way as on the type 1 side.
                        // The completion and failure paths reset mAnimView2 to ic_voice1 instead.
                        if(item.getContent().startsWith("http")){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String url = item.getContent();
                                    String path;
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        path = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios";
                                    } else {
                                        path = helper.itemView.getContext().getCacheDir() + "/recorder_audios";
                                    }
                                    // The cached name is built from the cache path and the URL's
                                    // last segment, so repeated taps on one URL reuse one file.
                                    String fileName = path + url.substring(url.lastIndexOf("/") + 1);
                                    File file=new File(fileName);
                                    if(file.exists()){
                                        // 打开本地的录音文件
                                        MediaManager.playSound(fileName, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                if(mAnimView2!=null)
                                                    mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                                item.setPlaying(false);
                                            }
                                        });
                                    }else{
                                        HttpURLConnection conection = null;
                                        InputStream is = null;
                                        OutputStream os = null;
                                        try {

                                            URL download = new URL(url);
                                            conection = (HttpURLConnection) download.openConnection();
                                            int responseCode = conection.getResponseCode();
                                            // Only HTTP 200 is saved, through a temporary file
                                            // that is renamed once both streams are closed.
                                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                                int contentLength = conection.getContentLength();
                                                System.out.println("长度 :" + contentLength);

                                                is = conection.getInputStream();

                                                byte[] bs = new byte[1024];
                                                int len;
                                                File tmp = new File(fileName + ".tmp");
                                                os = new FileOutputStream(tmp);
                                                while ((len = is.read(bs)) != -1) {
                                                    os.write(bs, 0, len);
                                                }
                                                os.close();
                                                is.close();
                                                tmp.renameTo(file);
                                                // 打开本地的录音文件
                                                MediaManager.playSound(fileName, new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        if(mAnimView2!=null)
                                                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                                        item.setPlaying(false);
                                                    }
                                                });
                                            }else{
                                                // A non-200 status posts the icon reset and flag
                                                // clear to the main thread.
                                                runOnMain(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(mAnimView2!=null)
                                                            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                                        item.setPlaying(false);
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            // Any failure during download or playback start
                                            // restores the icon on the main thread and plays
                                            // nothing.
                                            runOnMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(mAnimView2!=null)
                                                        mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                                    item.setPlaying(false);
                                                }
                                            });
                                            e.printStackTrace();
                                        } finally {
                                            closeQuietly(os);
                                            closeQuietly(is);
                                            if (conection != null)
                                                conection.disconnect();
                                        }

                                    }


                                }
                            }).start();
                        }else{
                            // Base64 audio is written to a file before it can be played. This path
                            // ends with a slash, so the new file sits inside the recorder_audios
                            // directory.
                            String path;
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                path = helper.itemView.getContext().getExternalCacheDir() + "/recorder_audios/";
                            } else {
                                path = helper.itemView.getContext().getCacheDir() + "/recorder_audios/";
                            }
                            File FilePath = new File(path);
                            // mkdir creates only the last directory level, which is enough because
                            // the cache directory above it is supplied by the system.
                            if (!FilePath.exists()) {
                                FilePath.mkdir();
                            }
                            // A new millisecond-stamped file is written on each tap, so replaying
                            // the same message decodes it again into a second file.
                            String fileName = System.currentTimeMillis() + ".mp3";
                            path = path + fileName;
                         try {
                             Log.i("tag", "base64:"+item.getContent());
                             // Decoding and playback start run on the UI thread. If either throws,
                             // the catch restores the static icon and clears the playing flag.
                             Base64Util.decoderBase64File(item.getContent(), path);
                             MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
                                 @Override
                                 public void onCompletion(MediaPlayer mp) {
                                     if (mAnimView2 != null)
                                         mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                                     item.setPlaying(false);
                                 }
                             });
                         }catch (Exception e){
                             e.printStackTrace();
                             if(mAnimView2!=null){
                                 mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
                             }
                             item.setPlaying(false);
                         }



                        }
                    }
                });
            }else if(item.getType().equals("paper")){
               ll_card.setVisibility(View.GONE);
               tv_content.setVisibility(View.GONE);
               iv_image.setVisibility(View.GONE);
               ll_voice.setVisibility(View.GONE);
               ll_red_packet.setVisibility(View.VISIBLE);
               ll_map.setVisibility(View.GONE);
               ll_send_red_packet.setVisibility(View.GONE);
               tv_wish.setText(item.getContent());
               // Gift flag "1" dims the packet to 40% opacity and every other flag draws it fully
               // opaque. The flag is compared with equals, so it must not be null.
               if(item.getGiftFlag().equals("1")){
                   helper.getView(R.id.ll_red_packet).setAlpha(0.4f);
               }else{
                   helper.getView(R.id.ll_red_packet).setAlpha(1f);
               }
                helper.getView(R.id.ll_red_packet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The click depends on the gift flag. "11" opens the dialog that can claim
                        // the packet, "12" opens the details screen directly and "21" opens the
                        // expired-packet dialog. Any other flag, including "1", makes the tap do
                        // nothing.
                        if(item.getGiftFlag().equals("11")){

                            // The dialog cannot be closed by touching outside it. The close icon
                            // is the only dismiss path in this layout apart from a successful
                            // claim.
                            final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                            dialog.setCanceledOnTouchOutside(false);
                            View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_red_packet, null);
                            final TextView tv_open = view.findViewById(R.id.tv_open);
                            TextView tv_head = view.findViewById(R.id.tv_head);
                            tv_head.setText(item.getNickName()+"\n"+"给你发一个红包");
                            TextView tv_message = view.findViewById(R.id.tv_message);
                            tv_message.setText(item.getContent());
                            ImageView iv_head = view.findViewById(R.id.iv_head);
                            Glide.with(helper.itemView.getContext()).load(item.getAvator()).transform(new CornersTransform(helper.itemView.getContext())).into(iv_head);
                            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(dialog.isShowing()){
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // Tapping open starts the button animation and then posts the claim.
                            // The animation keeps running until the dialog closes, and it is not
                            // stopped on failure.
                            tv_open.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tv_open.setBackgroundResource(R.drawable.open_red_packet_anim);
                                    AnimationDrawable animationDrawable = (AnimationDrawable) tv_open.getBackground();
                                    animationDrawable.start();

                                    OkGo.<String>post("https://mp.chatapp.example/api/"+"Paper_Chat/pull.html")
                                            .params("token", NewUserInfo.getInstance().getToken())
                                            .params("paper_id", item.getPaperId())
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String body, Call call, okhttp3.Response response) {
                                                    String result = StringUtil.decode(body);
                                                    LogUtil.i("tag", "onsucess:" + result);
                                                    try {
                                                        JSONObject object = new JSONObject(result);
                                                        String code = object.getString("code");
                                                        String msg = object.getString("msg");
                                                        // The server message is toasted for every reply,
                                                        // whether the claim succeeded or not.
                                                        ToastUtil.showToast(helper.itemView.getContext(), msg);
                                                        // Only code "0" counts as success. Any other code
                                                        // leaves the dialog open, the flag unchanged and the
                                                        // button animating.
                                                        if (code.equals("0")) {

                                                            JSONObject data = object.getJSONObject("data");

                                                            Intent intent = new Intent(helper.itemView.getContext(), PersonRedPackeTOpenActivity.class);
                                                            intent.putExtra("nickName", item.getNickName());
                                                            intent.putExtra("money", item.getMoney());
                                                            intent.putExtra("avator", item.getAvator());
                                                            intent.putExtra("wish", item.getContent());
                                                            // The status passed on is the literal "12", matching
                                                            // the flag set on the bean below.
                                                            intent.putExtra("status", "12");
                                                            intent.putExtra("ravatar", data.getString("ravatar"));
                                                            intent.putExtra("rnickname", data.getString("rnickname"));
                                                            intent.putExtra("rtime", data.getString("rtime"));
                                                            // Copying the claimant details into the bean lets a
                                                            // later tap take the "12" branch and open the
                                                            // details screen from local data without another
                                                            // request.
                                                            item.setRtime(data.getString("rtime"));
                                                            item.setRnickname(data.getString("rnickname"));
                                                            item.setRavatar(data.getString("ravatar"));
                                                            item.setGiftFlag("12");
                                                            dialog.dismiss();
                                                            // Rebinds every row so this packet loses the
                                                            // claimable state right away. The dialog is
                                                            // dismissed first.
                                                            ChatAdapter.this.notifyDataSetChanged();
                                                            helper.itemView.getContext().startActivity(intent);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });


                                }
                            });
                            // The size is applied after show(), so the window already exists. It
                            // is 60% of screen height by 80% of width, e.g. 1152 by 864 on a
                            // 1920x1080 screen.
                            dialog.setContentView(view);
                            dialog.show();
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                            params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                            window.setAttributes(params);


                        }else if(item.getGiftFlag().equals("12")){
                            // Uses only the bean's stored fields, which the successful claim above
                            // filled in. If the flag arrived as "12" from elsewhere, they hold
                            // whatever the bean was given.
                            Intent intent = new Intent(helper.itemView.getContext(), PersonRedPackeTOpenActivity.class);
                            intent.putExtra("nickName", item.getNickName());
                            intent.putExtra("money", item.getMoney());
                            intent.putExtra("avator", item.getAvator());
                            intent.putExtra("wish", item.getContent());
                            intent.putExtra("status", item.getGiftFlag());
                            intent.putExtra("ravatar", item.getRavatar());
                            intent.putExtra("rnickname", item.getRnickname());
                            intent.putExtra("rtime", item.getRtime());
                            helper.itemView.getContext().startActivity(intent);

                        }else if(item.getGiftFlag().equals("21")){
                            // Flag "21" shows a non-claimable dialog with the sender's name, wish
                            // and avatar, and a close icon as its only action.
                            final Dialog dialog = new Dialog(helper.itemView.getContext(), R.style.ThemeRedPacketDialog);
                            dialog.setCanceledOnTouchOutside(false);
                            View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.dialog_out_date, null);
                            ImageView iv_close=view.findViewById(R.id.iv_close);

                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            TextView tv_head = view.findViewById(R.id.tv_head);
                            tv_head.setText(item.getNickName());
                            TextView tv_message = view.findViewById(R.id.tv_message);
                            tv_message.setText(item.getContent());
                            ImageView iv_head = view.findViewById(R.id.iv_head);
                            Glide.with(helper.itemView.getContext()).load(item.getAvator()).transform(new CornersTransform(helper.itemView.getContext())).into(iv_head);
                            dialog.setContentView(view);
                            dialog.show();
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams params = window.getAttributes();
                            // Sized like the claim dialog: 60% of screen height by 80% of screen
                            // width, set after show.
                            params.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                            params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                            window.setAttributes(params);
                        }
                    }
                });
            }else if(item.getType().equals("card")){
               ll_card.setVisibility(View.VISIBLE);
               tv_content.setVisibility(View.GONE);
               iv_image.setVisibility(View.GONE);
               ll_voice.setVisibility(View.GONE);
               ll_red_packet.setVisibility(View.GONE);
               ll_map.setVisibility(View.GONE);
               ll_send_red_packet.setVisibility(View.GONE);
               // The name view on this layout has the id tv_name1, unlike tv_name on the type 1
               // layout.
               helper.setText(R.id.tv_name1,item.getSendName());
               helper.setText(R.id.tv_id,item.getSendID());
               ImageView iv_icon=helper.getView(R.id.iv_icon);
               Glide.with(helper.itemView.getContext())
                       .load(item.getSendHead())
                       .transform(new CircleTransform(helper.itemView.getContext()))
                       .into(iv_icon);

           }else if(item.getType().equals("location")){
               ll_card.setVisibility(View.GONE);
               tv_content.setVisibility(View.GONE);
               iv_image.setVisibility(View.GONE);
               ll_voice.setVisibility(View.GONE);
               ll_red_packet.setVisibility(View.GONE);
               ll_map.setVisibility(View.VISIBLE);
               ll_send_red_packet.setVisibility(View.GONE);

               // Same static map request as the type 1 side, with longitude before latitude.
               Glide.with(helper.itemView.getContext())
                       .load("http://api.map.baidu.com/staticimage/v2?" +
                               "ak=YOUR_BAIDU_MAP_AK&" +
                               "mcode=666666&" +
                               "center="+item.getLongitude()+","+item.getLatitude()+
                               "&width=440" +
                               "&height=240" +
                               "&zoom=11" +
                               "&markers="+item.getLongitude()+","+item.getLatitude())
                       .into( (ImageView)helper.getView(R.id.iv_map));
               helper.setText(R.id.tv_attress,"("+item.getName()+")"+item.getAttress());
               (helper.getView(R.id.ll_map)).setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent=new Intent(helper.itemView.getContext(), RouteActivity.class);
                        intent.putExtra("attress",item.getAttress());
                       intent.putExtra("name",item.getName());
                       intent.putExtra("latitude",item.getLatitude());
                       intent.putExtra("longitude",item.getLongitude());
                       helper.itemView.getContext().startActivity(intent);

                   }
               });
           }else if(item.getType().equals("redpush")){
               ll_card.setVisibility(View.GONE);
               tv_content.setVisibility(View.GONE);
               iv_image.setVisibility(View.GONE);
               ll_voice.setVisibility(View.GONE);
               ll_red_packet.setVisibility(View.GONE);
               ll_map.setVisibility(View.GONE);
               ll_send_red_packet.setVisibility(View.VISIBLE);
               helper.setText(R.id.tv_red_packet_title1,item.getTitle());
               helper.setText(R.id.tv_red_packet_content1,item.getContent());
               ImageView iv_red_packet_icon1 = helper.getView(R.id.iv_red_packet_icon1);
               // An empty picture hides the icon. Otherwise it loads with rounded corners.
               if(TextUtils.isEmpty(item.getPic())){
                   iv_red_packet_icon1.setVisibility(View.GONE);
               }else{
                   iv_red_packet_icon1.setVisibility(View.VISIBLE);
                   Glide.with(helper.itemView.getContext())
                           .load(item.getPic())
                           .transform(new CornersTransform(helper.itemView.getContext()))
                           .into(iv_red_packet_icon1);
               }

               // Opens the red packet detail screen with the bean's uid and rpid and the app's
               // stored position as strings.
               helper.getView(R.id.ll_send_red_packet).setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent = new Intent(helper.itemView.getContext(), RedPacketContent2Activity.class);
                       intent.putExtra(RedPacketContent2Activity.UID, item.getUid());
                       intent.putExtra(RedPacketContent2Activity.RPID, item.getRpid());
                       intent.putExtra("mCurrentLat", App.mLatitude + "");
                       intent.putExtra("mCurrentLon", App.mLongitude + "");
                       helper.itemView.getContext().startActivity(intent);
                   }
               });
           }

            // Type 2 rows all use the constructor's head URL for their avatar, not a per-message
            // value.
            Glide.with(helper.itemView.getContext())
                    .load(head)
                    .transform(new GlideCircleTransform(helper.itemView.getContext()))
                    .into((ImageView)helper.getView(R.id.iv_head));

            // The same rule as type 1 rows: a time label appears only when it differs from the
            // previous item's time string.
            int pos=helper.getAdapterPosition();
            helper.setText(R.id.tv_time,item.getTime());
            if(pos==0){
                helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
            }else{
                if(mData.get(pos-1).getTime().equals(item.getTime())){
                    helper.getView(R.id.tv_time).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                }
            }
           helper.addOnClickListener(R.id.iv_head);
        }
       

    }

    /**
     * Clears every bean's playing flag and resets both tracked icons, leaving no row marked as
     * playing. Audio is not touched here, so any MediaManager playback in progress keeps going.
     * Rows not held by the two fields update only when they are next bound, since no notify call
     * is made.
     */
    public void setAnimStop() {
        for(ChatBean bean:mData){
            bean.setPlaying(false);
        }
        if(mAnimView!=null){
            mAnimView.setBackgroundResource(R.mipmap.ic_voice_right_1);
            mAnimView=null;
        }
        if(mAnimView2!=null){
            mAnimView2.setBackgroundResource(R.mipmap.ic_voice1);
            mAnimView2=null;
        }
    }
}
