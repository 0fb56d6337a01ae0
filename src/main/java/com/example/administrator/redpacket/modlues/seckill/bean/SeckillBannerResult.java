/*
 * Parsed banner list: a status code and read-only DataBean items, each holding only an ad code
 * string.
 */
package com.example.administrator.redpacket.modlues.seckill.bean;

import java.util.List;

public class SeckillBannerResult {
    private int code;
    private List<DataBean> data;

    public int getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String ad_code;

        public String getAd_code() { return ad_code; }
    }
}
