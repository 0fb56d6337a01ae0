package com.umeng.socialize.media;

/** Stand-in for the Umeng share service: a web page to share. */
public class UMWeb extends BaseMediaObject {
    String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
