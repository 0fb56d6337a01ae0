/*
 * Holds a response whose data is a list of named groups, each holding a list of FootMark records
 * about a person: ids, type, real name, avatar, position, duty, company and name. Besides the
 * parsed strings, FootMark carries two booleans with setters that are changed locally. Name is the
 * only parsed field that has a setter.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetFootMark {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    // One group of footmarks; MyFootmarkActivity flattens the groups.
    public static class DataBean {
        private String name;
        private List<FootMark> lists;

        public String getName() {
            return name;
        }

        public List<FootMark> getLists() {
            return lists;
        }
    }

    public static class FootMark {
        private String id;
        private String uid;
        private String type;
        private String truename;
        private String avatar;
        private String position;
        private String duty;
        private String company_cname;
        private String name;
        // Local list state: marked for deletion / delete boxes shown.
        private boolean delete;
        /**
         * Starts false, like delete; setOpen changes one record at a time, so showing the boxes
         * for a whole list means setting it on every record.
         */
        private boolean open;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getType() {
            return type;
        }

        public String getTruename() {
            return truename;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPosition() {
            return position;
        }

        public String getDuty() {
            return duty;
        }

        public String getCompany_cname() {
            return company_cname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }
    }
}
