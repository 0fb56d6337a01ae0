/*
 * Like GetRedPacketItem, but each row has type, state, receive, nums and stime in place of
 * nickname and atime. Every field is a string, so receive and nums must be parsed before any
 * numeric comparison.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class GetRedPacketItem1 {
    private List<RedPacketItem1> data;
    public List<RedPacketItem1> getData() { return data; }

    public static class RedPacketItem1 {
        private String uid;
        private String paper_id;
        private String object_type;
        private String type;
        private String state;
        private String money;
        private String receive;
        private String nums;
        private String stime;
        public String getUid() { return uid; }
        public String getPaper_id() { return paper_id; }
        public String getObject_type() { return object_type; }
        public String getType() { return type; }
        public String getState() { return state; }
        public String getMoney() { return money; }
        public String getReceive() { return receive; }
        public String getNums() { return nums; }
        public String getStime() { return stime; }
    }
}
