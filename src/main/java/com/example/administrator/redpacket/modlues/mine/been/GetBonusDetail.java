/*
 * Keeps one bonus detail line in BonusDetail, with desc, atime and money as strings and getters
 * only.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class GetBonusDetail {

    public static class BonusDetail {
        private String desc;
        private String atime;
        private String money;

        public String getDesc() {
            return desc;
        }

        public String getAtime() {
            return atime;
        }

        public String getMoney() {
            return money;
        }
    }
}
