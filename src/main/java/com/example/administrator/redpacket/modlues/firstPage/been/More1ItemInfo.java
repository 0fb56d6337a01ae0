/*
 * Describes one list row whose type comes from its own itemType field, with name, counts, icon and
 * guanzhustatus as strings.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class More1ItemInfo {
    public static class DataBean implements MultiItemEntity {
        private int itemType;
        private String name;
        private String tcount;
        private String pcount;
        private String icon;
        private String guanzhustatus;

        /**
         * Returns the stored itemType, which a multi-item adapter from the imported library uses
         * to choose the row layout; it is 0 unless something fills it.
         */
        @Override public int getItemType() { return itemType; }
        public String getName() { return name; }
        public String getTcount() { return tcount; }
        public String getPcount() { return pcount; }
        public String getIcon() { return icon; }
        public String getGuanzhustatus() { return guanzhustatus; }
    }
}
