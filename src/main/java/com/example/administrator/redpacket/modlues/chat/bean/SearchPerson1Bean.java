/*
 * Read-only holder for one person found by a search: uid, nickname, avatar, age, sign and
 * user_type, each a String exposed by a getter only, age included.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class SearchPerson1Bean {
    private String uid;
    private String nickname;
    private String avatar;
    private String age;
    private String sign;
    private String user_type;
    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getAge() { return age; }
    public String getSign() { return sign; }
    public String getUser_type() { return user_type; }
}
