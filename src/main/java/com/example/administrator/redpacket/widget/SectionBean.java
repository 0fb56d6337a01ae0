package com.example.administrator.redpacket.widget;

/**
 * Row tag of the friend list: whether the row starts and/or ends its letter group.
 */
public class SectionBean {
    private boolean groupStart;
    private boolean groupEnd;

    public boolean isGroupStart() {
        return groupStart;
    }

    public void setGroupStart(boolean groupStart) {
        this.groupStart = groupStart;
    }

    public boolean isGroupEnd() {
        return groupEnd;
    }

    public void setGroupEnd(boolean groupEnd) {
        this.groupEnd = groupEnd;
    }
}
