/*
 * Pairs an int code with a list of entries, each with an int id and a string code.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetBindingQRCodeResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String code;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }
    }
}
