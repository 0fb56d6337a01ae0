package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * Holds one place, given by id and name, and a list of City entries under it. City is the only
 * mutable type here, with setters for id, name and select.
 */
public class GetNearCity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String id;
        private String name;
        private List<City> list;

        public String getId() { return id; }
        public String getName() { return name; }
        public List<City> getList() { return list; }
    }

    public static class City {
        private String id;
        private String name;
        /**
         * select starts false and changes only through setSelect, so a list can mark chosen cities
         * in place.
         */
        private boolean select;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
    }
}
