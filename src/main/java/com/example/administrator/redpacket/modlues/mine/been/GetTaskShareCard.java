/*
 * Holds a list of card entries with ids, person and company details, type, balance, counters and
 * timestamps, plus two local flags. The delete and open flags have setters so a list screen can
 * track per-row UI state on the same objects.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetTaskShareCard {
    /**
     * Null until assigned; callers must check before iterating.
     */
    private List<ShareCard> data;

    public List<ShareCard> getData() {
        return data;
    }

    /**
     * Shares its simple name with GetShareCard.ShareCard but has extra fields such as id, uid,
     * username, balance, times and ctime. Imports decide which class a reference means.
     */
    public static class ShareCard {
        private String id;
        private String uid;
        private String avatar;
        private String truename;
        private String username;
        private String position;
        private String company_cname;
        private String type;
        /**
         * Every response value here, including balance, times and view, is a string, so numeric
         * use requires parsing.
         */
        private String balance;
        private String times;
        private String view;
        private String ctime;
        private String date;
        private String time;
        /**
         * Both delete and open start false on every new object, and each is changed only through
         * its own setter.
         */
        private boolean delete;
        private boolean open;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTruename() {
            return truename;
        }

        public String getUsername() {
            return username;
        }

        public String getPosition() {
            return position;
        }

        public String getCompany_cname() {
            return company_cname;
        }

        public String getType() {
            return type;
        }

        public String getBalance() {
            return balance;
        }

        public String getTimes() {
            return times;
        }

        public String getView() {
            return view;
        }

        public String getCtime() {
            return ctime;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public boolean isDelete() {
            return delete;
        }

        /**
         * Flips the flag on this object only; any adapter showing it must be refreshed separately.
         */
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
