/*
 * Holds a response listing named groups, each with a list of items that carry a name, time, month
 * and amount as strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetReceiptyDayMoney {
    private List<ReceiptyDayMoney> data;

    public List<ReceiptyDayMoney> getData() {
        return data;
    }

    public static class ReceiptyDayMoney {
        private String name;
        private List<ReceiptyDayMoneyItem> list;

        public String getName() {
            return name;
        }

        public List<ReceiptyDayMoneyItem> getList() {
            return list;
        }
    }

    public static class ReceiptyDayMoneyItem {
        private String name;
        private String time;
        /**
         * month is a separate string beside time; no relation between the two is enforced here.
         */
        private String month;
        private String amount;

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getMonth() {
            return month;
        }

        public String getAmount() {
            return amount;
        }
    }
}
