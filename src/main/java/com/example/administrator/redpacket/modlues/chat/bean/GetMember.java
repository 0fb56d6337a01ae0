/*
 * Nests the member list under data next to role and nums, which are both strings, so nums must be
 * parsed before any arithmetic.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class GetMember {
    private DataBean data;
    public DataBean getData() { return data; }

    public static class DataBean {
        private String role;
        private String nums;
        private List<MemberBean> list;
        public String getRole() { return role; }
        public String getNums() { return nums; }
        public List<MemberBean> getList() { return list; }
    }
}
