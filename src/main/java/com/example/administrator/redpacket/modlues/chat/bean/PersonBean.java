/*
 * Read-only holder for one person's profile details under a single data object: gender, birth and
 * several credit counters, all kept as strings with getters only.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class PersonBean {
    private DataBean data;
    public DataBean getData() { return data; }

    /**
     * Credit values arrive as text, so parse them before comparing or adding.
     */
    public static class DataBean {
        private String gender;
        private String birth;
        private String extcredits1;
        private String extcredits2;
        private String extcredits3;
        private String credits;
        public String getGender() { return gender; }
        public String getBirth() { return birth; }
        public String getExtcredits1() { return extcredits1; }
        public String getExtcredits2() { return extcredits2; }
        public String getExtcredits3() { return extcredits3; }
        public String getCredits() { return credits; }
    }
}
