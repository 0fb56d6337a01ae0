/*
 * Holds an int code and a list of entries, each with id, avatar, nickname, nums, issue and ctime
 * strings, read only through getters.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class PrevArawdResult {
    /**
     * An int, so an absent code reads as 0, and it is compared numerically, unlike the String code
     * in GetUserPostCard.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String avatar;
        private String nickname;
        private String nums;
        private String issue;
        private String ctime;

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getNums() {
            return nums;
        }

        public String getIssue() {
            return issue;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
