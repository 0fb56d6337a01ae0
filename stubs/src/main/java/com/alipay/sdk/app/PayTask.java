package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Alipay pay service: no payment is made; every order comes back cancelled (6001). */
public class PayTask {
    /** Set by test code only: the next orders answer paid (9000). The app never sets it. */
    public static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real SDK and answers the keys resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", paidForTests ? "9000" : "6001");
        m.put("memo", paidForTests ? "" : "用户中途取消");
        m.put("result", paidForTests ? orderInfo : "");
        return m;
    }
}
