/*
 * Pairs an int code and msg with one purchase record: good name, issue, buy time, nums, codes,
 * bear and a nested ShareBean. Every field in the record is a string except the ShareBean.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class BearCoinPayResult {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String good_name;
        private String issue;
        private String buy_time;
        /**
         * nums is a string here but an int in BearCoinDetailResult.BuyBean, so values moved
         * between the two need converting.
         */
        private String nums;
        private String codes;
        private String bear;
        private ShareBean share;

        public String getGood_name() {
            return good_name;
        }

        public String getIssue() {
            return issue;
        }

        public String getBuy_time() {
            return buy_time;
        }

        public String getNums() {
            return nums;
        }

        public String getCodes() {
            return codes;
        }

        public String getBear() {
            return bear;
        }

        public ShareBean getShare() {
            return share;
        }

        /**
         * ShareBean has the same fields as CouponShareResult.DataBean but is a separate type, so
         * one can't be passed where the other is expected.
         */
        public static class ShareBean {
            private String title;
            private String wx_page;
            private String wx_username;
            private String wx_chat_pic;
            private String wx_friend_pic;

            public String getTitle() {
                return title;
            }

            public String getWx_page() {
                return wx_page;
            }

            public String getWx_username() {
                return wx_username;
            }

            public String getWx_chat_pic() {
                return wx_chat_pic;
            }

            public String getWx_friend_pic() {
                return wx_friend_pic;
            }
        }
    }
}
