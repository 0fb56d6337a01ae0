/*
 * Read-only holder for one reply listing people: each person has only getters, and every field,
 * the distance included, is kept as text, so any sorting or arithmetic on it must parse the string
 * first.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/** Reply of Api/Friend/near.html: people near a point, nearest first; juli is the distance in metres. */
public class NearbyPersonBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    /**
     * One listed person; gender and user_type are passed through as the server's own codes, with
     * nothing here checking or converting them.
     */
    public static class DataBean {
        private String uid;
        private String user_type;
        private String nickname;
        private String avatar;
        private String gender;
        private String juli;
        private String town;
        private String sign;
        public String getUid() { return uid; }
        public String getUser_type() { return user_type; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getGender() { return gender; }
        public String getJuli() { return juli; }
        public String getTown() { return town; }
        public String getSign() { return sign; }
    }
}
