package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's start: the current version for the update check, the unread-message flag and the
 * "finish your business card" prompt. The Home tab's part: the region of a position, the same-city
 * ads of its city (data.json "city_ads"), the category tabs (data.json "categories") and random
 * coupons of merchants (see CouponApi).
 */
public class IndexApi extends Api {
    @SuppressWarnings("unchecked")
    IndexApi() {
        on(r -> ok(db.data.get("version")), "Api/Index/download.html");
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
            return ok(RegionApi.page(list, r.i("page", 1)));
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
