/*
 * Model of the ads list reply: data holds the ads, each with a picture and a link, read through
 * getters only.
 */
package com.example.administrator.redpacket.modlues.ad_recommend;

import java.util.List;

public class GetAdRecommendBean {
    private List<AdRecommendBean> data;

    public List<AdRecommendBean> getData() { return data; }

    public static class AdRecommendBean {
        private String pic;
        private String link;

        public String getPic() { return pic; }
        public String getLink() { return link; }
    }
}
