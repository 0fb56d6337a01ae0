/*
 * Holds a list of timed sale items with ids, title, picture, two prices and start and end strings,
 * all read-only. The fields are those of GetSaleSpikeTicket.SaleSpikeTicket minus nums, balance
 * and state.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetSecKill {
    private List<SecKill> data;

    public List<SecKill> getData() {
        return data;
    }

    /**
     * The two int ids default to 0 when absent, while the string fields default to null.
     */
    public static class SecKill {
        private int coupon_id;
        private int uid;
        private String title;
        private String main_pic;
        private String price;
        private String sk_price;
        private String stime;
        private String etime;

        public int getCoupon_id() {
            return coupon_id;
        }

        public int getUid() {
            return uid;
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

        public String getStime() {
            return stime;
        }

        public String getEtime() {
            return etime;
        }
    }
}
