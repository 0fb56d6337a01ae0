package com.example.administrator.redpacket.server;

import java.util.List;
import java.util.Map;

/** Vip: the VIP plans of data.json "vip_prices" and buying one (users.is_vip = "1", users.expire extended). */
public class VipApi extends Api {
    static final int PAY_TYPE = 30;

    VipApi() {
        on(r -> ok(plans()), "api/vip/price.html");
        on(r -> {
            Map<String, Object> u = me(r), plan = null;
            for (Map<String, Object> p : plans()) if (String.valueOf(p.get("cateid")).equals(r.p("cateid"))) plan = p;
            if (plan == null) throw new Fail(1, "请选择套餐");
            long days = 30L * (int) Store.num(plan.get("months"));
            return Pay.charge(db, u, r.p("pay_code", ""), r.p("paypwd"), Store.num(plan.get("promote")), "开通会员" + plan.get("name"), PAY_TYPE, sn -> {
                long from = Math.max((long) Store.num(u.get("expire")), System.currentTimeMillis() / 1000);
                u.put("is_vip", "1");
                u.put("expire", from + days * 86400);
            });
        }, "Api/Vip/pay.html");
    }

    private List<Map<String, Object>> plans() {
        return (List<Map<String, Object>>) db.data.get("vip_prices");
    }
}
