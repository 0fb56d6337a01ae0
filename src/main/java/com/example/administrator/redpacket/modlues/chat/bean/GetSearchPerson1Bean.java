/*
 * Wraps a data list of SearchPerson1Bean; it is null when absent.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class GetSearchPerson1Bean {
    private List<SearchPerson1Bean> data;
    public List<SearchPerson1Bean> getData() { return data; }
}
