package com.example.administrator.redpacket.server;

import java.util.Map;

/** Api/Pay: whether an Alipay/WeChat order (table "orders", see Pay) has been paid: data "1" or "0". */
public class PayApi extends Api {
    PayApi() {
        on(r -> {
            Map<String, Object> o = db.find("orders", "order_sn", r.p("out_trade_no"));
            if (o == null) throw new Fail(1, "订单不存在");
            return ok("1".equals(o.get("status")) ? "1" : "0");
        }, "Api/Pay/checkPay.html");
    }
}
