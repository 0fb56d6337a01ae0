/*
 * Wraps a data list of group types, each one an id and cname string pair with getters only.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class GetGroupType {
    private List<GroupType> data;
    public List<GroupType> getData() { return data; }

    public static class GroupType {
        private String id;
        private String cname;
        public String getId() { return id; }
        public String getCname() { return cname; }
    }
}
