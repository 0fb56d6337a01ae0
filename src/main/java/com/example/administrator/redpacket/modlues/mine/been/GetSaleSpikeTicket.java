/*
 * Holds a list of timed sale tickets, each with ids, title, picture, two prices, start and end
 * strings, and counts. Only state can be changed after the object is built.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetSaleSpikeTicket {
    private List<SaleSpikeTicket> data;

    public List<SaleSpikeTicket> getData() {
        return data;
    }

    public static class SaleSpikeTicket {
        /**
         * The ids and the nums, balance and state counters are ints, so a missing value reads as 0
         * rather than null.
         */
        private int coupon_id;
        private int uid;
        private String title;
        private String main_pic;
        /**
         * price and sk_price are strings, unlike the int counters, and must be parsed before any
         * comparison or subtraction.
         */
        private String price;
        private String sk_price;
        private String stime;
        private String etime;
        private int nums;
        private int balance;
        private int state;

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

        public int getNums() {
            return nums;
        }

        public int getBalance() {
            return balance;
        }

        public int getState() {
            return state;
        }

        /**
         * Lets the caller update a ticket's status in place, for example after acting on it,
         * without refetching the list.
         */
        public void setState(int state) {
            this.state = state;
        }
    }
}
