/*
 * Wraps a data list of SowPicBean entries, each carrying four string fields (pic, cateid, tid,
 * link_url) read and written through plain accessors; nothing here validates, converts or copies
 * the values or the list, so callers get back exactly what was set, including null.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

public class GetPostlistBanner {
    List<SowPicBean> data;

    public List<SowPicBean> getData() {
        return data;
    }

    public void setData(List<SowPicBean> data) {
        this.data = data;
    }

    /**
     * Every value is kept as a String, cateid and tid included, so any caller that needs a number
     * has to parse it itself and handle non-numeric or null values.
     */
    public static class SowPicBean {

        String pic;
        String cateid;
        String tid;
        String link_url;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }
    }
}
