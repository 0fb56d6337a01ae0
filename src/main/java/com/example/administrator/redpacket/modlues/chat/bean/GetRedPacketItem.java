/*
 * Wraps a data list of red-packet rows, each with uid, paper_id, object_type, nickname, money and
 * atime as read-only strings; money stays text, so any sum needs parsing first.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class GetRedPacketItem {
    private List<RedPacketItem> data;
    public List<RedPacketItem> getData() { return data; }

    public static class RedPacketItem {
        private String uid;
        private String paper_id;
        private String object_type;
        private String nickname;
        private String money;
        private String atime;
        public String getUid() { return uid; }
        public String getPaper_id() { return paper_id; }
        public String getObject_type() { return object_type; }
        public String getNickname() { return nickname; }
        public String getMoney() { return money; }
        public String getAtime() { return atime; }
    }
}
