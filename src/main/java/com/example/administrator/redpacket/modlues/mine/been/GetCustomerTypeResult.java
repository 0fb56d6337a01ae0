/*
 * Wraps a response whose data holds a total and a list of entries, each with a name, a nums value
 * and a key. The total and each nums value are strings, so callers must parse them to get numbers.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetCustomerTypeResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String total;
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String name;
            private String nums;
            private String key;

            /**
             * Sets all three fields in one call, in the order name, nums, key; nothing is checked,
             * so a null argument is stored as given.
             */
            public ListBean(String name, String nums, String key) {
                this.name = name;
                this.nums = nums;
                this.key = key;
            }

            public String getName() {
                return name;
            }

            public String getNums() {
                return nums;
            }

            public String getKey() {
                return key;
            }
        }
    }
}
