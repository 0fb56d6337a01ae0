/*
 * Pairs an int code with one user record holding username, mobile, and province, city and town,
 * each both as an int id and as text.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class CorrelationUserResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String mobile;
        /**
         * The int ids read 0 when unfilled, while the matching _text strings read null, so check
         * the text fields to spot missing parts.
         */
        private int province;
        private int city;
        private int town;
        private String province_text;
        private String city_text;
        private String town_text;

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public int getProvince() {
            return province;
        }

        public int getCity() {
            return city;
        }

        public int getTown() {
            return town;
        }

        public String getProvince_text() {
            return province_text;
        }

        public String getCity_text() {
            return city_text;
        }

        public String getTown_text() {
            return town_text;
        }
    }
}
