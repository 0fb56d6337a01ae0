/*
 * Pairs an int code with an account object holding a list of ListsBean records and one TotalBean.
 * Each record has title, ctime, pic and an int use_bear, and the TotalBean gives consume and used
 * as strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class BearCoinAccountResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListsBean> lists;
        private TotalBean total;

        public List<ListsBean> getLists() {
            return lists;
        }

        public TotalBean getTotal() {
            return total;
        }

        public static class ListsBean {
            private String title;
            private String ctime;
            private String pic;
            /**
             * use_bear is an int while TotalBean's figures are strings, so comparing a sum of
             * records with a total requires parsing the total.
             */
            private int use_bear;

            public String getTitle() {
                return title;
            }

            public String getCtime() {
                return ctime;
            }

            public String getPic() {
                return pic;
            }

            public int getUse_bear() {
                return use_bear;
            }
        }

        /**
         * TotalBean can be null when nothing fills it, so check getTotal before reading consume or
         * used.
         */
        public static class TotalBean {
            private String consume;
            private String used;

            public String getConsume() {
                return consume;
            }

            public String getUsed() {
                return used;
            }
        }
    }
}
