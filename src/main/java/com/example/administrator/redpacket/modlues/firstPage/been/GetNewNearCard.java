package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * Pairs a string code with a list of NewNearCard records, one per card entry. Each record keeps
 * its person, company and distance fields as strings, plus a seckill int and a coupon string list.
 */
public class GetNewNearCard {
    private String code;
    private List<NewNearCard> data;

    public String getCode() { return code; }
    public List<NewNearCard> getData() { return data; }

    public static class NewNearCard {
        private String id;
        private String uid;
        private String type;
        private String avatar;
        private String truename;
        private String position;
        private String company_cname;
        private String duty;
        private String distance;
        /**
         * collect is the only field with a setter, so a caller can change it after loading while
         * every other field stays as it was loaded.
         */
        private String collect;
        /**
         * seckill is an int and reads 0 when never set, unlike the string fields, which read null.
         */
        private int seckill;
        /**
         * coupon stays null, not empty, when nothing fills it, so check it before iterating.
         */
        private List<String> coupon;

        public String getId() { return id; }
        public String getUid() { return uid; }
        public String getType() { return type; }
        public String getAvatar() { return avatar; }
        public String getTruename() { return truename; }
        public String getPosition() { return position; }
        public String getCompany_cname() { return company_cname; }
        public String getDuty() { return duty; }
        public String getDistance() { return distance; }
        public String getCollect() { return collect; }
        public void setCollect(String collect) { this.collect = collect; }
        public int getSeckill() { return seckill; }
        public List<String> getCoupon() { return coupon; }
    }
}
