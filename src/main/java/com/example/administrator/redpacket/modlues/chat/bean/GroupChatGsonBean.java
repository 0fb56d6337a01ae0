/*
 * Mirrors the group-chat history reply in the same shape as ChatForGsonBean, but its DataBean has
 * no user_type. Each GroupChatItem extends ChatItem with the sender's uid, user_type, nickname and
 * avatar, so every group message carries its sender's profile. GroupSocketChatItem adds qid and a
 * numeric timestamp.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/** Reply of api/qun_Chat/view.html; GroupSocketChatItem is the data of a QunChat socket frame. */
public class GroupChatGsonBean {
    private String code;
    private String msg;
    private DataBean data;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String min_id;
        private List<GroupChatItem> list;
        public String getMin_id() { return min_id; }
        public List<GroupChatItem> getList() { return list; }
    }

    /**
     * Inherits every ChatItem getter, including the nested objects, which stay null for the kinds
     * a message lacks.
     */
    public static class GroupChatItem extends ChatForGsonBean.ChatItem {
        private String uid;
        private String user_type;
        private String nickname;
        private String avatar;
        public String getUid() { return uid; }
        public String getUser_type() { return user_type; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
    }

    public static class GroupSocketChatItem extends GroupChatItem {
        private String qid;
        private double timestamp;
        public String getQid() { return qid; }
        public double getTimestamp() { return timestamp; }
    }
}
