/*
 * Plays a looping video from a path on this view's own surface, creating a MediaPlayer through
 * open() only when both the path from setVideoPath and the Surface from onSurfaceTextureAvailable
 * exist, so whichever arrives second triggers it. Preparation is asynchronous: start() only
 * records a play request, and the prepared callback starts playback if that request is set, so
 * start() may come before or after preparation. Losing the surface releases the player but keeps
 * the path and the request, so a returning surface opens and resumes the same video. The mute
 * choice is kept in a flag and applied to every new player.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Video player on a TextureView with a fixed size (setFixedSize), so it can sit in list rows.
 * The video starts once both the path and the surface are ready; LoadFinishListener hears when the
 * first frame shows.
 */
public class FixedTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mPath;
    /**
     * mPlayRequested outlives release(); mPrepared is true only between onPrepared and the next
     * release().
     */
    private boolean mPlayRequested, mPrepared, mNoVoice;
    private int mFixedWidth, mFixedHeight;
    private LoadFinishListener mLoadFinishListener;

    public interface LoadFinishListener {
        void onLoadFinish();
    }

    public FixedTextureVideoView(Context context) {
        this(context, null);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setFixedSize(int width, int height) {
        mFixedWidth = width;
        mFixedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both fixed sizes must be positive; with either at 0 the view measures like a plain
        // TextureView.
        if (mFixedWidth > 0 && mFixedHeight > 0) {
            setMeasuredDimension(mFixedWidth, mFixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Plays without sound. */
    public void setNoVoice() {
        mNoVoice = true;
        if (mMediaPlayer != null) mMediaPlayer.setVolume(0f, 0f);
    }

    public void setLoadFinishListener(LoadFinishListener listener) {
        mLoadFinishListener = listener;
    }

    public void setVideoPath(String path) {
        // The same path with a live player is a no-op, so binding a row to its current video again
        // does not restart it; a null path just releases.
        if (path != null && path.equals(mPath) && mMediaPlayer != null) return;
        release();
        mPath = path;
        open();
    }

    public void start() {
        mPlayRequested = true;
        // mPrepared is cleared on every release, so it being true means mMediaPlayer is not null
        // here.
        if (mPrepared) mMediaPlayer.start();
    }

    public void stopPlayback() {
        mPlayRequested = false;
        mPath = null;
        release();
    }

    private void open() {
        // Returns quietly while either the path or the surface is missing; the other one's arrival
        // calls open() again.
        if (mPath == null || mSurface == null) return;
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setSurface(mSurface);
            if (mNoVoice) mMediaPlayer.setVolume(0f, 0f);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPrepared = true;
                    if (mPlayRequested) mp.start();
                }
            });
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mLoadFinishListener != null) {
                        mLoadFinishListener.onLoadFinish();
                    }
                    // Returning false leaves the info event unhandled.
                    return false;
                }
            });
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    private void release() {
        // Clearing this first makes a later start() only record the request instead of calling
        // into a released player.
        mPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        open();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        if (mSurface != null) mSurface.release();
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself once this callback
        // ends.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
