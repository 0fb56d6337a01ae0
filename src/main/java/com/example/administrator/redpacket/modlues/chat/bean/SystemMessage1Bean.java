package com.example.administrator.redpacket.modlues.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Wraps a DataBean that a multi-type list adapter can show. The adapter reads type through
 * getItemType to choose each row's layout.
 */
public class SystemMessage1Bean {

    public static class DataBean implements MultiItemEntity {
        private String title;
        private String note;
        private String avatar;
        private String isfriend;
        private String long_date;
        private String short_date;
        /**
         * Defaults to 0 when never set, which the item-type codes treat as a friend request.
         */
        private int type;
        public String getTitle() { return title; }
        public String getNote() { return note; }
        public String getAvatar() { return avatar; }
        public String getIsfriend() { return isfriend; }
        public String getLong_date() { return long_date; }
        public String getShort_date() { return short_date; }
        /** 0 = friend request, 1 = recommendation, 2 = plain notice. */
        @Override
        public int getItemType() { return type; }
    }
}
