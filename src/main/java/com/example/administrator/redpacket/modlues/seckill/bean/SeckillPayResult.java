/*
 * Parsed pay reply: a status code, a message and a DataBean whose only field is an integer status.
 * That status stays 0 unless it is set.
 */
package com.example.administrator.redpacket.modlues.seckill.bean;

public class SeckillPayResult {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int status;

        public int getStatus() { return status; }
    }
}
