/*
 * Holds a list of id and name entries; select starts false and is toggled locally through
 * setSelect to mark which entries are chosen.
 */
package com.example.administrator.redpacket.modlues.find;

import java.util.List;

public class GetHolidayBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id;
        private String cname;
        private boolean select;

        public String getId() { return id; }
        public String getCname() { return cname; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
    }
}
