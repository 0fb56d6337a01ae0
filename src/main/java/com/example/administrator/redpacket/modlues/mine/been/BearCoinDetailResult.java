/*
 * Pairs an int code with a detail object built from a bear string and three nested parts:
 * ActivityBean, GoodsBean and BuyBean. Callers reach each part through DataBean and must
 * null-check it, because any part left unfilled is null.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class BearCoinDetailResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * bear is a string here, so parse it before comparing it with int amounts such as balance.
         */
        private String bear;
        private ActivityBean activity;
        private GoodsBean goods;
        private BuyBean buy;

        public String getBear() {
            return bear;
        }

        public ActivityBean getActivity() {
            return activity;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public BuyBean getBuy() {
            return buy;
        }

        public static class ActivityBean {
            /**
             * status and balance are ints that read 0 when unfilled, so 0 can't be told apart from
             * a missing value.
             */
            private int status;
            private int balance;
            /**
             * sold and schedule are strings, unlike the int fields beside them, so parse them
             * before arithmetic.
             */
            private String sold;
            private String schedule;
            private String issue;

            public int getStatus() {
                return status;
            }

            public int getBalance() {
                return balance;
            }

            public String getSold() {
                return sold;
            }

            public String getSchedule() {
                return schedule;
            }

            public String getIssue() {
                return issue;
            }
        }

        public static class GoodsBean {
            private String pic;
            private String title;
            private String content;

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * In BuyBean, code is a string and nums an int.
         */
        public static class BuyBean {
            private String code;
            private int nums;

            public String getCode() {
                return code;
            }

            public int getNums() {
                return nums;
            }
        }
    }
}
