/*
 * Holds a response listing user records: uid, nickname, avatar, sign, company, position, user
 * type, a boolean focus flag and a mutual value. Most of these have setters, so entries can be
 * changed in place. The company and position fields can only be read.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetMyFocus {
    private List<MyFocus> data;

    public List<MyFocus> getData() {
        return data;
    }

    public static class MyFocus {
        private String uid;
        private String nickname;
        private String avatar;
        private String sign;
        private String company_cname;
        private String position;
        private String user_type;
        /**
         * A primitive boolean, false when absent, while mutual just below it is a string whose
         * values are not defined here.
         */
        private boolean focus;
        private String mutual;

        public String getUid() {
            return uid;
        }

        /**
         * The identity fields uid, nickname, avatar and user_type all have setters, so a caller
         * can overwrite an entry instead of replacing it in the list.
         */
        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getCompany_cname() {
            return company_cname;
        }

        public String getPosition() {
            return position;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public boolean isFocus() {
            return focus;
        }

        public void setFocus(boolean focus) {
            this.focus = focus;
        }

        public String getMutual() {
            return mutual;
        }

        public void setMutual(String mutual) {
            this.mutual = mutual;
        }
    }
}
