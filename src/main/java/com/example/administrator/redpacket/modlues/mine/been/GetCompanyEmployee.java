/*
 * Wraps a list of employee records holding nickname, avatar, department and counters, with getters
 * only.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetCompanyEmployee {
    private List<CompanyEmployee> data;

    public List<CompanyEmployee> getData() {
        return data;
    }

    public static class CompanyEmployee {
        private String nickname;
        private String avatar;
        private String department;
        /**
         * depart_id is an int id beside the department string; it reads 0 when unfilled.
         */
        private int depart_id;
        /**
         * The counters zan, follow, shares, collect, view and zixun are strings, so parse them
         * before summing; as text, "9" sorts after "10".
         */
        private String zan;
        private String follow;
        private String shares;
        private String collect;
        private String view;
        private String zixun;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDepartment() {
            return department;
        }

        public int getDepart_id() {
            return depart_id;
        }

        public String getZan() {
            return zan;
        }

        public String getFollow() {
            return follow;
        }

        public String getShares() {
            return shares;
        }

        public String getCollect() {
            return collect;
        }

        public String getView() {
            return view;
        }

        public String getZixun() {
            return zixun;
        }
    }
}
