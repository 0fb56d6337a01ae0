/*
 * Pairs an int code with a list of bank card records holding ids, bank name and picture, card type
 * and card number.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class BankCardResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int cateid;
        private String bank_name;
        private String bank_pic;
        private String cardtype;
        /**
         * card_no is a string, so leading zeros and long digit runs survive; "0123" stays "0123"
         * where an int would drop the zero.
         */
        private String card_no;

        public int getId() {
            return id;
        }

        public int getCateid() {
            return cateid;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_pic() {
            return bank_pic;
        }

        public String getCardtype() {
            return cardtype;
        }

        public String getCard_no() {
            return card_no;
        }
    }
}
