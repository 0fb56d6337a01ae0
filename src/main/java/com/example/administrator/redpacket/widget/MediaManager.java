package com.example.administrator.redpacket.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice clip at a time through a single shared MediaPlayer.
 */
public class MediaManager {
    private static MediaPlayer mMediaPlayer;

    /**
     * Stops whatever is playing and plays filePath; listener is called when it ends.
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener listener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(listener);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
