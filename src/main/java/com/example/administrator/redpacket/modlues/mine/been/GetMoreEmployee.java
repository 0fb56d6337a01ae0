/*
 * Holds a response listing people. Each has an integer user_id, type and distance, plus a name,
 * avatar, position and mobile as strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetMoreEmployee {
    private List<MoreEmployee> data;

    public List<MoreEmployee> getData() {
        return data;
    }

    public static class MoreEmployee {
        private int user_id;
        /**
         * A numeric type code here, unlike the string type field used by other beans in this
         * package.
         */
        private int type;
        private String truename;
        private String avatar;
        private String position;
        private String mobile;
        /**
         * An int, so it cannot hold a fractional value, and a missing value reads as 0; its unit
         * is not stated here.
         */
        private int distance;

        public int getUser_id() {
            return user_id;
        }

        public int getType() {
            return type;
        }

        public String getTruename() {
            return truename;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPosition() {
            return position;
        }

        public String getMobile() {
            return mobile;
        }

        public int getDistance() {
            return distance;
        }
    }
}
