/*
 * Parsed response for one ticket's info: a status code and a DataBean. The DataBean holds a title,
 * three price strings, integer counts and limits, a category id, picture URLs and a list of typed
 * content items. Everything is read-only, so values arrive by reflection or stay at their defaults
 * of 0 and null.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class SpikeTicketInfoResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        /**
         * Prices are kept as strings, so any arithmetic on them needs parsing first. Parsing can
         * fail on an empty or non-numeric value.
         */
        private String price;
        private String sk_price;
        private String share_price;
        private int nums;
        private int limitations;
        private int use_num;
        private int expire;
        private int cateid;
        private List<String> pics;
        private List<ContentBean> content;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getSk_price() {
            return sk_price;
        }

        public String getShare_price() {
            return share_price;
        }

        public int getNums() {
            return nums;
        }

        public int getLimitations() {
            return limitations;
        }

        public int getUse_num() {
            return use_num;
        }

        public int getExpire() {
            return expire;
        }

        public int getCateid() {
            return cateid;
        }

        public List<String> getPics() {
            return pics;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * Each content item pairs a type string with a content string. Unlike
         * SpikeTicketContentResult, where the type is an int, the type here is text.
         */
        public static class ContentBean {
            private String type;
            private String content;

            public String getType() {
                return type;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
