package com.example.administrator.redpacket.server;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The app's start: the current version for the update check (and its package file), the region of
 * a position and the "finish your business card" prompt; the red packet an
 * order paid for (getPaperId: "orders" row with status "1" and its paper_id, or the "chat_papers" row of that order).
 */
public class IndexApi extends Api {
    IndexApi() {
        on(r -> {
            Map<?, ?> v = (Map<?, ?>) db.data.get("version");
            return ok(map("num", (int) Store.num(v.get("num")), "android_down_url", v.get("android_down_url")));
        }, "Api/Index/download.html");
        on(r -> new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(("package of version " + (int) Store.num(((Map<?, ?>) db.data.get("version")).get("num")))
                        .getBytes(StandardCharsets.UTF_8))), "download/app.apk");
        on(r -> {
            Map<String, Object> t = RegionApi.nearest(db, r.d("lat", 0), r.d("lng", 0));
            Map<String, Object> c = RegionApi.region(db, t.get("pid"));
            return ok(map("province_id", c.get("pid"), "city_id", c.get("id"), "town_id", t.get("id"),
                    "province", RegionApi.name(db, c.get("pid")), "city", c.get("name"), "district", t.get("name")));
        }, "Api/Index/getCurrentTownid.html");
        on(r -> {
            Map<String, Object> o = db.find("orders", "order_sn", r.p("ordersn"));
            Map<String, Object> p = db.find("chat_papers", "order_sn", r.p("ordersn"));
            Object id = o == null ? null : o.get("paper_id") != null ? o.get("paper_id") : p == null ? null : p.get("id");
            if (!"1".equals(String.valueOf(o == null ? null : o.get("status"))) || id == null) return fail(1, "未支付");
            return ok(String.valueOf(id));
        }, "api/Index/api/Index/getPaperId.html.html");
        on(r -> {
            // called with an empty token too; its reply is read into a bean whose data is an object
            Map<String, Object> u = db.user(r.p("token"));
            if (u == null) return map("code", 1, "msg", "请先登录", "data", null);
            Object uid = u.get("uid");
            int need = db.find("cards", "uid", uid) == null ? 1 : db.find("card_intro", "uid", uid) == null ? 2
                    : db.find("card_banners", "uid", uid) == null ? 3 : 0;
            return ok(map("need", need));
        }, "v_1_0_1/Business_Card/perfect.html");
        on(r -> ok(((java.util.Map<?, ?>) db.data.get("options")).get(r.p("type", ""))), "api/index/getOption.html");
        on(r -> {
            // A web page's title and icon: the stand-in can't fetch the page, so it names the site by its host.
            java.net.URI u = java.net.URI.create(need(r, "url", "请输入链接"));
            return ok(map("title", u.getHost(), "logo", u.getScheme() + "://" + u.getHost() + "/favicon.ico"));
        }, "api/index/getWebTileAndLogo.html");
    }
}
