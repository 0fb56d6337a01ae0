package com.example.administrator.redpacket.modlues.find.util;

import android.media.MediaMetadataRetriever;

/** Builds the ffmpeg command lines (as RxFFmpeg takes them) for the video sound edit. */
public class FFmpegCMDUtils {

    /** Cuts duration seconds from start second of the video, without re-encoding. */
    public static String[] cutIntoMusic(String videoPath, long start, long duration, String outPath) {
        return new String[]{"ffmpeg", "-y", "-ss", "" + start, "-t", "" + duration, "-i", videoPath, "-c", "copy", outPath};
    }

    /** The picture of the video without its sound. */
    public static String[] extractVideo(String videoPath, String outPath) {
        return new String[]{"ffmpeg", "-y", "-i", videoPath, "-an", "-vcodec", "copy", outPath};
    }

    /** The sound of the video without its picture. */
    public static String[] extractAudio(String videoPath, String outPath) {
        return new String[]{"ffmpeg", "-y", "-i", videoPath, "-vn", "-acodec", "copy", outPath};
    }

    /** Mixes two sounds into one, as long as the first. */
    public static String[] composeAudio(String audioPath1, String audioPath2, String outPath) {
        return new String[]{"ffmpeg", "-y", "-i", audioPath1, "-i", audioPath2, "-filter_complex",
                "amix=inputs=2:duration=first", "-strict", "-2", outPath};
    }

    /** Puts the sound under the picture, cut to time seconds. */
    public static String[] mediaMux(String videoPath, String audioPath, int time, String outPath) {
        return new String[]{"ffmpeg", "-y", "-i", videoPath, "-i", audioPath, "-t", "" + time,
                "-vcodec", "copy", "-acodec", "aac", "-strict", "-2", outPath};
    }

    /** The length of a local video in milliseconds, 0 when it cannot be read. */
    public static long getLocalVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
