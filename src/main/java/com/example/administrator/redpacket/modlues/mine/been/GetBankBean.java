package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetBankBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    // A card of the list, as MyBankActivity and WithdrawActivity show it.
    public static class DataBean extends MyBankBean {
    }
}
