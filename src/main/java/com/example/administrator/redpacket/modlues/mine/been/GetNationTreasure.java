/*
 * Holds a response whose data has an integer bear value, a list of award strings and a list of
 * items, each with an id, title, picture and schedule string.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetNationTreasure {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int, so an absent value reads as 0.
         */
        private int bear;
        private List<String> award;
        private List<XiaoXiongBean> lists;

        public int getBear() {
            return bear;
        }

        public List<String> getAward() {
            return award;
        }

        public List<XiaoXiongBean> getLists() {
            return lists;
        }

        public static class XiaoXiongBean {
            private int id;
            private String title;
            private String pic;
            /**
             * The schedule is text, not a number, so any numeric use must parse it first.
             */
            private String schedule;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getSchedule() {
                return schedule;
            }
        }
    }
}
