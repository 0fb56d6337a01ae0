/*
 * Wraps a single data object rather than a list. That object carries a total string and a list of
 * card entries, each describing a person, company, type, amount, date, time and view value.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetShareCard {
    /**
     * Unlike most wrappers in this package, data is one object, so callers reach the entries
     * through getData().getList().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * total is a string and is not derived from the list size, so it can disagree with
         * getList().size().
         */
        private String total;
        private List<ShareCard> list;

        public String getTotal() {
            return total;
        }

        public List<ShareCard> getList() {
            return list;
        }
    }

    /**
     * Declared beside DataBean rather than inside it. Its simple name matches
     * GetTaskShareCard.ShareCard, so code using both must qualify one of them.
     */
    public static class ShareCard {
        private String avatar;
        private String truename;
        private String position;
        private String company_cname;
        private String type;
        private String money;
        private String date;
        private String time;
        private String view;

        public String getAvatar() {
            return avatar;
        }

        public String getTruename() {
            return truename;
        }

        public String getPosition() {
            return position;
        }

        public String getCompany_cname() {
            return company_cname;
        }

        public String getType() {
            return type;
        }

        public String getMoney() {
            return money;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getView() {
            return view;
        }
    }
}
