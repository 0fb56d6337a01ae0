/*
 * The outer class has no members. QuestAddBean holds one person's nickname, avatar, sex, age and
 * greet, all as strings, so age needs parsing before any numeric use.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class GetQuestAddBean {

    public static class QuestAddBean {
        private String nickname;
        private String avatar;
        private String sex;
        private String age;
        private String greet;
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
        public String getSex() { return sex; }
        public String getAge() { return age; }
        public String getGreet() { return greet; }
    }
}
