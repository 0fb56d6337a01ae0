/*
 * Holds one message item as ten string fields: author names and id, comment, two dateline values,
 * three short ids and the message text. Each field is written through its own setter, and the
 * class defines no getters.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class MessageItemInfo {
    /**
     * Every field is a String, including authorid and the dateline values, so setters store text
     * as given with no parsing or validation.
     */
    private String author;
    private String authored;
    private String authorid;
    private String comment;
    private String dateline;
    private String datelineed;
    private String fid;
    private String pid;
    private String tid;
    private String message;

    /**
     * Each setter replaces its field outright and accepts null.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthored(String authored) {
        this.authored = authored;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setDatelineed(String datelineed) {
        this.datelineed = datelineed;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
