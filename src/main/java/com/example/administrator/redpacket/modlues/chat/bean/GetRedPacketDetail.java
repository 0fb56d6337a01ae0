/*
 * Wraps one red packet under data: nickname, avatar, money, nums and is_good as strings, plus
 * yearlist, a list of strings that is null when absent.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class GetRedPacketDetail {
    private RedPacket data;
    public RedPacket getData() { return data; }

    public static class RedPacket {
        private String nickname;
        private String avatar;
        private String money;
        private String nums;
        private String is_good;
        private List<String> yearlist;
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getMoney() { return money; }
        public String getNums() { return nums; }
        public String getIs_good() { return is_good; }
        public List<String> getYearlist() { return yearlist; }
    }
}
