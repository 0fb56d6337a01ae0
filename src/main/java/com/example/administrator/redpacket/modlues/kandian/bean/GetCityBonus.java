/*
 * Keeps one bonus line in ListBean, with description, time and money as strings and getters only.
 */
package com.example.administrator.redpacket.modlues.kandian.bean;

public class GetCityBonus {
    public static class ListBean {
        private String cdesc;
        private String atime;
        private String money;

        public String getCdesc() { return cdesc; }
        public String getAtime() { return atime; }
        public String getMoney() { return money; }
    }
}
