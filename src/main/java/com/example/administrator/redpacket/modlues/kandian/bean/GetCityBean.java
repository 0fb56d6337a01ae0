package com.example.administrator.redpacket.modlues.kandian.bean;

import java.util.List;

/**
 * Wraps a list of CityBean entries, each with a town id, area name, price and is_buy flag.
 */
public class GetCityBean {
    private List<CityBean> data;

    public List<CityBean> getData() { return data; }

    public static class CityBean {
        private String town_id;
        private String area_name;
        private String price;
        /**
         * is_buy is a string, not a boolean, so test it by comparing values.
         */
        private String is_buy;

        public String getTown_id() { return town_id; }
        public String getArea_name() { return area_name; }
        public String getPrice() { return price; }
        public String getIs_buy() { return is_buy; }
    }
}
