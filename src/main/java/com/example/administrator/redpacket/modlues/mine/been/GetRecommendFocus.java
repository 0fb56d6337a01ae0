/*
 * Holds a response listing users, each with a uid, avatar, nickname, company, position, user type,
 * sign and a focus flag. Only focus has a setter, so it is the one field callers can change after
 * loading.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetRecommendFocus {
    private List<RecommendFocus> data;

    public List<RecommendFocus> getData() {
        return data;
    }

    public static class RecommendFocus {
        private String uid;
        private String avatar;
        private String nickname;
        private String company_cname;
        private String position;
        private String user_type;
        private String sign;
        /**
         * A primitive boolean, false when absent; GetMyFocus has the same flag, but there it sits
         * among many setters.
         */
        private boolean focus;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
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

        public String getSign() {
            return sign;
        }

        public boolean isFocus() {
            return focus;
        }

        public void setFocus(boolean focus) {
            this.focus = focus;
        }
    }
}
