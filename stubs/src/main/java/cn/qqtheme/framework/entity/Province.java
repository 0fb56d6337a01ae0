package cn.qqtheme.framework.entity;

import java.util.List;

/** Replacement for AndroidPicker's Province (not served). */
public class Province extends Area {
    private List<City> cities;

    public List<City> getCities() { return cities; }

    public void setCities(List<City> cities) { this.cities = cities; }
}
