/*
 * Holds a response whose data carries a min_id and a list of grouped details. Each group has a
 * name, an integer count, an amount string and a list of items. Each item has an amount, time,
 * nickname, service, rate and trade_no as strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetReceiptDetail {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * An int, so an absent value reads as 0; it sits beside the detail list rather than inside
         * any group.
         */
        private int min_id;
        private List<ReceiptDetail> detail;

        public int getMin_id() {
            return min_id;
        }

        public List<ReceiptDetail> getDetail() {
            return detail;
        }
    }

    public static class ReceiptDetail {
        private String name;
        /**
         * count is a number while amount is a string; nothing here checks count against the size
         * of list.
         */
        private int count;
        private String amount;
        private List<Item> list;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public String getAmount() {
            return amount;
        }

        public List<Item> getList() {
            return list;
        }
    }

    public static class Item {
        private String amount;
        private String time;
        private String nickname;
        private String service;
        private String rate;
        private String trade_no;

        public String getAmount() {
            return amount;
        }

        public String getTime() {
            return time;
        }

        public String getNickname() {
            return nickname;
        }

        public String getService() {
            return service;
        }

        public String getRate() {
            return rate;
        }

        public String getTrade_no() {
            return trade_no;
        }
    }
}
