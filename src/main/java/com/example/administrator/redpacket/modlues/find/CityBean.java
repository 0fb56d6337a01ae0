package com.example.administrator.redpacket.modlues.find;

/** A city of the picker list, with the initial letter it is grouped under. */
public class CityBean {
    private String name;
    private String type;

    public CityBean(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }
    public String getType() { return type; }
}
