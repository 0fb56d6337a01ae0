/*
 * Pairs an int code with a list of key–value entries, each key an int and each value a string.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class DrawingTypeResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int key;
        private String value;

        public int getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
