/*
 * Holds one payment option row with an int icon, a name, a selected flag and an enoughMoney flag,
 * all mutable through setters.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class PayTypeBean {
    /**
     * An int rather than a string, so it holds a numeric value chosen by the caller, not an image
     * address.
     */
    private int icon;
    private String name;
    private boolean selected;
    /**
     * Starts true, so an option counts as affordable until a caller explicitly sets it false.
     */
    private boolean enoughMoney = true;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnoughMoney() {
        return enoughMoney;
    }

    public void setEnoughMoney(boolean enoughMoney) {
        this.enoughMoney = enoughMoney;
    }
}
