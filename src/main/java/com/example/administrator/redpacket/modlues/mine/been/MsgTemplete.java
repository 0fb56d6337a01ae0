/*
 * Holds one template with an int smstpl_id, a name, content text and a local select flag that
 * starts false.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class MsgTemplete {
    private int smstpl_id;
    private String cname;
    private String content;
    private boolean select;

    public int getSmstpl_id() {
        return smstpl_id;
    }

    public String getCname() {
        return cname;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes only this object's flag; any other template that is selected stays selected unless
     * the caller clears it.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
