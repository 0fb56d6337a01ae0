/*
 * Wraps one data object of profile details: uid, names, sex, qq, sign, birthday, verification
 * statuses, and three values each paired with a _text companion. All fields are strings read
 * through getters.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class NewPersonalInfo {
    /**
     * Null until assigned, so callers must check it before reading any profile field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String realname;
        private String nickname;
        private String sex;
        private String qq;
        private String sign;
        private String birthday;
        /**
         * marry and marry_text arrive as separate fields, and nothing here keeps them consistent;
         * the same holds for revenue with revenue_text and trade with trade_text.
         */
        private String marry;
        private String marry_text;
        private String revenue;
        private String revenue_text;
        private String trade;
        private String trade_text;
        /**
         * real_status is a String here, while NewUserInfo declares real_status as int, so values
         * copied between the two classes need conversion.
         */
        private String real_status;
        /**
         * business_verify and realname_verify are plain strings, and their meaning is decided by
         * whoever compares them.
         */
        private String business_verify;
        private String realname_verify;

        public String getUid() {
            return uid;
        }

        public String getRealname() {
            return realname;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getQq() {
            return qq;
        }

        public String getSign() {
            return sign;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getMarry() {
            return marry;
        }

        public String getMarry_text() {
            return marry_text;
        }

        public String getRevenue() {
            return revenue;
        }

        public String getRevenue_text() {
            return revenue_text;
        }

        public String getTrade() {
            return trade;
        }

        public String getTrade_text() {
            return trade_text;
        }

        public String getReal_status() {
            return real_status;
        }

        public String getBusiness_verify() {
            return business_verify;
        }

        public String getRealname_verify() {
            return realname_verify;
        }
    }
}
