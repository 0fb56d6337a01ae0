/*
 * A group member row. uid, user_type and role are read-only, while nickname, headimg, forbid and
 * select have setters, so a list can update a member in place. select starts false, and forbid is
 * text rather than a boolean.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class MemberBean {
    private String uid;
    private String nickname;
    private String headimg;
    private String user_type;
    private String role;
    private String forbid;
    private boolean select;
    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHeadimg() { return headimg; }
    public void setHeadimg(String headimg) { this.headimg = headimg; }
    public String getUser_type() { return user_type; }
    public String getRole() { return role; }
    public String getForbid() { return forbid; }
    public void setForbid(String forbid) { this.forbid = forbid; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
