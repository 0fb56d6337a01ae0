package com.example.administrator.redpacket.server;

import java.util.Map;

/**
 * The app's start: the current version for the update check, the unread-message flag and the
 * "finish your business card" prompt; the region of a place (getCurrentTownid); the red packet an
 * order paid for (getPaperId: "orders" row with status "1" and its paper_id).
 */
public class IndexApi extends Api {
    IndexApi() {
        on(r -> ok(db.data.get("version")), "Api/Index/download.html");
        on(r -> {
            Map<String, Object> t = RegionApi.nearest(db, r.d("lat", 0), r.d("lng", 0));
            Map<String, Object> c = RegionApi.region(db, t.get("pid"));
            return ok(map("province_id", c.get("pid"), "city_id", c.get("id"), "town_id", t.get("id"),
                    "province", RegionApi.name(db, c.get("pid")), "city", c.get("name"), "district", t.get("name")));
        }, "Api/Index/getCurrentTownid.html");
        on(r -> {
            Map<String, Object> o = db.find("orders", "order_sn", r.p("ordersn"));
            if (o == null || !"1".equals(String.valueOf(o.get("status"))) || o.get("paper_id") == null) return fail(1, "未支付");
            return ok(String.valueOf(o.get("paper_id")));
        }, "api/Index/api/Index/getPaperId.html.html");
    }
}
