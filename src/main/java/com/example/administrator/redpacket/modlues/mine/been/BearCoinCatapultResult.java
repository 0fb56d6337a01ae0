/*
 * Pairs an int code with a data object that holds only an int id, which reads 0 when never set.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class BearCoinCatapultResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;

        public int getId() {
            return id;
        }
    }
}
