/*
 * Keeps a name with a check flag; the flag has a getter but no setter here.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

public class More1Info {
    public static class DataBean {
        private String name;
        private boolean check;

        public String getName() { return name; }
        public boolean isCheck() { return check; }
    }
}
