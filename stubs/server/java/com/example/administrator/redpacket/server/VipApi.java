/*
 * Serves stored VIP lists and sells a plan via Pay.charge. Its callback extends vip_end by the
 * plan's days from the later of now and the current end, and recomputes expire in days.
 */
package com.example.administrator.redpacket.server;

import java.util.List;
import java.util.Map;

/**
 * Api/Vip (api/vip, v_1_0_1/vip): VIP plans and privileges, one privilege's text (data.json
 * "vip_prices", "vip_privileges", "vip_privilege_page") and buying a plan: by balance with the pay password it
 * makes the user VIP for the plan's days (added to a running membership); Alipay/WeChat stay unpaid.
 */
public class VipApi extends Api {
    VipApi() {
        on(r -> ok(db.data.get("vip_privileges")), "Api/Vip/Privilege_index.html");
        on(r -> ok(db.data.get("vip_privilege_page")), "v_1_0_1/vip/Privilege.html");
        on(r -> {
            for (Map<String, Object> p : (List<Map<String, Object>>) db.data.get("vip_privileges")) {
                if (String.valueOf(p.get("id")).equals(r.p("id"))) return ok(map("message", "<p>" + p.get("intro") + "</p>"));
            }
            throw new Fail(1, "特权不存在");
        }, "Api/Vip/Privilege_read.html");
        on(r -> ok(db.data.get("vip_prices")), "api/vip/price.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> plan = null;
            for (Map<String, Object> p : plans()) if (String.valueOf(p.get("cateid")).equals(r.p("cateid"))) plan = p;
            if (plan == null) throw new Fail(1, "请选择会员套餐");
            String how = r.p("pay_code", "");
            if (!"balance".equals(how) && !"alipay".equals(how) && !"weixin".equals(how)) throw new Fail(1, "请选择支付方式");
            long days = (long) Store.num(plan.get("days"));
            Object res = Pay.charge(db, u, how, r.p("paypwd"), Store.num(plan.get("promote")), "购买会员-" + plan.get("name"), 6, sn -> {
                long now = System.currentTimeMillis() / 1000;
                long end = Math.max(now, (long) Store.num(u.get("vip_end"))) + days * 86400;
                u.put("vip_end", end);
                u.put("is_vip", "1");
                u.put("expire", (int) ((end - now) / 86400));
            });
            if ("balance".equals(how)) ((Map<String, Object>) res).put("msg", "会员开通成功");
            return res;
        }, "Api/Vip/pay.html");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> plans() {
        return (List<Map<String, Object>>) db.data.get("vip_prices");
    }
}
