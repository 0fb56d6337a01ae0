/*
 * Holds one ranking row, with index, money, town, nickname and avatar all stored as strings; as
 * text, index "10" sorts before "2".
 */
package com.example.administrator.redpacket.modlues.kandian.bean;

public class CityRank {
    private String index;
    private String money;
    private String town;
    private String nickname;
    private String avatar;

    public String getIndex() { return index; }
    public String getMoney() { return money; }
    public String getTown() { return town; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
}
