/*
 * Parsed flash-sale list: a status code, a message and one DataBean per offer. Each offer carries
 * ids, a picture, shop, address, distance, title, prices, a buyer count and an integer state.
 */
package com.example.administrator.redpacket.modlues.seckill.bean;

import java.util.List;

public class SeckillResult {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String uid;
        private String coupon_id;
        private String main_pic;
        private String shop_name;
        private String address;
        /**
         * distance and buy_nums are kept verbatim as strings. Sorting or comparing them as numbers
         * needs parsing first.
         */
        private String distance;
        private String title;
        private String sk_price;
        private String price;
        private String buy_nums;
        /**
         * state is the only int in the entry, and it stays 0 unless it is set.
         */
        private int state;

        public String getUid() { return uid; }
        public String getCoupon_id() { return coupon_id; }
        public String getMain_pic() { return main_pic; }
        public String getShop_name() { return shop_name; }
        public String getAddress() { return address; }
        public String getDistance() { return distance; }
        public String getTitle() { return title; }
        public String getSk_price() { return sk_price; }
        public String getPrice() { return price; }
        public String getBuy_nums() { return buy_nums; }
        public int getState() { return state; }
    }
}
