/*
 * Holds a list of discount entries parsed from a response, each with owner, amounts, validity
 * window and status, plus a local selection flag. Callers read everything through getters; only
 * state and select can be changed afterwards.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.ArrayList;

public class GetSaleDisaccout {
    /**
     * Stays null until something assigns it, so callers must check for null before iterating.
     */
    private ArrayList<SaleDisaccout> data;

    public ArrayList<SaleDisaccout> getData() {
        return data;
    }

    /**
     * One entry in the list. Amount-like fields such as discount, full, total and balance are kept
     * as strings, so any arithmetic needs parsing by the caller, and that parsing can fail on
     * non-numeric text.
     */
    public static class SaleDisaccout {
        private String id;
        private String username;
        private String header;
        private String discount;
        private String full;
        private String remark;
        private String start_time;
        private String end_time;
        private String total;
        private String balance;
        private String enable;
        private String state;
        private boolean select;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getHeader() {
            return header;
        }

        public String getDiscount() {
            return discount;
        }

        public String getFull() {
            return full;
        }

        public String getRemark() {
            return remark;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getTotal() {
            return total;
        }

        public String getBalance() {
            return balance;
        }

        public String getEnable() {
            return enable;
        }

        public String getState() {
            return state;
        }

        /**
         * state is the only response field with a setter, so a screen can change an entry's status
         * locally without reloading the list.
         */
        public void setState(String state) {
            this.state = state;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * select starts false for every new entry and is toggled through this setter; nothing here
         * resets the other entries.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
