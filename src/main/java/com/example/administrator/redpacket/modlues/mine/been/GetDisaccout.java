/*
 * Holds a response whose data is a list of discount records. Each record has a username, header,
 * discount, full amount, start and end times, an enable value and an sh_uid. Every one of these is
 * a string, including the times and the enable value, so callers compare or parse them as text.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.ArrayList;

public class GetDisaccout {
    /**
     * Typed as ArrayList rather than List, so callers get ArrayList methods directly; it stays
     * null until something assigns it.
     */
    private ArrayList<Disaccout> data;

    public ArrayList<Disaccout> getData() {
        return data;
    }

    public static class Disaccout {
        private String username;
        private String header;
        private String discount;
        private String full;
        private String start_time;
        private String end_time;
        private String enable;
        private String sh_uid;

        public String getUsername() {
            return username;
        }

        public String getHeader() {
            return header;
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

        public String getEnable() {
            return enable;
        }

        public String getSh_uid() {
            return sh_uid;
        }
    }
}
