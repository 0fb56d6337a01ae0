/*
 * Wraps one ticket detail under data, with an int coupon_id and string code, title, pictures,
 * qrcode and time bounds.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

public class GetSpikeTicketDetail {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int coupon_id;
        private String code;
        private String title;
        private String main_pic;
        private String qrcode;
        /**
         * stime and etime are raw strings, so any comparison of times must parse them first.
         */
        private String stime;
        private String etime;

        public int getCoupon_id() { return coupon_id; }
        public String getCode() { return code; }
        public String getTitle() { return title; }
        public String getMain_pic() { return main_pic; }
        public String getQrcode() { return qrcode; }
        public String getStime() { return stime; }
        public String getEtime() { return etime; }
    }
}
