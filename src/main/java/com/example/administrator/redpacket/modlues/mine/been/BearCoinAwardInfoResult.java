/*
 * Pairs an int code with one award record: good name and picture, issue, lucky code, award time
 * and total, all strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class BearCoinAwardInfoResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String good_name;
        private String good_pic;
        private String issue;
        private String lucky_code;
        private String award_time;
        /**
         * total is a string, so parse it before using it as a count.
         */
        private String total;

        public String getGood_name() {
            return good_name;
        }

        public String getGood_pic() {
            return good_pic;
        }

        public String getIssue() {
            return issue;
        }

        public String getLucky_code() {
            return lucky_code;
        }

        public String getAward_time() {
            return award_time;
        }

        public String getTotal() {
            return total;
        }
    }
}
