package com.example.administrator.redpacket.server;

import java.util.List;
import java.util.Map;

/**
 * api/vip: the VIP plans (data.json "vip_prices": cateid, name, promote, amount, days) and buying
 * one; once paid the user is VIP ("is_vip" "1") for "expire" more days, extended by the plan.
 */
public class VipApi extends Api {
    VipApi() {
        on(r -> ok(db.data.get("vip_prices")), "api/vip/price.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<?, ?> plan = null;
            for (Object o : (List<?>) db.data.get("vip_prices")) {
                if (String.valueOf(((Map<?, ?>) o).get("cateid")).equals(r.p("cateid"))) plan = (Map<?, ?>) o;
            }
            if (plan == null) throw new Fail(1, "请选择会员套餐");
            int days = (int) Store.num(plan.get("days"));
            return Pay.charge(db, u, r.p("pay_code", ""), r.p("paypwd"), Store.num(plan.get("promote")), "购买会员", 6, sn -> {
                u.put("expire", (RedpaperApi.isVip(u) ? (int) Store.num(u.get("expire")) : 0) + days);
                u.put("is_vip", "1");
            });
        }, "Api/Vip/pay.html");
    }
}
