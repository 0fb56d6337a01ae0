/*
 * Pairs an int code with a list of award entries holding id, nickname, avatar, ctime and nums.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetCurrentAward {
    private int code;
    private List<CurrentAward> data;

    public int getCode() {
        return code;
    }

    public List<CurrentAward> getData() {
        return data;
    }

    public static class CurrentAward {
        private int id;
        private String nickname;
        private String avatar;
        private String ctime;
        /**
         * nums is an int that reads 0 when the source leaves it out.
         */
        private int nums;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCtime() {
            return ctime;
        }

        public int getNums() {
            return nums;
        }
    }
}
