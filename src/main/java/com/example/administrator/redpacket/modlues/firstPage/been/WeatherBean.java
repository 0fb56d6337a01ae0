/*
 * Pairs a string code with one weather record holding an image, current temperature, weather text,
 * town and cityid.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

public class WeatherBean {
    private String code;
    private DataBean data;

    public String getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String img;
        /**
         * now_temp is a string, so parse it before doing any arithmetic or comparison with it.
         */
        private String now_temp;
        private String weather;
        private String town;
        private String cityid;

        public String getImg() { return img; }
        public String getNow_temp() { return now_temp; }
        public String getWeather() { return weather; }
        public String getTown() { return town; }
        public String getCityid() { return cityid; }
    }
}
