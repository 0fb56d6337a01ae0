/*
 * Renders a list of detail blocks of four kinds: a video shown as a frame grabbed from it, a voice
 * clip with play button and seek bar, plain text, and an image. Video thumbnails are fetched on a
 * background thread and posted back to the row. Each voice row owns a MediaPlayer built at bind
 * time; the last tapped one is remembered so starting another clip or a video pauses it. All
 * players go into players, and the owner must call onDestroy to release them.
 */
package com.example.administrator.redpacket.modlues.seckill.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.activity.VideoPlayerActivity;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillDetailResult;
import com.example.administrator.redpacket.util.DisplayUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeckillDetailAdapter extends BaseMultiItemQuickAdapter<SeckillDetailResult.DataBean.ContentBean, BaseViewHolder> {

    /**
     * The voice player tapped last, with its button and seek bar. It is paused when another clip
     * or a video starts. Every player a bind made is kept in players and released in onDestroy.
     */
    private MediaPlayer lastMediaPlayer = null;
    private SeekBar lastSeekBar = null;
    private ImageView last_iv_player = null;
    private final List<MediaPlayer> players = new ArrayList<>();

    // item types: 0 video, 1 voice, 2 text, 3 image
    public SeckillDetailAdapter(List<SeckillDetailResult.DataBean.ContentBean> data) {
        super(data);
        addItemType(0, R.layout.layout_media_video_item);
        addItemType(1, R.layout.layout_media_voice_item);
        addItemType(2, R.layout.layout_textview);
        addItemType(3, R.layout.layout_media_img_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SeckillDetailResult.DataBean.ContentBean item) {
        // Set on every bind, whatever the item type.
        helper.itemView.setBackgroundColor(Color.WHITE);
        switch (helper.getItemViewType()) {
            case 0:
                final String mediaVideoUrl = item.getContent();
                // Tagging the view with this exact String lets the posted result check that the
                // row still shows the same video after the background fetch.
                helper.getView(R.id.iv_video_img).setTag(R.id.iv_video_img, mediaVideoUrl);
                try {
                    // The loop body runs once, because isRun is cleared at its end; the fetch does
                    // network I/O, so it stays off the main thread.
                    new Thread(){
                        @Override
                        public void run() {
                            boolean isRun = true;
                            while(isRun) {
                                final Bitmap map = getNetVideoBitmap(mediaVideoUrl);
                                helper.itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageView imageView = helper.getView(R.id.iv_video_img);
                                        // This is an identity comparison, which matches only the
                                        // very String object this bind stored, so a row rebound to
                                        // another item in the meantime ignores the old bitmap.
                                        if (imageView.getTag(R.id.iv_video_img) != mediaVideoUrl) {
                                            return;
                                        }
                                        // map is null when the frame could not be fetched, which
                                        // clears the image.
                                        imageView.setImageBitmap(map);
                                    }
                                });
                                isRun = false;
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                helper.getView(R.id.iv_video_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the remembered voice player is paused, and its button icon is
                        // reset, before the video screen opens.
                        if (lastMediaPlayer != null) {
                            lastMediaPlayer.pause();
                            last_iv_player.setImageResource(R.mipmap.icon_media_player);
                        }
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("mediaVideoUrl", mediaVideoUrl);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 1:
                // Each bind builds its own player for the clip. prepareAsync() prepares it off the
                // main thread, and a failure is only logged.
                Object oldPlayer = helper.itemView.getTag(R.id.iv_player);
                // A reused row still holds the player from its earlier bind. It is released and
                // dropped from players, and from lastMediaPlayer if it was that one, so no later
                // tap or onDestroy touches it again.
                if (oldPlayer instanceof MediaPlayer) {
                    if (oldPlayer == lastMediaPlayer) {
                        lastMediaPlayer = null;
                    }
                    players.remove(oldPlayer);
                    ((MediaPlayer) oldPlayer).release();
                }
                final MediaPlayer mediaPlayer = new MediaPlayer();
                // The tag is how the next bind of this row finds this player.
                helper.itemView.setTag(R.id.iv_player, mediaPlayer);
                players.add(mediaPlayer);
                // A one-element array gives the anonymous listeners a flag they can change:
                // onPrepared sets it and the play button reads it.
                final boolean[] prepared = {false};
                final TextView progress_text = helper.getView(R.id.progress_text);
                final TextView time_text = helper.getView(R.id.time_text);
                final ImageView iv_player = helper.getView(R.id.iv_player);
                String mediaVoiceUrl = item.getContent();
                final SeekBar seekBar = helper.getView(R.id.seek_bar);
                try {
                    mediaPlayer.setDataSource(mediaVoiceUrl);
                    // If setDataSource throws, prepared stays false and taps on the play button do
                    // nothing.
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        iv_player.setImageResource(R.mipmap.icon_media_player);
                        // On completion the seek bar is set to the player's final position.
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                });
                helper.getView(R.id.iv_player).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps before preparation finishes are ignored.
                        if (!prepared[0]) {
                            return;
                        }
                        // The state is read before any other player is paused, so the toggle below
                        // uses this player's own state.
                        boolean isPlaying = mediaPlayer.isPlaying();
                        // Another clip is paused only if it is actually playing; tapping the same
                        // button just toggles below.
                        if (lastMediaPlayer != null && lastMediaPlayer != mediaPlayer && lastMediaPlayer.isPlaying()) {
                            lastMediaPlayer.pause();
                            last_iv_player.setImageResource(R.mipmap.icon_media_player);
                        }
                        if (!isPlaying) {
                            mediaPlayer.start();
                            iv_player.setImageResource(R.mipmap.icon_media_video_pause);
                        } else {
                            mediaPlayer.pause();
                            iv_player.setImageResource(R.mipmap.icon_media_player);
                        }
                        // Recorded even when this tap paused the clip, so the last tapped player
                        // is always the one a later tap or video pauses.
                        lastMediaPlayer = mediaPlayer;
                        last_iv_player = iv_player;
                        lastSeekBar = seekBar;
                        // Each tap starts a poller that posts a UI update every 500 ms while this
                        // player plays and ends on the first check where it does not. After a
                        // pause tap it therefore ends at once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (true) {
                                    // isPlayerPlaying turns the exception from a released player
                                    // into false, so the poller stops after release.
                                    if (isPlayerPlaying(mediaPlayer)) {
                                        helper.itemView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Checked again on the main thread, because the
                                                // player may have paused or been released between
                                                // the post and this run.
                                                if (!isPlayerPlaying(mediaPlayer)) {
                                                    return;
                                                }
                                                // The seek bar works in milliseconds because its max
                                                // is the duration.
                                                seekBar.setMax(mediaPlayer.getDuration());
                                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                                progress_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                                                time_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getDuration()));
                                            }
                                        });
                                    } else {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    }
                });
                // Marks the player ready and sizes the seek bar to the clip's duration before any
                // tap can start it.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared[0] = true;
                        seekBar.setMax(mediaPlayer.getDuration());
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        time_text.setText(TimeFormatUtil.musicTime(mediaPlayer.getDuration()));
                    }
                });
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Runs for both user drags and the poller's updates, so the label follows
                        // either.
                        progress_text.setText(TimeFormatUtil.updateMusicTime(progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeking happens only when the drag ends; progress is in milliseconds, so
                        // it maps straight to seekTo.
                        mediaPlayer.seekTo(seekBar.getProgress());
                        progress_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                    }
                });
                break;
            case 2:
                // With null content the text view is left as it is.
                if (item.getContent() != null) {
                    helper.setText(R.id.tv_text, item.getContent());
                    helper.setTextColor(R.id.tv_text, mContext.getResources().getColor(R.color.black_text_color));
                    // The padding is 14dp on the left and top and 10dp on the right and bottom,
                    // converted to pixels.
                    helper.getView(R.id.tv_text).setPadding(DisplayUtil.dip2px(mContext, 14),
                            DisplayUtil.dip2px(mContext, 14),
                            DisplayUtil.dip2px(mContext, 10),
                            DisplayUtil.dip2px(mContext, 10));
                }
                break;
            case 3:
                String mediaImgUrl = item.getContent();
                // Images load without any transform.
                Glide.with(mContext).load(mediaImgUrl).into((ImageView) helper.getView(R.id.iv_img));
                break;
            default:
                break;
        }
    }

    /**
     * Blocks while it reads the remote video, so callers run it off the main thread. It returns
     * one frame, or null if any step throws; the retriever is released in every case.
     */
    public Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据url获取缩略图
            retriever.setDataSource(videoUrl, new HashMap());
            //获取一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return bitmap;
    }

    /**
     * Treats IllegalStateException, thrown by a released player or one in an error state, as not
     * playing.
     */
    private static boolean isPlayerPlaying(MediaPlayer player) {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Releases every voice player still held and clears the references, so a second call does
     * nothing.
     */
    public void onDestroy() {
        for (MediaPlayer player : players) {
            player.release();
        }
        players.clear();
        lastMediaPlayer = null;
    }
}
