/*
 * Holds a response whose data splits discount entries into enable and disable lists, both of the
 * same EnableBean type, plus an integer total. Each entry has integer ids and flags, and its
 * title, amounts, times and remark as strings. Only enable and is_receive have setters, so those
 * two flags are the only fields callers can change on an entry after loading.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetMySaleDisaccoutBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Not derived from the two lists; nothing here checks that it equals enable.size() plus
         * disable.size().
         */
        private int total;
        private List<EnableBean> enable;
        /**
         * Reuses EnableBean, so an entry's class does not say which list it came from; only the
         * list that holds it does.
         */
        private List<EnableBean> disable;

        public int getTotal() {
            return total;
        }

        public List<EnableBean> getEnable() {
            return enable;
        }

        public List<EnableBean> getDisable() {
            return disable;
        }

        public static class EnableBean {
            private int id;
            private int coupon_id;
            private String title;
            private String discount;
            private String full;
            private String start_time;
            private String end_time;
            private String remark;
            private int enable;
            private int is_receive;

            public int getId() {
                return id;
            }

            public int getCoupon_id() {
                return coupon_id;
            }

            public String getTitle() {
                return title;
            }

            public String getDiscount() {
                return discount;
            }

            public String getFull() {
                return full;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getRemark() {
                return remark;
            }

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public int getIs_receive() {
                return is_receive;
            }

            public void setIs_receive(int is_receive) {
                this.is_receive = is_receive;
            }
        }
    }
}
