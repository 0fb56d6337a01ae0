/*
 * Parsed category list: a status code and DataBean items, each with an integer id and a name
 * string. Nothing here validates or sorts them.
 */
package com.example.administrator.redpacket.modlues.seckill.bean;

import java.util.List;

public class SeckillCategoryResult {
    private int code;
    private List<DataBean> data;

    public int getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String cname;

        public int getId() { return id; }
        public String getCname() { return cname; }
    }
}
