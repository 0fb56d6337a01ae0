package com.example.administrator.redpacket.widget;

/**
 * Tells StickyItemDecorationForFootmark where groups start and what their header reads.
 */
public interface ISticky {
    boolean isFirstPosition(int position);

    String getGroupTitle(int position);
}
