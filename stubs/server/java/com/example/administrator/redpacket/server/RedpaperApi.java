package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * api/redpaper: red packets (table "redpaper": id = rpid, uid, title, content, pics, address,
 * link_url, link_title, link_text, coupon = coupon ids, amount, nums, lat, lng, nearby = reach in
 * km (none = anywhere), state "1" = on, dateline) and their grabs (table "redpaper_receive": rpid,
 * uid, money, dateline): a packet near me, its state for me, its page, grabbing it (the money goes
 * to the balance), the senders' and receivers' rankings and the audience options (data.json
 * "redpaper_options").
 */
public class RedpaperApi extends Api {
    private final Random random = new Random();

    RedpaperApi() {
        // The token may be stale here (the app asks right after renewing its session), so a
        // known user only narrows the choice.
        on(r -> {
            Map<String, Object> me = db.user(r.p("token"));
            double lat = r.d("lat", 0), lng = r.d("lng", 0);
            Map<String, Object> best = null;
            for (Map<String, Object> p : db.where("redpaper", "state", "1")) {
                if (left(p) <= 0) continue;
                if (me != null && (me.get("uid").equals(p.get("uid")) || mine(p, me) != null)) continue;
                double d = RegionApi.meters(p, lat, lng);
                if (p.get("nearby") != null && d > Store.num(p.get("nearby")) * 1000) continue;
                if (best == null || d <= RegionApi.meters(best, lat, lng)) best = p;
            }
            return ok(map("paper_id", best == null ? 0 : Integer.parseInt(String.valueOf(best.get("id")))));
        }, "v_1_0_1/Redpaper/has_receive.html");
        on(r -> {
            Map<String, Object> me = me(r), p = packet(r);
            Map<String, Object> sender = db.userById(p.get("uid")), got = mine(p, me);
            return ok(map("rpid", p.get("id"), "uid", p.get("uid"), "send_nickname", sender.get("nickname"),
                    "avatar", sender.get("avatarurl"), "state", p.get("state"), "nums", String.valueOf((int) Store.num(p.get("nums"))),
                    "receive_nums", String.valueOf(grabs(p).size()), "user_status", got == null ? "0" : "1",
                    "user_money", got == null ? "0.00" : got.get("money"), "amount", p.get("amount"),
                    "receive_amount", Store.money(Store.num(p.get("amount")) - rest(p))));
        }, "api/redpaper/info.html");
        on(r -> {
            Map<String, Object> me = me(r), p = packet(r);
            if (!"1".equals(p.get("state"))) throw new Fail(1, "红包已过期");
            if (mine(p, me) != null) throw new Fail(1, "你已经领过这个红包了");
            if (left(p) <= 0) throw new Fail(1, "手慢了，红包派送完");
            double rest = rest(p);
            double money = left(p) == 1 ? rest : Math.max(0.01, Math.floor(rest / left(p) * 2 * random.nextDouble() * 100) / 100);
            money = Math.min(money, rest - 0.01 * (left(p) - 1));
            Map<String, Object> sender = db.userById(p.get("uid"));
            db.insert("redpaper_receive", "rpid", p.get("id"), "uid", me.get("uid"), "money", Store.money(money), "dateline", now());
            Pay.move(db, me, money, "红包-来自" + sender.get("nickname"), 5, null);
            return ok(map("nickname", sender.get("nickname"), "paper_id", p.get("id"), "avator", sender.get("avatarurl"),
                    "state", p.get("state"), "receive_nums", String.valueOf(grabs(p).size()), "nums", String.valueOf((int) Store.num(p.get("nums"))),
                    "money", Store.money(money)));
        }, "api/redpaper/pull.html");
        on(r -> {
            Map<String, Double> sums = new HashMap<>();
            if ("2".equals(r.p("type"))) {
                for (Map<String, Object> g : db.table("redpaper_receive")) sums.merge(String.valueOf(g.get("uid")), Store.num(g.get("money")), Double::sum);
            } else {
                for (Map<String, Object> p : db.where("redpaper", "state", "1")) sums.merge(String.valueOf(p.get("uid")), Store.num(p.get("amount")), Double::sum);
            }
            List<String> uids = new ArrayList<>(sums.keySet());
            uids.sort((a, b) -> Double.compare(sums.get(b), sums.get(a)));
            List<Object> list = new ArrayList<>();
            for (String uid : uids) {
                Map<String, Object> u = db.userById(uid);
                if (u != null) list.add(map("uid", uid, "user_type", u.get("user_type"), "nickname", u.get("nickname"),
                        "avatar", u.get("avatarurl"), "money", Store.money(sums.get(uid)), "sign", u.get("sign")));
            }
            return ok(list);
        }, "api/redpaper/rank.html");
        on(r -> {
            Map<String, Object> p = packet(r);
            List<Object> coupons = new ArrayList<>();
            for (Object id : p.get("coupon") instanceof List ? (List<?>) p.get("coupon") : new ArrayList<>()) {
                Map<String, Object> c = db.find("coupons", "id", id);
                if (c != null) coupons.add(map("id", c.get("id"), "discount", c.get("discount"), "full", c.get("full"), "end_time", c.get("end_time")));
            }
            return ok(map("title", p.get("title"), "content", p.get("content"), "pics", p.get("pics") == null ? new ArrayList<>() : p.get("pics"),
                    "address", p.get("address"), "coupon", coupons, "link", map("url", p.get("link_url"),
                            "title", p.get("link_title"), "text", p.get("link_text"))));
        }, "api/redpaper/rpad.html");
        on(r -> ok(db.data.get("redpaper_options")), "api/redpaper/options.html");
    }

    private Map<String, Object> packet(Req r) {
        Map<String, Object> p = db.find("redpaper", "id", r.p("rpid"));
        if (p == null) throw new Fail(1, "红包不存在");
        return p;
    }

    private List<Map<String, Object>> grabs(Map<String, Object> p) {
        return db.where("redpaper_receive", "rpid", p.get("id"));
    }

    private Map<String, Object> mine(Map<String, Object> p, Map<String, Object> me) {
        return db.find("redpaper_receive", "rpid", p.get("id"), "uid", me.get("uid"));
    }

    private int left(Map<String, Object> p) {
        return (int) Store.num(p.get("nums")) - grabs(p).size();
    }

    private double rest(Map<String, Object> p) {
        double rest = Store.num(p.get("amount"));
        for (Map<String, Object> g : grabs(p)) rest -= Store.num(g.get("money"));
        return Math.round(rest * 100) / 100.0;
    }
}
