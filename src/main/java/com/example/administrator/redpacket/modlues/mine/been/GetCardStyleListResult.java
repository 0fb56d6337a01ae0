/*
 * Wraps three card style lists: charge, free and used. Each entry carries an id, code, title and
 * typeid. ChargeBean adds purchase and use flags, an expiry day count and a PriceBean with year,
 * season and month prices. Each list is null rather than empty when nothing fills it.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetCardStyleListResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ChargeBean> charge;
        private List<FreeBean> free;
        private List<UsedBean> used;

        public List<ChargeBean> getCharge() {
            return charge;
        }

        public List<FreeBean> getFree() {
            return free;
        }

        public List<UsedBean> getUsed() {
            return used;
        }

        public static class ChargeBean {
            private int id;
            private String code;
            private String title;
            private int typeid;
            private int is_buy;
            private int is_use;
            /**
             * expire_day is an int and reads 0 when unfilled, the same as a real zero.
             */
            private int expire_day;
            private PriceBean price;

            public int getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public String getTitle() {
                return title;
            }

            public int getTypeid() {
                return typeid;
            }

            public int getIs_buy() {
                return is_buy;
            }

            /**
             * setIs_buy is the only setter in the file, so a caller can mark a charge style as
             * bought in place while the other lists stay as loaded.
             */
            public void setIs_buy(int is_buy) {
                this.is_buy = is_buy;
            }

            public int getIs_use() {
                return is_use;
            }

            public int getExpire_day() {
                return expire_day;
            }

            public PriceBean getPrice() {
                return price;
            }

            /**
             * The three prices are strings, so parse them before comparing; as text, "12" sorts
             * before "9".
             */
            public static class PriceBean {
                private String year;
                private String season;
                private String month;

                public String getYear() {
                    return year;
                }

                public String getSeason() {
                    return season;
                }

                public String getMonth() {
                    return month;
                }
            }
        }

        public static class FreeBean {
            private int id;
            private String code;
            private String title;
            private int typeid;
            private int is_use;

            public int getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public String getTitle() {
                return title;
            }

            public int getTypeid() {
                return typeid;
            }

            public int getIs_use() {
                return is_use;
            }
        }

        public static class UsedBean {
            private int id;
            private String code;
            private String title;
            private int typeid;
            private int is_buy;

            public int getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public String getTitle() {
                return title;
            }

            public int getTypeid() {
                return typeid;
            }

            public int getIs_buy() {
                return is_buy;
            }
        }
    }
}
