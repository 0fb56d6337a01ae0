/*
 * Holds two lists of More1ItemInfo.DataBean entries, noguanzhu and guanzhu, each stored and
 * returned as given through plain getters and setters, with no copying or null checks.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 关注
 */
public class AttentionInfo {
    private List<More1ItemInfo.DataBean> noguanzhu;
    private List<More1ItemInfo.DataBean> guanzhu;

    public List<More1ItemInfo.DataBean> getNoguanzhu() {
        return noguanzhu;
    }

    public void setNoguanzhu(List<More1ItemInfo.DataBean> noguanzhu) {
        this.noguanzhu = noguanzhu;
    }

    public List<More1ItemInfo.DataBean> getGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(List<More1ItemInfo.DataBean> guanzhu) {
        this.guanzhu = guanzhu;
    }
}
