/*
 * Wraps a list of XiaoXiongItem records, each with an int id and string picture, title, bear,
 * schedule and sold fields. Nothing here changes a record after loading.
 */
package com.example.administrator.redpacket.modlues.mine;

import java.util.List;

public class GetXiaoXiongItem {
    private List<XiaoXiongItem> data;

    public List<XiaoXiongItem> getData() {
        return data;
    }

    public static class XiaoXiongItem {
        private int id;
        private String pic;
        private String title;
        private String bear;
        /**
         * schedule and sold are strings, so parse them before using them in arithmetic.
         */
        private String schedule;
        private String sold;

        public int getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getBear() {
            return bear;
        }

        public String getSchedule() {
            return schedule;
        }

        public String getSold() {
            return sold;
        }
    }
}
