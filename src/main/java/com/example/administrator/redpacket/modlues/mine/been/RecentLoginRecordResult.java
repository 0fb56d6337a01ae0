/*
 * Holds a parsed recent-login-records response: a status code, a message and a list of DataBean
 * entries, each with an id, bind time, name and model string. There are no setters or
 * constructors, so the fields get values only by reflection or keep their defaults.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class RecentLoginRecordResult {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String bindtime;
        private String cname;
        private String model;

        public String getId() {
            return id;
        }

        public String getBindtime() {
            return bindtime;
        }

        public String getCname() {
            return cname;
        }

        public String getModel() {
            return model;
        }
    }
}
