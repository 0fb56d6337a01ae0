/*
 * Parsed result of verifying a scanned code: a status code and a list of DataBean rows. Each row
 * holds a title, a nickname, a price string and a used-time string. It is read-only, so fields
 * keep their defaults unless set by reflection.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class SweepCodeVerificationResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String nickname;
        private String sk_price;
        private String used_time;

        public String getTitle() {
            return title;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSk_price() {
            return sk_price;
        }

        public String getUsed_time() {
            return used_time;
        }
    }
}
