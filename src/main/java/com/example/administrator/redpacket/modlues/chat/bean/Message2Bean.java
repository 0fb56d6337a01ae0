/*
 * Extends MessageBean with more string fields, reached through plain get and set pairs: qid, qname
 * and qun_avatar; lastdateline, isnew, summary and newnum; chat; and the object_ fields along with
 * type, user_type and vip. No method checks or converts anything, so a field that was never set
 * reads as null.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class Message2Bean extends MessageBean {

    private String qid;
    private String qname;
    private String qun_avatar;
    private String lastdateline;
    /**
     * Kept as text even where the value looks like a flag or a count, as with isnew, newnum and
     * vip. Callers must parse it and handle null or non-numeric text themselves.
     */
    private String isnew;
    private String summary;
    private String newnum;

    private String chat;

    /**
     * The object_ fields form their own set, filled separately from qid and qname. One instance
     * may carry either set, both, or neither.
     */
    private String object_uid;
    private String object_nickname;
    private String object_avatar;
    private String type;
    private String user_type;
    private String vip;

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getQname() {
        return qname;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }

    public String getQun_avatar() {
        return qun_avatar;
    }

    public void setQun_avatar(String qun_avatar) {
        this.qun_avatar = qun_avatar;
    }

    public String getLastdateline() {
        return lastdateline;
    }

    public void setLastdateline(String lastdateline) {
        this.lastdateline = lastdateline;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getNewnum() {
        return newnum;
    }

    public void setNewnum(String newnum) {
        this.newnum = newnum;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getObject_uid() {
        return object_uid;
    }

    public void setObject_uid(String object_uid) {
        this.object_uid = object_uid;
    }

    public String getObject_nickname() {
        return object_nickname;
    }

    public void setObject_nickname(String object_nickname) {
        this.object_nickname = object_nickname;
    }

    public String getObject_avatar() {
        return object_avatar;
    }

    public void setObject_avatar(String object_avatar) {
        this.object_avatar = object_avatar;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
