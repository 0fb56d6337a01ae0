/*
 * Wraps a data list of system messages, each one an id, content and atime string, all read-only.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class GetSystemMessage2Bean {
    private List<SystemMessage2Bean> data;
    public List<SystemMessage2Bean> getData() { return data; }

    public static class SystemMessage2Bean {
        private String id;
        private String content;
        private String atime;
        public String getId() { return id; }
        public String getContent() { return content; }
        public String getAtime() { return atime; }
    }
}
