/*
 * Holds a response listing id and name pairs, with setters on both so entries can be built or
 * edited locally.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetNameID {
    private List<NameID> data;

    public List<NameID> getData() {
        return data;
    }

    public static class NameID {
        /**
         * An int id, so an unset entry reads as 0.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
