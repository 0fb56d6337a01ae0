/*
 * Holds a response listing discounts, each with an id, nickname, avatar, discount and full amount
 * as strings, plus a boolean geted flag.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetRandomDisaccout {
    private List<Disaccout> data;

    public List<Disaccout> getData() {
        return data;
    }

    public static class Disaccout {
        private String id;
        private String nickname;
        private String avatar;
        private String discount;
        private String full;
        /**
         * Starts false on every entry and is the only field with a setter, so it is the one value
         * callers can change after loading.
         */
        private boolean geted;

        public String getId() {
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

        public boolean isGeted() {
            return geted;
        }

        public void setGeted(boolean geted) {
            this.geted = geted;
        }
    }
}
