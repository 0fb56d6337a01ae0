package com.example.administrator.redpacket.server;

/** Api/Pay: whether an order is paid ("1"): a paid order, or money that Pay moved under its number. */
public class PayApi extends Api {
    PayApi() {
        on(r -> {
            String sn = need(r, "out_trade_no", "参数错误");
            boolean paid = db.find("orders", "order_sn", sn, "status", "1") != null || db.find("money_log", "order_sn", sn) != null;
            return ok(paid ? "1" : "0");
        }, "Api/Pay/checkPay.html");
    }
}
