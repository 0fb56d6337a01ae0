package cn.qqtheme.framework.entity;

import java.util.List;

/** Replacement for AndroidPicker's City (not served). */
public class City extends Area {
    private List<County> counties;

    public List<County> getCounties() { return counties; }

    public void setCounties(List<County> counties) { this.counties = counties; }
}
