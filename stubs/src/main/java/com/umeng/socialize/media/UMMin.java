package com.umeng.socialize.media;

/** Stand-in for the Umeng share service: a WeChat mini-program page to share. */
public class UMMin extends BaseMediaObject {
    String url, path, userName;

    public UMMin(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
