package com.example.administrator.redpacket.server;

import java.util.Map;

/** Api/Pay: whether an Alipay/WeChat order (table "orders" of {@link Pay}) has been paid: "1" or "0". */
public class PayApi extends Api {
    PayApi() {
        on(r -> {
            Map<String, Object> o = db.find("orders", "order_sn", need(r, "out_trade_no", "参数错误"));
            return ok(o != null && "1".equals(String.valueOf(o.get("status"))) ? "1" : "0");
        }, "Api/Pay/checkPay.html");
    }
}
