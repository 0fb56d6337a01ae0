/*
 * Holds one recommended item. eurl and title can be read and written, but litpic and total have
 * only setters, so their values cannot be read back through this class.
 */
package com.example.administrator.redpacket.modlues.recommend.been;

public class RecommendInfo {
    private String eurl;
    private String litpic;
    private String title;
    private String total;

    public String getEurl() { return eurl; }
    public void setEurl(String eurl) { this.eurl = eurl; }
    public void setLitpic(String litpic) { this.litpic = litpic; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setTotal(String total) { this.total = total; }
}
