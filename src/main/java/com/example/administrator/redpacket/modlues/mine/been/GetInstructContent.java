/*
 * Holds a response listing content items, each with a type string, a content string and an integer
 * duration.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetInstructContent {
    private List<InstructContent> data;

    public List<InstructContent> getData() {
        return data;
    }

    public static class InstructContent {
        private String type;
        private String content;
        /**
         * A primitive int, so an item with no duration reads as 0 rather than null.
         */
        private int duration;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public int getDuration() {
            return duration;
        }
    }
}
