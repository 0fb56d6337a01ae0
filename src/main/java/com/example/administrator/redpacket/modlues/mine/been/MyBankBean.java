/*
 * Holds one bank card entry with id, bank name, pictures, card_no and username, all strings read
 * through getters. Because card_no is a string, leading zeros and formatting are kept exactly.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class MyBankBean {
    private String id;
    private String bank_name;
    private String bank_pic;
    private String bank_bg;
    private String card_no;
    private String username;

    public String getId() {
        return id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_pic() {
        return bank_pic;
    }

    public String getBank_bg() {
        return bank_bg;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getUsername() {
        return username;
    }
}
