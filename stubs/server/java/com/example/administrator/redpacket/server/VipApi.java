package com.example.administrator.redpacket.server;

import java.util.List;
import java.util.Map;

/**
 * api/vip: the VIP plans (data.json "vip_prices": cateid, name, promote, amount, days) and buying
 * one; once paid the user is VIP ("is_vip" "1") until "expire" (unix seconds), extended by the plan.
 */
public class VipApi extends Api {
    VipApi() {
        on(r -> ok(db.data.get("vip_prices")), "api/vip/price.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> plan = null;
            for (Object o : (List<?>) db.data.get("vip_prices")) {
                if (String.valueOf(((Map<?, ?>) o).get("cateid")).equals(r.p("cateid"))) plan = Store.row("days", ((Map<?, ?>) o).get("days"), "promote", ((Map<?, ?>) o).get("promote"));
            }
            if (plan == null) throw new Fail(1, "请选择会员套餐");
            long days = (long) Store.num(plan.get("days"));
            return Pay.charge(db, u, r.p("pay_code", ""), r.p("paypwd"), Store.num(plan.get("promote")), "购买会员", 6, sn -> {
                long from = Math.max(System.currentTimeMillis() / 1000, (long) Store.num(u.get("expire")));
                u.put("is_vip", "1");
                u.put("expire", from + days * 86400);
            });
        }, "Api/Vip/pay.html");
    }

    /** A VIP whose membership has not expired. */
    static boolean isVip(Map<String, Object> u) {
        return "1".equals(String.valueOf(u.get("is_vip"))) && Store.num(u.get("expire")) > System.currentTimeMillis() / 1000;
    }
}
