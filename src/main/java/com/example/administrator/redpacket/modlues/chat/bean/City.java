package com.example.administrator.redpacket.modlues.chat.bean;

/** A region row of api/region/getSubData.html. */
public class City {
    private String id;
    private String city;
    public String getId() { return id; }
    public String getCity() { return city; }
}
