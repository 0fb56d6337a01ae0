package com.example.administrator.redpacket.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The app's start: the current version for the update check (and its package file), the region of
 * a position and the "finish your business card" prompt; the red packet an order paid for
 * (getPaperId: "orders" row with status "1" and its paper_id, or the "chat_papers" row of that
 * order). The Home tab's part: the same-city ads of its city (data.json "city_ads"), the category
 * tabs (data.json "categories") and random coupons of merchants (see CouponApi).
 */
public class IndexApi extends Api {
    @SuppressWarnings("unchecked")
    IndexApi() {
        on(r -> {
            Map<?, ?> v = (Map<?, ?>) db.data.get("version");
            return ok(map("num", (int) Store.num(v.get("num")), "android_down_url", v.get("android_down_url")));
        }, "Api/Index/download.html");
        on(r -> new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(("package of version " + (int) Store.num(((Map<?, ?>) db.data.get("version")).get("num")))
                        .getBytes(StandardCharsets.UTF_8))), "download/app.apk");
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
        on(r -> {
            // A web page's title and icon: the stand-in can't fetch the page, so it names the site by its host.
            java.net.URI u = java.net.URI.create(need(r, "url", "请输入链接"));
            return ok(map("title", u.getHost(), "logo", u.getScheme() + "://" + u.getHost() + "/favicon.ico"));
        }, "api/index/getWebTileAndLogo.html");
        on(r -> {
            Map<String, Object> town = RegionApi.townOrFail(db, r);
            Map<String, Object> city = RegionApi.parent(db, town), province = RegionApi.parent(db, city);
            return ok(map("province_id", province.get("id"), "city_id", city.get("id"), "town_id", town.get("id"),
                    "province", province.get("area_name"), "city", city.get("area_name"), "district", town.get("area_name")));
        }, "Api/Index/getCurrentTownid.html");
        on(r -> {
            Map<String, Object> town = RegionApi.town(db, r);
            List<Object> list = new ArrayList<>();
            Object city = town == null ? null : town.get("pid");
            for (Map<String, Object> ad : (List<Map<String, Object>>) db.data.get("city_ads")) {
                if (ad.get("city_id").equals(city)) list.add(map("pic", ad.get("pic"), "link", ad.get("link")));
            }
            return ok(page(list, r.i("page", 1), 10));
        }, "api/index/cityads.html");
        on(r -> ok(map("category", db.data.get("categories"))), "v_1_0_1/index/word.html");
        on(r -> {
            Map<String, Object> me = db.user(r.p("token"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : CouponApi.open(db)) {
                if (me != null && (me.get("uid").equals(c.get("uid"))
                        || db.find("user_coupons", "uid", me.get("uid"), "coupon_id", c.get("id")) != null)) continue;
                Map<String, Object> shop = db.userById(c.get("uid"));
                list.add(map("id", c.get("id"), "avatar", shop == null ? "" : shop.get("avatarurl"),
                        "nickname", shop == null ? "" : shop.get("nickname"), "discount", c.get("discount"), "full", c.get("full")));
            }
            Collections.shuffle(list);
            return ok(list.subList(0, Math.min(5, list.size())));
        }, "api/Index/randCoupon.html");
    }
}
