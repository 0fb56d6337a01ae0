/*
 * A titled notice row with content text, a newCount string that has to be parsed before use as a
 * number, and an int image. It inherits itemType from MessageBean, whose int field starts at 0
 * until setItemType is called.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/** A notice row of the conversation list (type 1), e.g. the system messages. */
public class Message1Bean extends MessageBean {
    private String title;
    private String content;
    private String newCount;
    private int image;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getNewCount() { return newCount; }
    public void setNewCount(String newCount) { this.newCount = newCount; }
    public int getImage() { return image; }
    public void setImage(int image) { this.image = image; }
}
