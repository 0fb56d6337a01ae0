/*
 * Holds a response listing tickets. Each has an id, start and end times, is_used and is_reply
 * values as ints, and a nested coupon with an id, title, main picture and two price strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetMySpikeTicket {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String stime;
        private String etime;
        /**
         * These flags are ints, not booleans; an absent value reads as 0, and the meaning of other
         * values is not defined here.
         */
        private int is_used;
        private int is_reply;
        private CouponBean coupon;

        public int getId() {
            return id;
        }

        public String getStime() {
            return stime;
        }

        public String getEtime() {
            return etime;
        }

        public int getIs_used() {
            return is_used;
        }

        public int getIs_reply() {
            return is_reply;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public static class CouponBean {
            private int coupon_id;
            private String title;
            private String main_pic;
            private String price;
            /**
             * A second price string beside price; both are text, so comparing them needs parsing
             * first.
             */
            private String sk_price;

            public int getCoupon_id() {
                return coupon_id;
            }

            public String getTitle() {
                return title;
            }

            public String getMain_pic() {
                return main_pic;
            }

            public String getPrice() {
                return price;
            }

            public String getSk_price() {
                return sk_price;
            }
        }
    }
}
