/*
 * Wraps a list of Category entries inside a data object. Each entry pairs an int id with a shorten
 * string, and no method here changes a field after the object exists.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

public class GetCategory {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<Category> category;

        public List<Category> getCategory() { return category; }
    }

    public static class Category {
        private int id;
        private String shorten;

        public int getId() { return id; }
        public String getShorten() { return shorten; }
    }
}
