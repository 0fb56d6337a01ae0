/*
 * Holds a response listing customers, each with a uid, type, nickname, avatar, company, view count
 * and view time, all as strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetMyCustomer {
    private List<MyCustomer> data;

    public List<MyCustomer> getData() {
        return data;
    }

    public static class MyCustomer {
        private String uid;
        private String type;
        private String nickname;
        private String avatar;
        private String company;
        /**
         * The view count is a string, so parse it before comparing numerically: as text "10" sorts
         * before "9".
         */
        private String view_num;
        private String view_time;

        public String getUid() {
            return uid;
        }

        public String getType() {
            return type;
        }

        /**
         * The only setter, so type is the one field callers can change after loading; the others
         * stay as received.
         */
        public void setType(String type) {
            this.type = type;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCompany() {
            return company;
        }

        public String getView_num() {
            return view_num;
        }

        public String getView_time() {
            return view_time;
        }
    }
}
