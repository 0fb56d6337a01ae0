/*
 * Holds a response listing key and value string pairs, each with a boolean select flag; every
 * field has a setter, so entries can also be built or edited locally.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetKeyValue {
    private List<KeyValue> data;

    public List<KeyValue> getData() {
        return data;
    }

    public static class KeyValue {
        private String key;
        private String value;
        private boolean select;

        /**
         * Declaring the three-argument constructor removes the implicit no-argument one, so this
         * keeps new KeyValue() possible; the fields then start as null, null and false.
         */
        public KeyValue() {
        }

        public KeyValue(String key, String value, boolean select) {
            this.key = key;
            this.value = value;
            this.select = select;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
