/*
 * Holds a response whose data carries two lists, marry and revenue, of the same key and value
 * string pairs.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetPersonCatery {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PersonCatery> marry;
        private List<PersonCatery> revenue;

        public List<PersonCatery> getMarry() {
            return marry;
        }

        public List<PersonCatery> getRevenue() {
            return revenue;
        }
    }

    /**
     * Shared by both lists, so it is the list, not the entry, that tells which group a pair
     * belongs to.
     */
    public static class PersonCatery {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
