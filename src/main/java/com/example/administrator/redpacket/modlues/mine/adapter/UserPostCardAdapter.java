/*
 * Binds a user's post content list in which each item is a video, voice clip, text or image, each
 * with its own layout. Video rows fetch a frame thumbnail on a background thread and open
 * VideoPlayerActivity when tapped. Every voice bind creates its own MediaPlayer. The adapter
 * remembers the last tapped player, button and seek bar, so starting one clip pauses the previous
 * one, and onDestroy releases that last player. Background threads hand all view updates to the
 * main thread through the row's itemView.post.
 */
package com.example.administrator.redpacket.modlues.mine.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.TimeFormatUtil;

import java.util.HashMap;
import java.util.List;

public class UserPostCardAdapter extends
        BaseMultiItemQuickAdapter<GetUserPostCard.UserPostCard.DescriptionBean, BaseViewHolder> {
    // 最后一次点击播放按钮的播放器
    private MediaPlayer lastMediaPlayer = null;
    //最后点击播放音频的进度条
    private SeekBar lastSeekBar = null;
    //最后点击播放音频的播放按钮
    private ImageView last_iv_player = null;


    /**
     * The list is raw, so its elements are cast to DescriptionBean when rows are bound. The type
     * numbers registered here are the ones convert switches on.
     */
    public UserPostCardAdapter(List data) {
        super(data);
        addItemType(3, R.layout.layout_media_img_item);
        addItemType(2, R.layout.layout_media_text_item);
        addItemType(0, R.layout.layout_media_video_item);
        addItemType(1, R.layout.layout_media_voice_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetUserPostCard.UserPostCard.DescriptionBean item) {
        // Dispatches on the registered type: 0 video, 1 voice, 3 image, 2 text. Any other type
        // binds nothing.
        switch (helper.getItemViewType()) {
            case 0:
                String mediaVideoUrl = item.getContent();
                // Tagging the thumbnail view with this item lets the posted callback check that a
                // recycled view still belongs to the same item before it shows the frame.
                helper.getView(R.id.iv_video_img).setTag(item);
                try {
                    // Frame extraction reads from the network, so it runs on a new thread for each
                    // bind. The while loop runs exactly once, because isPause is cleared after the
                    // first pass.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isPause = true;
                            while (isPause) {
                                final Bitmap bitmap = getNetVideoBitmap(mediaVideoUrl);
                                // Hands the bitmap to the main thread. If the row now shows
                                // another item, the tag check drops the bitmap. When extraction
                                // fails the bitmap is null, and setting it clears the image.
                                helper.itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (helper.getView(R.id.iv_video_img).getTag() == item) {
                                            ((ImageView) helper.getView(R.id.iv_video_img)).setImageBitmap(bitmap);
                                        }
                                    }
                                });
                                isPause = false;
                            }

                        }
                    }).start();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }

                //播放视频
                helper.getView(R.id.iv_video_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pauses the last voice clip and resets its button icon before the video
                        // screen opens.
                        if (lastMediaPlayer != null) {
                            lastMediaPlayer.pause();
                            last_iv_player.setImageResource(R.mipmap.icon_media_player);
                        }
                        // The video's content URL is passed as the extra named mediaVideoUrl.
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("mediaVideoUrl", mediaVideoUrl);
                        mContext.startActivity(intent);
                    }
                });

                break;
            case 1:
                // Each bind creates its own player and prepares it asynchronously. If setDataSource or
                // prepareAsync throws, the error is only logged.
                final MediaPlayer mediaPlayer = new MediaPlayer();
                // A one-element array lets the anonymous listeners both read and set the flag. It
                // stays false until onPrepared runs, and until then the click and seek handlers
                // ignore input.
                final boolean[] prepared = {false};
                final TextView progress_text = helper.getView(R.id.progress_text);
                final TextView time_text = helper.getView(R.id.time_text);
                final ImageView iv_player = helper.getView(R.id.iv_player);
                String content = item.getContent();
                final SeekBar seekBar = helper.getView(R.id.seek_bar);
                // On a recycled row, the button's tag holds the player from the previous bind.
                // That player is released unless it is the shared last player, which onDestroy
                // releases later. The new player then takes its place in the tag.
                Object boundPlayer = iv_player.getTag();
                if (boundPlayer instanceof MediaPlayer && boundPlayer != lastMediaPlayer) {
                    ((MediaPlayer) boundPlayer).release();
                }
                iv_player.setTag(mediaPlayer);
                try {
                    mediaPlayer.setDataSource(content);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }

                // When playback ends, the icon returns to the play state and the bar moves to the
                // final position.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        iv_player.setImageResource(R.mipmap.icon_media_player);
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                });
                helper.getView(R.id.iv_player).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!prepared[0]) {
                            return;
                        }
                        // The state is read before the other player is paused, so the toggle below
                        // acts on this clip's own state.
                        boolean isPlay = mediaPlayer.isPlaying();
                        // Pauses the previous clip only when it is a different player. Tapping the
                        // same button falls through to the play/pause toggle.
                        if (lastMediaPlayer != null && lastMediaPlayer != mediaPlayer) {
                            if (lastMediaPlayer.isPlaying()) {
                                lastMediaPlayer.pause();
                                last_iv_player.setImageResource(R.mipmap.icon_media_player);
                            }
                        }
                        if (!isPlay) {
                            mediaPlayer.start();
                            iv_player.setImageResource(R.mipmap.icon_media_video_pause);
                        } else {
                            mediaPlayer.pause();
                            iv_player.setImageResource(R.mipmap.icon_media_player);
                        }
                        lastMediaPlayer = mediaPlayer;
                        last_iv_player = iv_player;
                        lastSeekBar = seekBar;

                        // This polling thread refreshes the bar and time labels every 500 ms while
                        // the player plays. It exits at the first check that finds the player not
                        // playing. It starts on every tap, and after a pause tap it exits without
                        // running the loop.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean isPlay = isPlayerPlaying(mediaPlayer);
                                while (isPlay) {

                                    helper.itemView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                seekBar.setMax(mediaPlayer.getDuration());
                                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                                progress_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                                                time_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getDuration()));
                                            } catch (IllegalStateException e) {
                                                // The player has been released.
                                            }
                                        }
                                    });
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // isPlayerPlaying maps IllegalStateException to false, so a
                                    // released player ends the loop instead of killing the thread.
                                    isPlay = isPlayerPlaying(mediaPlayer);
                                }
                            }
                        }).start();
                    }
                });
                // Marks the player ready and sets the bar's maximum to the clip length in
                // milliseconds, the same unit getCurrentPosition and seekTo use.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared[0] = true;
                        seekBar.setMax(mediaPlayer.getDuration());
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                });
                // Until the player is prepared, the label shows the item's stored duration. The
                // polling thread later overwrites it with the player's own duration.
                time_text.setText(TimeFormatUtil.musicTime(item.getDuration()));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Updates the elapsed label on every change, whether from a user drag or
                        // from setProgress.
                        progress_text.setText(TimeFormatUtil.updateMusicTime(progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (!prepared[0]) {
                            return;
                        }
                        // Seeks once when the drag ends, not at each step. Progress is in
                        // milliseconds because the bar's max is the clip duration.
                        mediaPlayer.seekTo(seekBar.getProgress());
                        progress_text.setText(TimeFormatUtil.updateMusicTime(mediaPlayer.getCurrentPosition()));
                    }
                });
                break;
            case 3:
                String img_url = item.getContent();
                final ImageView iv_img = helper.getView(R.id.iv_img);
                Glide.with(mContext).load(img_url).into(iv_img);
                break;
            case 2:
                // Skipped when content is null, so setText only ever receives a non-null string.
                if (item.getContent() != null) {
                    helper.setText(R.id.tv_text, item.getContent());
                }
                break;
            default:
                break;
        }

    }


    /**
     * Blocks the calling thread while the retriever opens the URL with an empty header map and
     * takes a frame. It returns null if anything fails. The finally block always releases the
     * retriever.
     */
    public Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        //MediaMetadataRetriever 是android中定义好的一个类，提供了一种统一
        //的接口，用于从输入的媒体文件中取得帧和元数据；
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据视频地址设置数据源
            retriever.setDataSource(videoUrl, new HashMap());
            //获得媒体文件的一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Caught separately so a failing release neither escapes the finally block nor
            // discards the frame already extracted.
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return bitmap;
    }

    /**
     * isPlaying throws IllegalStateException on a released player. Mapping that to false lets the
     * polling loop stop cleanly.
     */
    private static boolean isPlayerPlaying(MediaPlayer player) {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Releases only the last tapped player. Players bound to other rows are released when their
     * row is rebound.
     */
    public void onDestroy() {
        if (lastMediaPlayer != null) {
            lastMediaPlayer.release();
            lastMediaPlayer = null;
        }
    }
}
