/*
 * Keeps a single process-wide user object reachable through synchronized static accessors. It is
 * created empty on first access, replaced or cleared with setInstance, and its fields are updated
 * in place through setters.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.io.Serializable;

/**
 * The logged-in user (data of api/Member/baseInfo.html, filled by Gson). status "1" = logged in;
 * setInstance(null) logs out, after which getInstance() gives an empty, logged-out user.
 */
public class NewUserInfo implements Serializable {
    /**
     * Being static, this field is not part of Java serialization; serializing an instance stores
     * only its own fields.
     */
    private static NewUserInfo instance;

    /**
     * token is public and also has a getter and setter, so it can be changed without going through
     * setToken.
     */
    public String token;
    private String status;
    private String uid;
    private String nickname;
    private String avatarurl;
    private String sign;
    private String mobile;
    private String user_type;
    private String is_vip;
    /**
     * expire and real_status are ints and default to 0 when absent, while the remaining fields
     * default to null.
     */
    private int expire;
    private String hpcard;
    private String fill_info;
    private String paypwd_status;
    private int real_status;

    /**
     * The lazy null check and assignment run under the class lock, so two threads calling at once
     * still share one object. The returned object itself is not locked, so its setters are not
     * synchronized.
     */
    public static synchronized NewUserInfo getInstance() {
        if (instance == null) {
            instance = new NewUserInfo();
        }
        return instance;
    }

    /**
     * Replaces the shared object for all later getInstance calls; objects that callers already
     * hold keep their old values.
     */
    public static synchronized void setInstance(NewUserInfo info) {
        instance = info;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public int getExpire() {
        return expire;
    }

    public String getHpcard() {
        return hpcard;
    }

    public String getFill_info() {
        return fill_info;
    }

    public String getPaypwd_status() {
        return paypwd_status;
    }

    public void setPaypwd_status(String paypwd_status) {
        this.paypwd_status = paypwd_status;
    }

    public int getReal_status() {
        return real_status;
    }
}
