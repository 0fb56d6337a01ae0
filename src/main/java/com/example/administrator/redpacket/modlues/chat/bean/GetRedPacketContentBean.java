/*
 * Lists red packets under data; each item's text fields are read-only, while select is a writable
 * flag.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/** Reply of api/redpaper_push/redPaperLists.html: my red packets that can be pushed. */
public class GetRedPacketContentBean {
    private List<RedPacketContent> data;
    public List<RedPacketContent> getData() { return data; }

    public static class RedPacketContent {
        private String rpid;
        private String title;
        private String content;
        private String pic;
        /**
         * Starts false and is the only field the app can change, so a list can mark choices on the
         * same objects it shows.
         */
        private boolean select;
        public String getRpid() { return rpid; }
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getPic() { return pic; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
    }
}
