/*
 * Holds a response for one card: a public code string and a data object. The data object has
 * photos, name, phone numbers, company, position, duty, addresses, industry code and text, a
 * nested trade state, coordinates, an is_move value, head picture, welcome text, description, and
 * a link with a URL, category id and text. Everything except link_cateid and the trade state is a
 * string, and nothing has a setter.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetPostCard {
    /**
     * Public and without a getter, unlike every other field here, so callers read it directly.
     */
    public String code;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private List<String> photos;
        private String truename;
        private String mobile;
        private String tel;
        private String company_cname;
        private String position;
        private String duty;
        private String address;
        private String detailed_address;
        private String industry;
        private String industry_text;
        /**
         * Null if the data arrives without a trade object, so check it before calling getState.
         */
        private TradeBean trade;
        /**
         * lat and lng are strings; numeric use needs parsing, for example with Double.parseDouble,
         * which throws NumberFormatException on empty or malformed text.
         */
        private String lat;
        private String lng;
        private String is_move;
        private String head_face;
        private String welcome;
        private String description;
        private String link_url;
        /**
         * An int, so an absent category reads as 0.
         */
        private int link_cateid;
        private String link_text;

        public String getType() {
            return type;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public String getTruename() {
            return truename;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTel() {
            return tel;
        }

        public String getCompany_cname() {
            return company_cname;
        }

        public String getPosition() {
            return position;
        }

        public String getDuty() {
            return duty;
        }

        public String getAddress() {
            return address;
        }

        public String getDetailed_address() {
            return detailed_address;
        }

        public String getIndustry() {
            return industry;
        }

        public String getIndustry_text() {
            return industry_text;
        }

        public TradeBean getTrade() {
            return trade;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getIs_move() {
            return is_move;
        }

        public String getHead_face() {
            return head_face;
        }

        public String getWelcome() {
            return welcome;
        }

        public String getDescription() {
            return description;
        }

        public String getLink_url() {
            return link_url;
        }

        public int getLink_cateid() {
            return link_cateid;
        }

        public String getLink_text() {
            return link_text;
        }
    }

    public static class TradeBean {
        private int state;

        public int getState() {
            return state;
        }
    }
}
