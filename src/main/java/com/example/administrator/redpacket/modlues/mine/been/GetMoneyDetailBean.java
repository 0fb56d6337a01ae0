/*
 * Holds a response whose data carries a list of detail entries plus a total with expend and income
 * values as strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetMoneyDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MoneyDetailBean> lists;
        private TotalBean total;

        public List<MoneyDetailBean> getLists() {
            return lists;
        }

        public TotalBean getTotal() {
            return total;
        }

        public static class TotalBean {
            /**
             * Both totals are strings, so any arithmetic or formatting needs parsing first; if
             * total itself is null, neither value can be read.
             */
            private String expend;
            private String income;

            public String getExpend() {
                return expend;
            }

            public String getIncome() {
                return income;
            }
        }
    }
}
