/*
 * Holds a response listing departments, each an integer id paired with a name.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetDepartment {
    private List<Department> data;

    public List<Department> getData() {
        return data;
    }

    public static class Department {
        private int id;
        private String name;

        /**
         * Builds a department directly from an id and a name; nothing is checked, so a null name
         * is stored unchanged.
         */
        public Department(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
