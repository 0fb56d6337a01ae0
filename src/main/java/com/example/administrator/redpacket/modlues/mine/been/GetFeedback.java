/*
 * Holds a response listing entries that each pair a string id with a cname; nothing here can
 * change an entry after it is loaded.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetFeedback {
    private List<FeedBack> data;

    public List<FeedBack> getData() {
        return data;
    }

    public static class FeedBack {
        private String id;
        private String cname;

        public String getId() {
            return id;
        }

        public String getCname() {
            return cname;
        }
    }
}
