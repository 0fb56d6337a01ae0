/*
 * Nests the list one level deeper than the other wrappers, at data.list, so callers must
 * null-check data before reading the list. Each RedPaper carries nickname, avatar, money, rtime
 * and is_good as strings.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class GetRedPaper {
    private DataBean data;
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<RedPaper> list;
        public List<RedPaper> getList() { return list; }
    }

    public static class RedPaper {
        private String nickname;
        private String avatar;
        private String money;
        private String rtime;
        private String is_good;
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getMoney() { return money; }
        public String getRtime() { return rtime; }
        public String getIs_good() { return is_good; }
    }
}
