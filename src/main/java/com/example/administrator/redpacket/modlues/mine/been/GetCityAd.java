/*
 * Keeps one city ad in CityAd: title, category name, add time, link, start and end times, and
 * picture, all strings.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class GetCityAd {

    public static class CityAd {
        private String title;
        private String cate_name;
        private String atime;
        private String link_url;
        /**
         * stime, etime and atime are raw strings, so parse them before comparing times.
         */
        private String stime;
        private String etime;
        private String pic;

        public String getTitle() {
            return title;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getAtime() {
            return atime;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getStime() {
            return stime;
        }

        public String getEtime() {
            return etime;
        }

        public String getPic() {
            return pic;
        }
    }
}
