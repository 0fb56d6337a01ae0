/*
 * Holds the settings of one video edit: the output path, mute and original-soundtrack flags, a
 * music URL and a local music path, clip start and end times in milliseconds, and the source
 * video's duration. Every field is read and written through a plain getter and setter. No setter
 * checks another field, so nothing here keeps the start before the end or both within the
 * duration. Both flags start false.
 */
package com.example.administrator.redpacket.modlues.find.bean;

public class VideoInfo {
    private String videoPath;//剪辑视频之后，生成的视频文件地址
    private boolean isMute = false;//是否是静音
    private boolean isSoundtrack = false;//是否是原配音
    private String editMusicUrl;//剪辑的音乐文件地址
    private String editMusicPath;//剪辑的音乐文件地址
    private long startEditTime;//视频剪辑的开始时间（毫秒）
    private long endEditTime;//视频剪辑的结束时间（毫秒）
    private long videoDuration;//原始视频总时长

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public long getStartEditTime() {
        return startEditTime;
    }

    /**
     * Accepts any value, including one past endEditTime or the duration.
     */
    public void setStartEditTime(long startEditTime) {
        this.startEditTime = startEditTime;
    }

    public long getEndEditTime() {
        return endEditTime;
    }

    public void setEndEditTime(long endEditTime) {
        this.endEditTime = endEditTime;
    }

    public boolean isSoundtrack() {
        return isSoundtrack;
    }

    public void setSoundtrack(boolean soundtrack) {
        isSoundtrack = soundtrack;
    }

    public String getEditMusicUrl() {
        return editMusicUrl;
    }

    public void setEditMusicUrl(String editMusicUrl) {
        this.editMusicUrl = editMusicUrl;
    }

    public String getEditMusicPath() {
        return editMusicPath;
    }

    public void setEditMusicPath(String editMusicPath) {
        this.editMusicPath = editMusicPath;
    }

    @Override
    public String toString() {
        // Lists every field except videoDuration and quotes the strings, so a null path prints as
        // 'null'.
        return "VideoInfo{" +
                "videoPath='" + videoPath + '\'' +
                ", isMute=" + isMute +
                ", isSoundtrack=" + isSoundtrack +
                ", editMusicUrl='" + editMusicUrl + '\'' +
                ", editMusicPath='" + editMusicPath + '\'' +
                ", startEditTime=" + startEditTime +
                ", endEditTime=" + endEditTime +
                '}';
    }
}
