/*
 * Holds a response whose data has an integer count, an amount string, and a list of items with
 * amount, atime, nickname and trade_no as strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetReceiptSearchDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept separately from the list, and nothing here ties it to list.size(); an absent value
         * reads as 0.
         */
        private int count;
        private String amount;
        private List<ReceiptDetailItem> list;

        public int getCount() {
            return count;
        }

        public String getAmount() {
            return amount;
        }

        public List<ReceiptDetailItem> getList() {
            return list;
        }
    }

    public static class ReceiptDetailItem {
        private String amount;
        private String atime;
        private String nickname;
        private String trade_no;

        public String getAmount() {
            return amount;
        }

        public String getAtime() {
            return atime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTrade_no() {
            return trade_no;
        }
    }
}
