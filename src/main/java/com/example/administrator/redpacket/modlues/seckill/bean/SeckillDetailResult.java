/*
 * Parsed detail of one flash-sale item: a status code and a DataBean with a title, pictures,
 * string prices, integer stock, like, buyer and limit counts, an end time and rules. It also holds
 * buyers, content blocks, replies and share data. Every type is read-only. ContentBean also tells
 * a multi-item BaseQuickAdapter which layout to use for each block.
 */
package com.example.administrator.redpacket.modlues.seckill.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SeckillDetailResult {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String title;
        private List<String> pics;
        private String sk_price;
        private String price;
        private int balance;
        private int zan;
        private int buy_nums;
        private int etime;
        private int limitations;
        private String rule;
        private String share_price;
        /**
         * buy and buy_user are separate lists. BuyBean has an avatar and a nickname, while
         * BuyUserBean has only an avatar.
         */
        private List<BuyBean> buy;
        private List<BuyUserBean> buy_user;
        private List<ContentBean> content;
        private List<ReplyBean> reply;
        private ShareBean share;

        public String getTitle() { return title; }
        public List<String> getPics() { return pics; }
        public String getSk_price() { return sk_price; }
        public String getPrice() { return price; }
        public int getBalance() { return balance; }
        public int getZan() { return zan; }
        public int getBuy_nums() { return buy_nums; }
        public int getEtime() { return etime; }
        public int getLimitations() { return limitations; }
        public String getRule() { return rule; }
        public String getShare_price() { return share_price; }
        public List<BuyBean> getBuy() { return buy; }
        public List<BuyUserBean> getBuy_user() { return buy_user; }
        public List<ContentBean> getContent() { return content; }
        public List<ReplyBean> getReply() { return reply; }
        public ShareBean getShare() { return share; }

        public static class BuyBean {
            private String avatar;
            private String nickname;

            public String getAvatar() { return avatar; }
            public String getNickname() { return nickname; }
        }

        public static class BuyUserBean {
            private String avatar;

            public String getAvatar() { return avatar; }
        }

        /**
         * Implementing MultiItemEntity lets a multi-item BaseQuickAdapter choose a row layout from
         * getItemType.
         */
        public static class ContentBean implements MultiItemEntity {
            private String type;
            private String content;

            public String getType() { return type; }
            public String getContent() { return content; }
            /**
             * Maps the type to a view type: "video" gives 0, "voice" gives 1 and "image" gives 3.
             * Anything else gives 2, including null or an unrecognised word such as "text". The
             * literals call equals, so a null type throws nothing and simply gives 2.
             */
            @Override public int getItemType() { return "video".equals(type) ? 0 : "voice".equals(type) ? 1 : "image".equals(type) ? 3 : 2; }
        }

        public static class ReplyBean {
            private String avatar;
            private String nickname;
            private String atime;
            private String content;
            /**
             * The score is a float, so a fractional rating such as 4.5 keeps its half.
             */
            private float score;
            private List<String> pics;

            public String getAvatar() { return avatar; }
            public String getNickname() { return nickname; }
            public String getAtime() { return atime; }
            public String getContent() { return content; }
            public float getScore() { return score; }
            public List<String> getPics() { return pics; }
        }

        /**
         * Share data: a title, two picture strings, a page string and a username string, all
         * read-only.
         */
        public static class ShareBean {
            private String title;
            private String wx_chat_pic;
            private String wx_friend_pic;
            private String wx_page;
            private String wx_username;

            public String getTitle() { return title; }
            public String getWx_chat_pic() { return wx_chat_pic; }
            public String getWx_friend_pic() { return wx_friend_pic; }
            public String getWx_page() { return wx_page; }
            public String getWx_username() { return wx_username; }
        }
    }
}
