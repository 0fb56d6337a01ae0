/*
 * Holds a list of date-and-count pairs; num is an int that defaults to 0, and date is kept as
 * unparsed text.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetSevenData {
    private List<SevenData> data;

    public List<SevenData> getData() {
        return data;
    }

    public static class SevenData {
        private int num;
        private String date;

        public int getNum() {
            return num;
        }

        public String getDate() {
            return date;
        }
    }
}
