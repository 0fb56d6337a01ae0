/*
 * Holds two int counters with matching text fields, plus a newpm string, all reached through plain
 * accessors.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class NewMessgeCountBean {

    /**
     * The counts are primitives, so a count that was never set reads as 0 rather than null.
     * Callers cannot tell that apart from a real zero.
     */
    private int system_count;
    private String system_text;
    private int friend_count;
    /**
     * Unlike the counters, newpm is a String and reads as null when it was never set.
     */
    private String newpm;
    private String friend_text;

    public int getSystem_count() {
        return system_count;
    }

    public void setSystem_count(int system_count) {
        this.system_count = system_count;
    }

    public String getSystem_text() {
        return system_text;
    }

    public void setSystem_text(String system_text) {
        this.system_text = system_text;
    }

    public int getFriend_count() {
        return friend_count;
    }

    public void setFriend_count(int friend_count) {
        this.friend_count = friend_count;
    }

    public String getNewpm() {
        return newpm;
    }

    public void setNewpm(String newpm) {
        this.newpm = newpm;
    }

    public String getFriend_text() {
        return friend_text;
    }

    public void setFriend_text(String friend_text) {
        this.friend_text = friend_text;
    }
}
