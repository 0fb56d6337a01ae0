/*
 * Parsed content of a red packet: a DataBean with a title, text, picture URLs, an address, a link,
 * a coupon list and a list of further content entries. Most parts are read-only. Only the lists
 * field and the RedPacketContent entries can be changed by app code.
 */
package com.example.administrator.redpacket.modlues.recommend.been;

import java.util.List;

public class GetRedPacketContentBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String title;
        private String content;
        private List<String> pics;
        private String address;
        private LinkBean link;
        private List<SaleDisaccout> coupon;
        private List<RedPacketContent> lists;

        public String getTitle() { return title; }
        public String getContent() { return content; }
        public List<String> getPics() { return pics; }
        public String getAddress() { return address; }
        public LinkBean getLink() { return link; }
        public List<SaleDisaccout> getCoupon() { return coupon; }
        /**
         * lists has a setter but no getter, so entries written here cannot be read back through
         * this class.
         */
        public void setLists(List<RedPacketContent> lists) { this.lists = lists; }
    }

    public static class LinkBean {
        private String url;
        private String title;
        private String text;

        public String getUrl() { return url; }
        public String getTitle() { return title; }
        public String getText() { return text; }
    }

    /**
     * Unlike the other nested types this one has setters for its title, content and pictures, so
     * app code can build entries itself.
     */
    public static class RedPacketContent {
        private String title;
        private String content;
        private List<String> pics;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public List<String> getPics() { return pics; }
        public void setPics(List<String> pics) { this.pics = pics; }
    }

    /**
     * Coupon entry whose discount, full and end_time are all kept as the strings received, with no
     * parsing or checks here.
     */
    public static class SaleDisaccout {
        private String id;
        private String discount;
        private String full;
        private String end_time;

        public String getId() { return id; }
        public String getDiscount() { return discount; }
        public String getFull() { return full; }
        public String getEnd_time() { return end_time; }
    }
}
