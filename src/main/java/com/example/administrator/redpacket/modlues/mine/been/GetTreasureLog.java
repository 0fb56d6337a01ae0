/*
 * Holds a list of log entries, each with a title, picture, issue, nums, award time, an int
 * is_lucky value and a ready-made state string.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetTreasureLog {
    private List<TreasureLog> data;

    public List<TreasureLog> getData() {
        return data;
    }

    public static class TreasureLog {
        private String title;
        private String pic;
        private String issue;
        private String nums;
        private String award_time;
        /**
         * The only int field in the entry, so it defaults to 0 when absent, whereas the string
         * fields default to null.
         */
        private int is_lucky;
        /**
         * Kept as text, so a caller can display it directly without mapping any code.
         */
        private String state_str;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getIssue() {
            return issue;
        }

        public String getNums() {
            return nums;
        }

        public String getAward_time() {
            return award_time;
        }

        public int getIs_lucky() {
            return is_lucky;
        }

        public String getState_str() {
            return state_str;
        }
    }
}
