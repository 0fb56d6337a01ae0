/*
 * Pairs an int code with a list of coupon records holding id, owner nickname and avatar, discount,
 * full and end time.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class CollectCouponsResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String nickname;
        private String avatar;
        /**
         * discount and full are strings, so parse them before comparing amounts; as text, "50"
         * sorts after "100".
         */
        private String discount;
        private String full;
        private String end_time;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDiscount() {
            return discount;
        }

        public String getFull() {
            return full;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
