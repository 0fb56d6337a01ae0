/*
 * Holds a list of entries, each with icon, name and intro strings, read only through getters.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetVipPrivate {
    /**
     * Null until assigned, so a caller must check it before iterating.
     */
    private List<VipPrivate> data;

    public List<VipPrivate> getData() {
        return data;
    }

    public static class VipPrivate {
        private String icon;
        private String name;
        private String intro;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }
    }
}
