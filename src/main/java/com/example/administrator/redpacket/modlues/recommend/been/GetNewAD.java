/*
 * Parsed ad list in which each NewAD carries an ad code and a link. It is read-only, and data
 * stays null unless set.
 */
package com.example.administrator.redpacket.modlues.recommend.been;

import java.util.List;

public class GetNewAD {
    private List<NewAD> data;

    public List<NewAD> getData() { return data; }

    public static class NewAD {
        private String ad_code;
        private String ad_link;

        public String getAd_code() { return ad_code; }
        public String getAd_link() { return ad_link; }
    }
}
