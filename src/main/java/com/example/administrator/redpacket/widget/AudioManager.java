/*
 * Records audio as MP3 into a given directory. prepareAudio creates the directory, names a new
 * file with a random UUID, starts the recorder and then notifies the listener. While recording,
 * getVoiceLevel scales the recorder's volume to a level from 1 to maxlevel. release stops the
 * recorder, and cancle also deletes the file. prepareAudio must run before release or cancle,
 * since both use mRecorder.
 */
package com.example.administrator.redpacket.widget;

import android.media.MediaRecorder;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioManager {
    String mdir;
    MediaRecorder mMediaRecorder;
    MP3Recorder mRecorder;


    String mCurrentFilePath;
    public AudioStateListener mListener;

    boolean isPrepared;

    public AudioManager(String dir) {
        mdir = dir;

    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    public interface AudioStateListener {
        void wellPrepared();
    }

    public void prepareAudio() {
        try {
            // The flag is cleared first, so getVoiceLevel returns 1 until the new recorder has
            // started.
            isPrepared = false;
            File dir = new File(mdir);
            if (!dir.exists()) {
                // mkdir creates only the last directory level, so the parent path must already
                // exist.
                dir.mkdir();
            }

            String fileName = generateFileName();
            File file = new File(dir, fileName);

            mCurrentFilePath = file.getAbsolutePath();

            mRecorder = new MP3Recorder(file);
            mRecorder.start();
            isPrepared = true;
            if (mListener != null) {
                mListener.wellPrepared();
            }
        } catch (IOException e) {
            e.printStackTrace();
            isPrepared = false;
            mCurrentFilePath = null;
        }
    }

    private String generateFileName() {
        return UUID.randomUUID().toString() + ".mp3";
    }

    public int getVoiceLevel(int maxlevel) {
        if (isPrepared) {
            try {
               // Integer math, for example volume 1000 with maxlevel 7 gives 7000/2000 + 1 = 4.
               // Volume 2000 gives 8, which is then clamped to 7.
               int level = mRecorder.getVolume() * maxlevel / 2000 + 1;
                if (level > maxlevel) {
                    level = maxlevel;
                }
                return level;
            } catch (Exception e) {
            }
        }
        return 1;
    }

    public void cancle() {
        // Stopping the recorder comes before deleting, so the file is no longer being written when
        // it is removed.
        release();
        if (mCurrentFilePath != null) {
            File file = new File(mCurrentFilePath);
            file.delete();
            mCurrentFilePath = null;
        }
    }

    public void release() {
        mRecorder.stop();
        mRecorder = null;
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
