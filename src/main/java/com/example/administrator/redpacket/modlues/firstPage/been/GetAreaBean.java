/*
 * Keeps one area name in the nested AreaBean, readable only through its getter.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

public class GetAreaBean {
    public static class AreaBean {
        private String area_name;

        public String getArea_name() { return area_name; }
    }
}
