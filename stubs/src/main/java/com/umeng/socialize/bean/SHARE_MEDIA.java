package com.umeng.socialize.bean;

/** Stand-in for the Umeng share service: the platforms the app shares to or signs in with. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
