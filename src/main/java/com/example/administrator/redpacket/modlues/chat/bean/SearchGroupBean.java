/*
 * Read-only holder for one group found by a search: its id, names, head image, nums, and
 * description, each a String exposed by a getter only.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class SearchGroupBean {
    private String qid;
    private String qname;
    private String cname;
    private String headimg;
    private String nums;
    private String descript;
    public String getQid() { return qid; }
    public String getQname() { return qname; }
    public String getCname() { return cname; }
    public String getHeadimg() { return headimg; }
    public String getNums() { return nums; }
    public String getDescript() { return descript; }
}
