/*
 * Pairs an int code with one share record holding a title, two wx_ target fields and two picture
 * strings, read through getters only.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class CouponShareResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String wx_page;
        private String wx_username;
        private String wx_chat_pic;
        private String wx_friend_pic;

        public String getTitle() {
            return title;
        }

        public String getWx_page() {
            return wx_page;
        }

        public String getWx_username() {
            return wx_username;
        }

        public String getWx_chat_pic() {
            return wx_chat_pic;
        }

        public String getWx_friend_pic() {
            return wx_friend_pic;
        }
    }
}
