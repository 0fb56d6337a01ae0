package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/Cityowner and api/Userregion: city-owner (城主) seats, one per district (price: data.json
 * regions' owner_price; the batch: "cityowner"), bought by balance, Alipay or WeChat; an owner is
 * a row of "city_owner" (town_id, uid, order_sn, dateline).
 */
public class CityownerApi extends Api {
    @SuppressWarnings("unchecked")
    CityownerApi() {
        on(r -> {
            Map<String, Object> o = db.find("city_owner", "town_id", r.p("town_id"));
            if (o == null) return fail(1, "该区县暂无城主");
            Map<String, Object> u = db.userById(o.get("uid"));
            return ok(map("uid", u.get("uid"), "nickname", u.get("nickname"), "avatar", u.get("avatarurl")));
        }, "api/Cityowner/owner_info.html");
        on(r -> {
            Map<String, Object> c = (Map<String, Object>) db.data.get("cityowner");
            int quota = (int) Store.num(c.get("quota"));
            return ok(map("desc", c.get("desc"), "quota", String.valueOf(quota),
                    "overplus", String.valueOf(Math.max(0, quota - db.table("city_owner").size()))));
        }, "Api/Cityowner/buy_desc.html");
        on(r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : RegionApi.regions(db)) {
                if (!g.get("pid").equals(r.p("city_id"))) continue;
                list.add(map("town_id", g.get("id"), "area_name", g.get("area_name"), "price", g.get("owner_price"),
                        "is_buy", db.find("city_owner", "town_id", g.get("id")) == null ? "0" : "1"));
            }
            return ok(list);
        }, "Api/Cityowner/price.html");
        on(r -> {
            Map<String, Object> me = me(r), town = RegionApi.region(db, r.p("town_id"));
            if (town == null || town.get("owner_price") == null) throw new Fail(1, "区县不存在");
            if (db.find("city_owner", "town_id", town.get("id")) != null) throw new Fail(1, "该区县已有城主");
            String how = r.p("pay_code", "");
            if (!how.equals("balance") && !how.equals("alipay") && !how.equals("weixin")) throw new Fail(1, "请选择支付方式");
            return Pay.charge(db, me, how, r.p("paypwd"), Store.num(town.get("owner_price")), "购买城主-" + town.get("area_name"), 8,
                    sn -> db.insert("city_owner", "town_id", town.get("id"), "uid", me.get("uid"), "order_sn", sn, "dateline", now()));
        }, "api/Userregion/pay.html");
    }
}
