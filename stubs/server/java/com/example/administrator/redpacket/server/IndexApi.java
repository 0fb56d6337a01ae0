package com.example.administrator.redpacket.server;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The app's start: the current version for the update check (and its package file), the region of
 * a position, the unread-message flag and the "finish your business card" prompt.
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
            double lat = r.d("lat", 0), lng = r.d("lng", 0);
            Map<?, ?> best = null;
            double bestD = Double.MAX_VALUE;
            for (Object o : (List<?>) db.data.get("towns")) {
                Map<?, ?> t = (Map<?, ?>) o;
                double d = Math.pow(Store.num(t.get("lat")) - lat, 2) + Math.pow(Store.num(t.get("lng")) - lng, 2);
                if (d < bestD) {
                    bestD = d;
                    best = t;
                }
            }
            return ok(map("province_id", best.get("province_id"), "city_id", best.get("city_id"), "town_id", best.get("town_id"),
                    "province", best.get("province"), "city", best.get("city"), "district", best.get("district")));
        }, "Api/Index/getCurrentTownid.html");
        // unread: chat messages to the user not read yet (table messages: to_uid, isread) and
        // system notices (table notices: uid, content, isread)
        on(r -> {
            Object uid = me(r).get("uid");
            List<Map<String, Object>> notices = db.where("notices", "uid", uid, "isread", "0");
            return ok(map("newpm", db.where("messages", "to_uid", uid, "isread", "0").isEmpty() ? 0 : 1,
                    "system_count", notices.size(),
                    "system_text", notices.isEmpty() ? "" : notices.get(notices.size() - 1).get("content")));
        }, "api/Notify/check_new.html");
        on(r -> {
            // called with an empty token too; its reply is read into a bean whose data is an object
            Map<String, Object> u = db.user(r.p("token"));
            if (u == null) return map("code", 1, "msg", "请先登录", "data", null);
            Object uid = u.get("uid");
            int need = db.find("cards", "uid", uid) == null ? 1 : db.find("card_intro", "uid", uid) == null ? 2
                    : db.find("card_banners", "uid", uid) == null ? 3 : 0;
            return ok(map("need", need));
        }, "v_1_0_1/Business_Card/perfect.html");
    }
}
