/*
 * Holds a response whose data is a list of entries, each with a message, a date and a time as
 * strings. There are no setters, so values can only be filled in by reflection.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetCustomePersonData {
    private List<CustomePersonData> data;

    public List<CustomePersonData> getData() {
        return data;
    }

    public static class CustomePersonData {
        private String msg;
        private String date;
        private String time;

        public String getMsg() {
            return msg;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }
    }
}
