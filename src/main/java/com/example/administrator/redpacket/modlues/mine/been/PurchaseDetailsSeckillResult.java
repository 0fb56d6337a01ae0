/*
 * Holds an int code, a msg string and a list of buyer entries, each with uid, avatar, nickname,
 * ctime and an int is_used value.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class PurchaseDetailsSeckillResult {
    private int code;
    private String msg;
    /**
     * Null until assigned; a failed response may carry only code and msg, so callers check for
     * null.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int uid;
        private String avatar;
        private String nickname;
        private String ctime;
        /**
         * is_used is an int that defaults to 0 when absent, so a missing value cannot be told
         * apart from an explicit 0.
         */
        private int is_used;

        public int getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCtime() {
            return ctime;
        }

        public int getIs_used() {
            return is_used;
        }
    }
}
