/*
 * Mirrors the JSON of a private-chat history reply: code and msg strings, then data holding
 * min_id, user_type and a list of ChatItem. Each ChatItem has the common fields plus one nested
 * object for each message kind (Voice, Redpush, Card, Location, Paper). A kind that a message
 * lacks leaves its object null, so readers must null-check before use. ChatSocketItem reuses all
 * of this and adds sender, receiver, a numeric timestamp and a coupon id. No class here has
 * setters, so values arrive only when something fills the fields directly, such as reflective JSON
 * mapping.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/** Reply of api/Single_Chat/view.html; ChatSocketItem is the data of a SingleChat socket frame. */
public class ChatForGsonBean {
    /**
     * code is a string, so a success check compares text, not numbers.
     */
    private String code;
    private String msg;
    private DataBean data;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String min_id;
        private String user_type;
        /**
         * Null, not empty, when the reply has no list.
         */
        private List<ChatItem> list;
        public String getMin_id() { return min_id; }
        public String getUser_type() { return user_type; }
        public List<ChatItem> getList() { return list; }
    }

    public static class ChatItem {
        private String from_uid;
        private String type;
        /**
         * stime is text; ChatSocketItem adds a separate numeric timestamp.
         */
        private String stime;
        private String message;
        private String text;
        private String image;
        /**
         * Each of these five is null unless that part is present in the message.
         */
        private Voice voice;
        private Redpush redpush;
        private Card card;
        private Location location;
        private Paper paper;
        public String getFrom_uid() { return from_uid; }
        public String getType() { return type; }
        public String getStime() { return stime; }
        public String getMessage() { return message; }
        public String getText() { return text; }
        public String getImage() { return image; }
        public Voice getVoice() { return voice; }
        public Redpush getRedpush() { return redpush; }
        public Card getCard() { return card; }
        public Location getLocation() { return location; }
        public Paper getPaper() { return paper; }
    }

    /**
     * Extends ChatItem, so one socket item offers every ChatItem getter plus the four below.
     */
    public static class ChatSocketItem extends ChatItem {
        private String uid;
        private String to_uid;
        private double timestamp;
        /**
         * An int, so it reads 0 when nothing sets coupon_id.
         */
        private int coupon_id;
        public String getUid() { return uid; }
        public String getTo_uid() { return to_uid; }
        public double getTimestamp() { return timestamp; }
        public int getCoupon_id() { return coupon_id; }
    }

    public static class Voice {
        /**
         * The length and the read state are text, not a number and a boolean, so callers parse or
         * compare them as strings.
         */
        private String voiceLength;
        private String is_read;
        private String voice_id;
        private String voice_file;
        public String getVoiceLength() { return voiceLength; }
        public String getIs_read() { return is_read; }
        public String getVoice_id() { return voice_id; }
        public String getVoice_file() { return voice_file; }
    }

    public static class Redpush {
        private String title;
        private String content;
        private String rpid;
        private String pic;
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getRpid() { return rpid; }
        public String getPic() { return pic; }
    }

    public static class Card {
        private String uid;
        private String username;
        private String avatar;
        public String getUid() { return uid; }
        public String getUsername() { return username; }
        public String getAvatar() { return avatar; }
    }

    public static class Location {
        private String locname;
        private String address;
        private String longitude;
        /**
         * The coordinates come as strings, the same form in which ChatBean stores them.
         */
        private String latitude;
        public String getLocname() { return locname; }
        public String getAddress() { return address; }
        public String getLongitude() { return longitude; }
        public String getLatitude() { return latitude; }
    }

    public static class Paper {
        private String paper_id;
        private String wish;
        private String money;
        private String nickname;
        private String avatar;
        private String state;
        private String user_status;
        private String ravatar;
        private String rnickname;
        private String rtime;
        public String getPaper_id() { return paper_id; }
        public String getWish() { return wish; }
        public String getMoney() { return money; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getState() { return state; }
        public String getUser_status() { return user_status; }
        public String getRavatar() { return ravatar; }
        public String getRnickname() { return rnickname; }
        public String getRtime() { return rtime; }
    }
}
