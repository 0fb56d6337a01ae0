/*
 * Runs a video edit off the UI thread and reports the final file path to an InitCallback. The edit
 * is an optional time cut, then one of four sound treatments chosen by the VideoInfo flags.
 * onPreExecute shows a spinner dialog if the Activity is still alive, and doInBackground cuts the
 * clip with RxFFmpegInvoke and hands the cut or the source file to editMusic. onPostExecute
 * dismisses the dialog and picks success or failure by whether the returned path is empty.
 * editMusic writes its outputs under the dajiexiaoxiang directory, deletes intermediate files when
 * the last FFmpeg command finishes, and returns the shared result field, which only the finish
 * listeners or the no-change branch assign.
 */
package com.example.administrator.redpacket.modlues.find.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.example.administrator.redpacket.modlues.find.bean.VideoInfo;
import com.example.administrator.redpacket.modlues.find.util.FFmpegCMDUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;

import dmax.dialog.SpotsDialog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description:异步执行ffmpeg任务
 */
public class FFmpegTask extends AsyncTask<VideoInfo, Void, String> {

    /**
     * Held weakly so a running task does not keep a closed Activity in memory; once it is cleared,
     * doInBackground returns null, which ends in onDataInitFailure.
     */
    private WeakReference<Activity> activityReference;
    private SpotsDialog dialog;
    private InitCallback callback;
    private String tempDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "tempVideoEidt";
    private String outFileDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "dajiexiaoxiang";
    private VideoInfo videoInfo;
    private String outUrl;
    private String outUrl2;
    private boolean isCutTime = false;
    /**
     * Timestamps have one-second resolution; the cut file carries an extra "c" in its name, so it
     * never shares a name with the final output stamped in the same second.
     */
    DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Starts null and is filled only inside editMusic; a path left null or empty makes
     * onPostExecute report failure.
     */
    String result = null;


