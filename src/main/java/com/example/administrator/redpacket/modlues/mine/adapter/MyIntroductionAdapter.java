/*
 * Renders a mixed list of introduction entries. Each item's type picks one of four layouts: image,
 * text, video or voice, and the item's content string holds the image URL, the text or the media
 * URL. Video rows show one frame grabbed from the remote video and open VideoPlayerActivity when
 * tapped. Each voice row owns a MediaPlayer kept as a tag on the row view. The three adapter
 * fields remember the last player that was tapped, along with its icon and seek bar, so that
 * starting one clip pauses the previous one. Each tap starts a background thread that polls the
 * player and posts seek bar progress to the UI thread.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.activity.VideoPlayerActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetMyIntroductionResult;
import com.example.administrator.redpacket.util.DisplayUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.TimeFormatUtil;

import java.util.HashMap;
import java.util.List;

public class MyIntroductionAdapter extends BaseMultiItemQuickAdapter<GetMyIntroductionResult.DataBean, BaseViewHolder> {
    /**
     * Set together with last_iv_player and lastSeekbar in the voice click handler. Only
     * lastMediaPlayer is reset to null, when its row is bound again and the player is released.
     */
    private MediaPlayer lastMediaPlayer = null;
    private SeekBar lastSeekbar = null;
    private ImageView last_iv_player = null;

    public MyIntroductionAdapter(List data) {
        super(data);
        // The item's type value selects the layout registered here: 3 is image, 2 is text, 0 is
        // video and 1 is voice.
        addItemType(3, R.layout.layout_media_img_item);
        addItemType(2, R.layout.layout_media_text_item);
        addItemType(0, R.layout.layout_media_video_item);
        addItemType(1, R.layout.layout_media_voice_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, GetMyIntroductionResult.DataBean item) {
        // Switches on the view type of the holder, so it always matches the layout that was
        // inflated for this row.
        switch (helper.getItemViewType()) {
            case 3://图片
                String mediaImgurl = item.getContent();
                Glide.with(mContext).load(mediaImgurl).into((ImageView) helper.getView(R.id.iv_img));
                break;
            case 2://文字
                helper.setText(R.id.tv_text, item.getContent());
                break;
            case 0://视频
                final String mediaVideoUrl = item.getContent();
                try {
                    // getNetVideoBitmap opens the remote video on the thread running convert. It
                    // returns null when the retriever rejects the URL, and any other exception it
                    // throws is logged here.
                    Glide.with(mContext).load(getNetVideoBitmap(mediaVideoUrl)).into((ImageView) helper.getView(R.id.iv_video_img));
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                helper.getView(R.id.iv_video_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pause the clip that played last and restore its play icon before leaving
                        // for the video screen. last_iv_player is assigned together with
                        // lastMediaPlayer, so both are non-null together.
                        if (lastMediaPlayer != null) {
                            lastMediaPlayer.pause();
                            last_iv_player.setImageResource(R.mipmap.icon_media_player);
                        }

                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        // The image URL extra is sent empty. Only the video URL carries a value.
                        intent.putExtra("mediaVideoImgUrl", "");
                        intent.putExtra("mediaVideoUrl", mediaVideoUrl);
                        mContext.startActivity(intent);
                    }
                });

                break;
            case 1://语音
                // A fresh player is created and prepared synchronously on every bind, and the one
                // this row had before is released. If prepare fails, the error is only logged and
                // the player stays unprepared.
                Object oldPlayer = helper.itemView.getTag(R.id.iv_player);
                if (oldPlayer instanceof MediaPlayer) {
                    if (oldPlayer == lastMediaPlayer) {
                        lastMediaPlayer = null;
                    }
                    ((MediaPlayer) oldPlayer).release();
                }
                final MediaPlayer mediaPlayer = new MediaPlayer();
                // Tagging the player on itemView under iv_player's id lets the next bind of this
                // recycled row find it and release it.
                helper.itemView.setTag(R.id.iv_player, mediaPlayer);
                final SeekBar seekBar = helper.getView(R.id.seek_bar);
                final TextView progress_text = helper.getView(R.id.progress_text);
                final TextView timeText = helper.getView(R.id.time_text);
                final ImageView iv_player = helper.getView(R.id.iv_player);
                String mediaUrl = item.getContent();
                boolean prepared = false;
                try {
                    mediaPlayer.setDataSource(mediaUrl);
                    // prepare blocks until the remote source is ready, on the thread that is
                    // binding the row.
                    mediaPlayer.prepare();
                    prepared = true;
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                // The result is copied into a final so that the listeners below can test it.
                final boolean isPrepared = prepared;
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Completion only restores the play icon. The poll thread stops on its
                        // own, because isPlaying turns false.
                        iv_player.setImageResource(R.mipmap.icon_media_player);
                    }
                });
                helper.getView(R.id.iv_player).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on a player that failed to prepare are ignored.
                        if (!isPrepared) {
                            return;
                        }
                        // Only one clip plays at a time. A different previous player is paused
                        // and its play icon restored, so it can start again from its own row.
                        if (lastMediaPlayer != null && lastMediaPlayer != mediaPlayer) {
                            lastMediaPlayer.pause();
                            last_iv_player.setImageResource(R.mipmap.icon_media_player);
                        }
                        // The same button toggles between start and pause and swaps the icon to
                        // match.
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            iv_player.setImageResource(R.mipmap.icon_media_video_pause);
                        } else {
                            mediaPlayer.pause();
                            iv_player.setImageResource(R.mipmap.icon_media_player);
                        }
                        // These are recorded on a pause as well. A later tap on another row then
                        // pauses this already paused player again, which changes nothing.
                        lastMediaPlayer = mediaPlayer;
                        last_iv_player = iv_player;
                        lastSeekbar = seekBar;
                        // Polls every 500 ms while playing and posts the seek bar and time updates
                        // to the UI thread via itemView.post. The loop ends once isPlaying is
                        // false, after a pause, stop, completion or release.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // After a pause tap the player is no longer playing, so the loop
                                // never runs and the new thread ends at once.
                                boolean isRunning = isPlayerPlaying(mediaPlayer);
                                while (isRunning) {
                                    helper.itemView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This is checked again on the UI thread, because the
                                            // player may have been paused or released between the
                                            // post and the run.
                                            if (!isPlayerPlaying(mediaPlayer)) {
                                                return;
                                            }
                                            // Max comes from getDuration and progress from
                                            // getCurrentPosition, so the bar and the later seekTo
                                            // share the player's millisecond scale.
                                            seekBar.setMax(mediaPlayer.getDuration());
                                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                            progress_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                                        }
                                    });

                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    isRunning = isPlayerPlaying(mediaPlayer);
                                }
                            }
                        }).start();
                    }
                });
                // Max is 0 when the player is unprepared.
                seekBar.setMax(isPrepared ? mediaPlayer.getDuration() : 0);
                // The time label uses the item's own duration field, not the player's duration.
                final int time = item.getDuration();
                timeText.setText(TimeFormatUtil.musicTime(time));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        // Progress is turned into a fraction of max and scaled by the item's
                        // duration. For example, progress 30000 of max 60000 with time 60 gives
                        // 30. With max 0, 0f/0f is NaN, and the int cast turns time times NaN into
                        // 0.
                        float v = Float.valueOf(progress) / Float.valueOf(seekBar.getMax());
                        int current = (int) (time * v);
                        String musicTime = TimeFormatUtil.musicTime(current);
                        progress_text.setText(musicTime);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (!isPrepared) {
                            return;
                        }
                        // Progress is passed to seekTo directly, since the bar's max is the
                        // player's duration.
                        mediaPlayer.seekTo(seekBar.getProgress());
                        progress_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                    }
                });
                break;
            default:
                break;
        }
    }

    /** A player released when its row was bound again counts as not playing. */
    private static boolean isPlayerPlaying(MediaPlayer player) {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Inflates the edit popup full width and shows it at the bottom of root's window, with a y
     * offset of DisplayUtil.dip2px(mContext, 4). The last constructor argument makes the popup
     * focusable.
     */
    private void showMediaEdit(View root) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.layout_media_edit_popupwindow, null, false);
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, DisplayUtil.dip2px(mContext, 4));
    }

    /**
     * 获取网络视频一帧的bitmap对象.
     *
     * @param videoUrl 视频的链接地址
     */
    public Bitmap getNetVideoBitmap(String videoUrl) {
        // Returns null if setDataSource throws IllegalArgumentException. Other runtime exceptions
        // pass to the caller, and convert logs them. getFrameAtTime with no argument lets the
        // retriever choose the frame.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // 根据url获取缩略图
        try {
            // The overload that takes a header map is the one used for network URLs. Here the map
            // is empty.
            retriever.setDataSource(videoUrl, new HashMap());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The retriever is released in finally on every path, and its own try keeps a failure
            // in release from replacing the result.
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return bitmap;
    }

}
