package com.example.administrator.redpacket.modlues.find.bean;

import java.io.Serializable;

/**
 * A serializable pair of a path and a time; toString puts both in single quotes, the numeric time
 * included.
 */
public class VideoEditInfo implements Serializable {

    public String path;
    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
