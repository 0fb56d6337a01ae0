/*
 * Parsed news-flash list: a status code, a message and DataBean entries, each with a user name,
 * title, referee and profit. All four are strings, so profit is handled as text.
 */
package com.example.administrator.redpacket.modlues.seckill.bean;

import java.util.List;

public class SeckillNewsFlashResult {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String user_name;
        private String title;
        private String referee;
        private String profit;

        public String getUser_name() { return user_name; }
        public String getTitle() { return title; }
        public String getReferee() { return referee; }
        public String getProfit() { return profit; }
    }
}
