/*
 * Holds one money record with id, atime, money, msg and pic strings, read only through getters;
 * money stays text and needs parsing for arithmetic.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class MoneyDetailBean {
    private String id;
    private String atime;
    private String money;
    private String msg;
    private String pic;

    public String getId() {
        return id;
    }

    public String getAtime() {
        return atime;
    }

    public String getMoney() {
        return money;
    }

    public String getMsg() {
        return msg;
    }

    public String getPic() {
        return pic;
    }
}
