/*
 * The outer class has no members; only the nested DataBean holds data, namely username, sightml
 * and avatar as read-only strings.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class FocusPersonBean {

    public static class DataBean {
        private String username;
        private String sightml;
        private String avatar;
        public String getUsername() { return username; }
        public String getSightml() { return sightml; }
        public String getAvatar() { return avatar; }
    }
}
