/*
 * Wraps one data object holding two lists: head entries with picture and title, and detail entries
 * that add a desc string.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetVipPrivilegeResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * head and detail are independent lists with no link by index, so their lengths can differ
         * and either can be null.
         */
        private List<HeadBean> head;
        private List<DetailBean> detail;

        public List<HeadBean> getHead() {
            return head;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public static class HeadBean {
            private String pic;
            private String title;

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * The same fields as HeadBean plus desc; the two classes share no supertype, so neither
         * can be used where the other is expected.
         */
        public static class DetailBean {
            private String pic;
            private String title;
            private String desc;

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
