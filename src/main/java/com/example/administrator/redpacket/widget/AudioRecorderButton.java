/*
 * A touch-driven recorder: each press calls prepareAudio, and moves switch between recording and
 * want-to-cancel by finger position. Lifting the finger then cancels, rejects a too-short take, or
 * releases and reports it. mCurState drives both the button text and what ACTION_UP does.
 * setPermission must be called with true before touches do anything here.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * Press-to-talk button of the chat screens. Holding it records an MP3 through AudioManager;
 * releasing it on the button reports the length in seconds and the file, sliding up out of it
 * cancels the recording.
 */
public class AudioRecorderButton extends AppCompatButton {
    /**
     * STATE_NORMAL means idle; the other two exist only between a press and its release.
     */
    private static final int STATE_NORMAL = 1, STATE_RECORDING = 2, STATE_WANT_TO_CANCEL = 3;
    /** Recordings shorter than this many seconds are dropped. */
    private static final float MIN_SECONDS = 1f;
    /**
     * Raw pixels above or below the button; this is not a dp value.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private int mCurState = STATE_NORMAL;
    /**
     * While false, touches fall through to the normal button behaviour and nothing is recorded.
     */
    private boolean isPermission = false;
    private AudioManager mAudioManager;
    private long mStartTime;
    private AudioFinishRecorderListener mListener;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Recordings go under the external storage root.
        mAudioManager = new AudioManager(Environment.getExternalStorageDirectory() + "/recorder_audios");
        setText("按住 说话");
    }

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    /** Recording starts only once the record and storage permissions were granted. */
    public void setPermission(boolean isPermission) {
        this.isPermission = isPermission;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPermission) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts audio for every press; the start time is taken right after it.
                mAudioManager.prepareAudio();
                mStartTime = System.currentTimeMillis();
                changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with no press in progress are ignored.
                if (mCurState != STATE_NORMAL) {
                    changeState(wantToCancel(x, y) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release with no recording started has nothing to stop.
                if (mCurState == STATE_NORMAL) {
                    break;
                }
                // Example: 800 ms held gives 0.8 s, which is below MIN_SECONDS and is discarded
                // with a toast.
                float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
                // An ACTION_CANCEL, such as a parent taking over the gesture, always discards the
                // take.
                if (mCurState == STATE_WANT_TO_CANCEL || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAudioManager.cancle();
                } else if (seconds < MIN_SECONDS) {
                    mAudioManager.cancle();
                    Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                } else {
                    // Released before the path is read and passed on.
                    mAudioManager.release();
                    if (mListener != null) {
                        mListener.onFinish(seconds, mAudioManager.getCurrentFilePath());
                    }
                }
                // Returns to idle on every ending path, so the next press starts fresh.
                changeState(STATE_NORMAL);
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view.
        return true;
    }

    private boolean wantToCancel(int x, int y) {
        // The x-axis uses the exact width; y allows 50 px of slack. Example: y = -60 is more than
        // 50 px above the button, so it means cancel.
        return x < 0 || x > getWidth() || y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
    }

    private void changeState(int state) {
        if (mCurState == state) return;
        mCurState = state;
        // Skipped when the state is unchanged, so repeated MOVEs don't reset the text.
        setText(state == STATE_NORMAL ? "按住 说话" : state == STATE_RECORDING ? "松开 结束" : "松开手指，取消发送");
    }
}
