/*
 * Wraps the GroupBean list under data; it is null when the reply has none.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class GetGroupBean {
    private List<GroupBean> data;
    public List<GroupBean> getData() { return data; }
}
