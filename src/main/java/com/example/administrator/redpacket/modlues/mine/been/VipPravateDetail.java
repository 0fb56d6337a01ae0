/*
 * Plain mutable holder for one VIP entry: id, icon, name, intro and message, all strings with
 * matching getters and setters. Nothing is checked on set, so any field may be null or empty.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class VipPravateDetail {
    private String id;
    private String icon;
    private String vip_name;
    private String intro;
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