    public FFmpegTask(Activity context, InitCallback callback) {
        activityReference = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        Activity activity = activityReference.get();
        if (activity != null) {
            dialog = SpotsUtils.getSpotsDialog(activity);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(VideoInfo... params) {
        Activity activity = activityReference.get();

        if (activity == null) return null;
        // Only the last VideoInfo passed to execute is kept.
        for (VideoInfo vi : params) {
            videoInfo = vi;
        }
        outUrl = outFileDirPath + File.separator + "editOut" + "c" + format.format(new Date()) + ".mp4";
        // An end edit time of zero means no trim. Otherwise the clip starts at start/1000 and
        // lasts end/1000 minus start/1000; for example, start 2000 and end 10000 give offset 2 and
        // length 8.
        if (videoInfo.getEndEditTime() != 0) {
            int ret = RxFFmpegInvoke.getInstance()
                    //视频剪切
                    .runCommand(FFmpegCMDUtils.cutIntoMusic(videoInfo.getVideoPath(), videoInfo.getStartEditTime() / 1000, videoInfo.getEndEditTime() / 1000 - videoInfo.getStartEditTime() / 1000, outUrl), null);
            // A nonzero FFmpeg return code stops the task with null, so onPostExecute calls
            // onDataInitFailure.
            if (ret != 0) return null;
            isCutTime = true;
        }
        // The cut file replaces the source as input, so editMusic can tell it is an intermediate
        // by comparing against getVideoPath.
        if (isCutTime){
            return editMusic(outUrl);
        }else {
            return editMusic(videoInfo.getVideoPath());
        }

    }

    @Override
    protected void onPostExecute(String result) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (TextUtils.isEmpty(result)) {
            callback.onDataInitFailure();
        } else {
            callback.onDataInitSuccess(result);
        }

    }

    //对视频编辑声音
    private String editMusic(String path) {
        // Final output name for the soundtrack-with-sound and mute-without-soundtrack branches.
        outUrl2 = outFileDirPath + File.separator + "editOut" + format.format(new Date()) + ".mp4";
        //视频是否配乐
        if (videoInfo.isSoundtrack()) {
            //是否静音
            if (videoInfo.isMute()) {
                // The temporary names are fixed rather than time-stamped, so each run writes over
                // the same scratch files.
                String tempVideoPath = outFileDirPath + File.separator + "editOut" + "a" + 1 + ".mp4";
                //剪切视频无声音
                RxFFmpegInvoke.getInstance()
                        .runCommand(FFmpegCMDUtils.extractVideo(path, tempVideoPath), null);

                final String outUrl3 = outFileDirPath + File.separator + "editOut" + format.format(new Date()) + ".mp4";
                // The silent copy's duration, divided by 1000 and cast to int, becomes the length
                // passed to mediaMux, so the music is cut to the video length.
                int time = (int) (FFmpegCMDUtils.getLocalVideoDuration(tempVideoPath) / 1000);
                LogUtil.e("视频时长mute：" + time);
                RxFFmpegInvoke.getInstance()
                        //混音为同一个文件
                        .runCommand(FFmpegCMDUtils.mediaMux(tempVideoPath, videoInfo.getEditMusicPath(), time, outUrl3),
                                new RxFFmpegInvoke.IFFmpegListener() {
                                    @Override
                                    public void onFinish() {
                                        try {
                                            // Deletes only a cut intermediate and never the user's
                                            // own source video.
                                            if (!path.equals(videoInfo.getVideoPath())) {
                                                //删除剪切出的中间视频文件
                                                new File(path).delete();
                                            }
                                            //删除去除声音的临时视频文件
                                            new File(tempVideoPath).delete();
                                        } catch (Exception e) {
                                        }
                                        // This is the only assignment in this branch, so if the
                                        // mux reports an error or cancel instead, result stays
                                        // null and the task reports failure.
                                        result = outUrl3;
                                    }

                                    @Override
                                    public void onProgress(int progress, long progressTime) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onError(String message) {

                                    }
                                });
            } else {
                // Duration comes from the input path before any scratch file exists; it limits the
                // final mux.
                int time = (int) (FFmpegCMDUtils.getLocalVideoDuration(path) / 1000);
                LogUtil.e("视频时长：" + time);
                //剪切的视频
                String tempVideoPath = outFileDirPath + File.separator + "editOut" + "a" + 1 + ".mp4";
                // Splits the input into a silent video track here and its original audio track
                // next, so the audio can be remixed separately.
                RxFFmpegInvoke.getInstance()
                        .runCommand(FFmpegCMDUtils.extractVideo(path, tempVideoPath), null);

                //原声音
                String tempAudioPath = outFileDirPath + File.separator + "editOut" + "v" + 1 + ".aac";
                RxFFmpegInvoke.getInstance()
                        .runCommand(FFmpegCMDUtils.extractAudio(path, tempAudioPath), null);


                //混音
                String tempAudioPath2 = outFileDirPath + File.separator + "editOut" + "a" + 2 + ".aac";

                // Mixes the extracted original sound with the chosen music into a second scratch
                // AAC file.
                RxFFmpegInvoke.getInstance()
                        .runCommand(FFmpegCMDUtils.composeAudio(tempAudioPath, videoInfo.getEditMusicPath(), tempAudioPath2),
                                null);


                // Muxes the silent video with the mixed audio into outUrl2; all three scratch
                // files are removed only after this finishes.
                RxFFmpegInvoke.getInstance()
                        .runCommand(FFmpegCMDUtils.mediaMux(tempVideoPath, tempAudioPath2, time, outUrl2),
                                new RxFFmpegInvoke.IFFmpegListener() {
                                    @Override
                                    public void onFinish() {
                                        try {
                                            if (!path.equals(videoInfo.getVideoPath())) {
                                                //删除剪切出的中间视频文件
                                                new File(path).delete();
                                            }
                                            File fileOne = new File(tempVideoPath);
                                            File fileTwo = new File(tempAudioPath);
                                            File fileThree = new File(tempAudioPath2);
                                            //删除临时的视频、原声音和混音文件
                                            fileOne.delete();
                                            fileTwo.delete();
                                            fileThree.delete();
                                        } catch (Exception e) {
                                        }
                                        result = outUrl2;
                                    }

                                    @Override
                                    public void onProgress(int progress, long progressTime) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onError(String message) {

                                    }
                                });


            }
        } else {
            // Without a soundtrack, muting means stripping the audio straight into outUrl2 with no
            // scratch files.
            if (videoInfo.isMute()) {
                RxFFmpegInvoke.getInstance()
                        //剪切视频无声音
                        .runCommand(FFmpegCMDUtils.extractVideo(path, outUrl2),
                                new RxFFmpegInvoke.IFFmpegListener() {
                                    @Override
                                    public void onFinish() {
                                        if (!path.equals(videoInfo.getVideoPath())) {
                                            //删除剪切出的中间视频文件
                                            new File(path).delete();
                                        }
                                        result = outUrl2;

                                    }

                                    @Override
                                    public void onProgress(int progress, long progressTime) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onError(String message) {

                                    }
                                });
            } else {
                // With neither soundtrack nor mute, the input itself (cut file or untouched
                // source) is the result and is not deleted.
                result = path;
            }
        }
        // Returns whatever the listeners or the branch above stored; it is null if no onFinish ran
        // on this path.
        return result;
    }

    /**
     * Implemented by the caller and invoked on the UI thread from onPostExecute with the output
     * path or a failure signal.
     */
    public interface InitCallback {
        void onDataInitSuccess(String result);

        void onDataInitFailure();
    }
}
