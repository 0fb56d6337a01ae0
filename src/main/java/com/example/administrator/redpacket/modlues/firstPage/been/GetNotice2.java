/*
 * Keeps one notice's title, content and time_format, all strings, in the nested Notice2, with
 * getters only.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

public class GetNotice2 {
    public static class Notice2 {
        private String title;
        private String content;
        private String time_format;

        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getTime_format() { return time_format; }
    }
}
