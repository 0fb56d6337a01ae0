/*
 * Wraps a list of City rows under data; it is null when absent.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class GetCity {
    private List<City> data;
    public List<City> getData() { return data; }
}
