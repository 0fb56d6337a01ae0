/*
 * init sets up a VideoView with a standard MediaController, and loadData then points it at the
 * path extra and starts playback. onPause pauses the video, but nothing resumes it when the screen
 * returns.
 */
package com.example.administrator.redpacket.modlues.find;

import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;

/** Plays the video of the "path" extra (a URL or a file path) full screen. */
public class VideoBigPlayerActivity extends BaseActivity {
    VideoView mVideoView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_video_big_player;
    }

    @Override
    protected void findViews() {
        mVideoView = findViewById(R.id.video_view);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void init() {
        // Hides the status bar so the video fills the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVideoView.setMediaController(new MediaController(this));
    }

    @Override
    protected void loadData() {
        mVideoView.setVideoPath(getIntent().getStringExtra("path"));
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the sound from continuing behind another screen; after that, playback stays paused
        // until the user restarts it with the controller.
        mVideoView.pause();
    }
}
