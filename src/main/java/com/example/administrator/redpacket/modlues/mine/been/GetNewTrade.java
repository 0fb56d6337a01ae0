/*
 * Holds a response listing trade entries that form a tree: each entry may hold an ArrayList of
 * child entries of the same type. Entries are Serializable, and so is ArrayList, so a whole
 * subtree can be passed as one serialized value. Each entry also has two separate boolean flags,
 * select and selected, both with setters.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetNewTrade {
    private ArrayList<NewTradeBean> data;

    public ArrayList<NewTradeBean> getData() {
        return data;
    }

    public static class NewTradeBean implements Serializable {
        private String id;
        private String cname;
        private String service;
        private ArrayList<NewTradeBean> child;
        private boolean select;
        private boolean selected;

        /** Keeps the list itself (callers fill it afterwards); every caller passes an ArrayList. */
        public void setChild(List<NewTradeBean> child) {
            // An unchecked cast: a List that is not an ArrayList throws ClassCastException here,
            // while null passes through unchanged.
            this.child = (ArrayList<NewTradeBean>) child;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getService() {
            return service;
        }

        public ArrayList<NewTradeBean> getChild() {
            return child;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
