/*
 * Wraps a list of ranking entries, each with uid, user_type, nickname, avatar, money and sign kept
 * as strings.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

public class GetRankingListBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String uid;
        private String user_type;
        private String nickname;
        private String avatar;
        /**
         * money is text, so sort or sum entries only after parsing it; compared as strings, "10"
         * sorts before "9".
         */
        private String money;
        private String sign;

        public String getUid() { return uid; }
        public String getUser_type() { return user_type; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getMoney() { return money; }
        public String getSign() { return sign; }
    }
}
