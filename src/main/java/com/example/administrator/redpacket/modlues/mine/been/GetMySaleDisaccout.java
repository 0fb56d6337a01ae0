/*
 * Holds a response listing discounts. Each pairs an integer enable value with a coupon that
 * carries an id, username, avatar, discount, full amount, and start and end times as strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetMySaleDisaccout {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int kept beside the coupon, not inside it; an absent value reads as 0, and what each
         * value means is not defined here.
         */
        private int enable;
        /**
         * Null if the entry arrives without a coupon, so callers must check it before reading any
         * coupon field.
         */
        private CouponBean coupon;

        public int getEnable() {
            return enable;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public static class CouponBean {
            private String id;
            private String username;
            private String avatar;
            private String discount;
            private String full;
            private String start_time;
            private String end_time;

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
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

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }
        }
    }
}
