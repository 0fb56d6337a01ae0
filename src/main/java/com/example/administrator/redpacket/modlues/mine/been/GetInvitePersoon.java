/*
 * Holds a response whose data pairs a total with a list of invited people. Each person has a uid,
 * nickname, avatar, creation time and an is_vip value, all as strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetInvitePersoon {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A string, not an int, and not derived from the list; nothing here checks that it matches
         * the list size.
         */
        private String total;
        private List<InvitePerson> list;

        public String getTotal() {
            return total;
        }

        public List<InvitePerson> getList() {
            return list;
        }
    }

    public static class InvitePerson {
        private String uid;
        private String nickname;
        private String avatar;
        private String create_time;
        /**
         * Held as a string rather than a boolean; the values it may take are not defined here.
         */
        private String is_vip;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getIs_vip() {
            return is_vip;
        }
    }
}
