/*
 * Pairs a title string with a content string, set in the constructor and changeable through the
 * setters.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

public class GroupItem {

    private String Title;
    private String Content;
    public GroupItem(String title_,String content_){
        Title=title_;
        Content=content_;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    @Override
    public String toString() {
        // For title "a" and content "b" this yields Title=a;Content=b. A null field prints as
        // null.
        return "Title="+Title
                + ";Content="+Content;
    }
}
