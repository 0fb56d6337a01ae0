/*
 * Three read-only strings; GroupItemAdapter binds qname as the row text and loads headimg with
 * Glide as the row image.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/** A group of api/qun/myLists.html. */
public class GroupBean {
    private String qid;
    private String qname;
    private String headimg;
    public String getQid() { return qid; }
    public String getQname() { return qname; }
    public String getHeadimg() { return headimg; }
}
