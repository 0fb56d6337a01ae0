/*
 * Shows a full-screen video view for the path or URL passed in the intent, with a media controller
 * attached. findViews must run before initEvent, init and loadData, because each of them uses
 * video_view.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.widget.MediaController;
import android.widget.VideoView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;

/**
 * Plays the video file or URL given as the "mediaVideoUrl" extra, with play/pause and seek
 * controls.
 */
public class VideoPlayerActivity extends BaseActivity {
    VideoView video_view;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void findViews() {
        video_view = findViewById(R.id.video_view);
    }

    @Override
    protected void initEvent() {
        video_view.setMediaController(new MediaController(this));
    }

    @Override
    protected void init() {
        video_view.setVideoPath(getIntent().getStringExtra("mediaVideoUrl"));
    }

    @Override
    protected void loadData() {
        // VideoView accepts start before the media is prepared and begins playback once
        // preparation finishes.
        video_view.start();
    }
}
