package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * api/redpaper: publishing a red-packet ad post ("redpaper": id = rpid, uid, title, content, pics,
 * video_path, link_url, link_title, link_text, amount, nums, scope, nearby = reach in km, address,
 * lng, lat, gender, marry, age, revenue, trade, coupon = coupon ids, state "1" once paid,
 * dateline), who may publish (VIP) and the limits per scope, a packet near me, its page, grabbing a
 * share ("redpaper_receive": rpid, uid, money, dateline; the money goes to the balance), who got
 * one, the senders' and receivers' rankings and the packets I published.
 */
public class RedpaperApi extends Api {
    private final Random random = new Random();

    RedpaperApi() {
        on(r -> ok(db.data.get("redpaper_options")), "api/redpaper/options.html");
        // The token may be stale here (the app asks right after renewing its session), so a
        // known user only narrows the choice. The packet named is received for the user: the app
        // then shows its page with the user's share.
        on(r -> {
            Map<String, Object> me = db.user(r.p("token"));
            double lat = r.d("lat", 0), lng = r.d("lng", 0);
            Map<String, Object> best = null;
            for (Map<String, Object> p : db.where("redpaper", "state", "1")) {
                if (!"1".equals(state(db, p))) continue;
                if (me != null && (me.get("uid").equals(p.get("uid")) || mine(p, me) != null)) continue;
                double d = RegionApi.meters(p, lat, lng);
                if (p.get("nearby") != null && d > Store.num(p.get("nearby")) * 1000) continue;
                if (best == null || d <= RegionApi.meters(best, lat, lng)) best = p;
            }
            if (best != null && me != null) grab(me, best);
            return ok(map("paper_id", best == null ? 0 : Integer.parseInt(String.valueOf(best.get("id")))));
        }, "v_1_0_1/Redpaper/has_receive.html");
        on(r -> ok(isVip(me(r)) ? 0 : 1), "api/redpaper/powerSend.html");
        on(r -> ok(restrict(r.p("scope"))), "api/redpaper/restrict.html");
        on(this::create, "api/redpaper/create.html");
        on(r -> {
            Map<String, Object> p = db.find("redpaper", "id", r.p("rpid"), "uid", me(r).get("uid"));
            if (p == null) throw new Fail(1, "红包不存在");
            return ok(map("gender", p.get("gender"), "marry", p.get("marry"), "age", p.get("age"), "revenue", p.get("revenue"),
                    "link_url", p.get("link_url"), "nearby", p.get("nearby"), "scope", p.get("scope"), "ads", ads(p)));
        }, "api/redpaper/details.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> p = paper(r.p("rpid"));
            Map<String, Object> a = db.userById(p.get("uid"));
            Map<String, Object> mine = mine(p, u);
            return ok(map("rpid", p.get("id"), "uid", a.get("uid"), "send_nickname", a.get("nickname"), "avatar", a.get("avatarurl"),
                    "state", state(db, p), "nums", String.valueOf((int) Store.num(p.get("nums"))), "receive_nums", String.valueOf(grabs(db, p).size()),
                    "amount", p.get("amount"), "receive_amount", Store.money(Store.num(p.get("amount")) - rest(db, p)),
                    "user_status", mine == null ? "0" : "1", "user_money", mine == null ? "0.00" : mine.get("money")));
        }, "api/redpaper/info.html");
        on(this::pull, "api/redpaper/pull.html");
        on(r -> {
            // packets are kept once paid, so there are no unpaid ones to list
            List<Map<String, Object>> mine = "0".equals(r.p("paid")) ? new ArrayList<>() : new ArrayList<>(db.where("redpaper", "uid", me(r).get("uid")));
            Collections.reverse(mine);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : page(mine, r)) {
                out.add(map("rpid", p.get("id"), "amount", p.get("amount"), "receive_rate", grabs(db, p).size() + "/" + (int) Store.num(p.get("nums")),
                        "scope", p.get("scope"), "accurate", p.getOrDefault("accurate", ""), "ads", ads(p),
                        "atime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date((long) Store.num(p.get("dateline")) * 1000))));
            }
            return ok(out);
        }, "api/redpaper/history.html");
        on(r -> {
            me(r);
            Map<String, Object> p = paper(r.p("rpid"));
            List<Map<String, Object>> got = db.where("redpaper_receive", "rpid", p.get("id"));
            double best = 0;
            for (Map<String, Object> g : got) best = Math.max(best, Store.num(g.get("money")));
            boolean done = "0".equals(state(db, p));
            List<Object> list = new ArrayList<>();
            int page = r.i("page", 1);
            for (int i = (page - 1) * 20; i < got.size() && i < page * 20; i++) {
                Map<String, Object> g = got.get(i);
                Map<String, Object> u = db.userById(g.get("uid"));
                list.add(map("avatar", u.get("avatarurl"), "nickname", u.get("nickname"), "money", g.get("money"), "rtime", g.get("dateline"),
                        "is_good", done && Store.num(g.get("money")) == best ? "1" : "0"));
            }
            return ok(map("list", list));
        }, "api/redpaper/paperLists.html");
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
            Map<String, Object> p = paper(r.p("rpid"));
            List<Object> coupons = new ArrayList<>();
            for (Object id : p.get("coupon") instanceof List ? (List<?>) p.get("coupon") : new ArrayList<>()) {
                Map<String, Object> c = db.find("coupons", "id", id);
                if (c != null) coupons.add(map("id", c.get("id"), "discount", c.get("discount"), "full", c.get("full"), "end_time", c.get("end_time")));
            }
            return ok(map("title", p.get("title"), "content", p.get("content"), "pics", p.get("pics") == null ? new ArrayList<>() : p.get("pics"),
                    "address", p.get("address"), "coupon", coupons, "link", map("url", p.get("link_url"),
                            "title", p.get("link_title"), "text", p.get("link_text"))));
        }, "api/redpaper/rpad.html");
    }

    /** May publish: a VIP with days left. */
    static boolean isVip(Map<String, Object> u) {
        return "1".equals(String.valueOf(u.get("is_vip"))) && Store.num(u.get("expire")) > 0;
    }

    /** The post's ad part as the feed and the detail show it. */
    static Map<String, Object> ads(Map<String, Object> p) {
        return map("title", p.get("title"), "content", DiscoveryApi.str(p.get("content")), "pics", p.get("pics") == null ? new ArrayList<>() : p.get("pics"), "video_path", p.get("video_path"));
    }

    /** "1" while shares are left, "0" once all are taken, "2" when a day has passed with shares left (expired). */
    static String state(Store db, Map<String, Object> p) {
        if (grabs(db, p).size() >= Store.num(p.get("nums"))) return "0";
        return p.get("dateline") != null && Store.num(now()) - Store.num(p.get("dateline")) > 86400 ? "2" : "1";
    }

    static List<Map<String, Object>> grabs(Store db, Map<String, Object> p) {
        return db.where("redpaper_receive", "rpid", p.get("id"));
    }

    private Map<String, Object> mine(Map<String, Object> p, Map<String, Object> me) {
        return db.find("redpaper_receive", "rpid", p.get("id"), "uid", me.get("uid"));
    }

    /** The money not grabbed yet. */
    private double rest(Store db, Map<String, Object> p) {
        double rest = Store.num(p.get("amount"));
        for (Map<String, Object> g : grabs(db, p)) rest -= Store.num(g.get("money"));
        return Math.round(rest * 100) / 100.0;
    }

    private Map<String, Object> paper(String rpid) {
        Map<String, Object> p = db.find("redpaper", "id", rpid, "state", "1");
        if (p == null) throw new Fail(1, "红包不存在");
        return p;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> restrict(String scope) {
        Map<String, Object> all = (Map<String, Object>) db.data.get("redpaper_restrict");
        Object s = all.get(scope == null ? "-1" : scope);
        return (Map<String, Object>) (s == null ? all.get("-1") : s);
    }

    private Object create(Req r) {
        Map<String, Object> u = me(r);
        if (!isVip(u)) throw new Fail(1, "开通会员后才能发布红包");
        Map<String, Object> lim = restrict(r.p("scope"));
        int nums = r.i("nums", 0);
        double amount = r.d("amount", 0);
        if (nums < Store.num(lim.get("redpaper_start_num"))) throw new Fail(1, "红包个数最低" + lim.get("redpaper_start_num") + "个");
        if (amount < Store.num(lim.get("redpaper_min_price")) || amount < nums * 0.01) throw new Fail(1, "红包总金额最低" + lim.get("redpaper_min_price") + "元");
        String how = r.p("pay_code", "");
        return Pay.charge(db, u, how, r.p("paypwd"), amount, "发红包", 4, sn -> db.insert("redpaper", Store.row(
                "uid", u.get("uid"), "title", r.p("title", ""), "content", r.p("content", ""), "pics", r.all("wx_image[]"),
                "video_path", r.p("video", ""), "link_url", r.p("link_url", ""), "amount", Store.money(amount), "nums", nums, "scope", r.i("scope", -1), "nearby", r.p("nearby", "0"),
                "address", r.p("address", ""), "lng", r.p("lng", ""), "lat", r.p("lat", ""), "gender", r.p("gender", "-1"),
                "marry", r.p("marry", "-1"), "age", r.p("age", "-1"), "revenue", r.p("revenue", "-1"), "trade", r.p("trade", ""),
                "coupon", r.p("coupon", ""), "cateid", r.p("cateid", "1"), "state", "1", "order_sn", sn, "dateline", now())));
    }

    private Object pull(Req r) {
        return ok(grab(me(r), paper(r.p("rpid"))));
    }

    /** Grabs one share: a random part of what is left (the last share takes the rest) goes to the grabber's balance. */
    private Map<String, Object> grab(Map<String, Object> u, Map<String, Object> p) {
        if (mine(p, u) != null) throw new Fail(1, "你已经领取过这个红包了");
        int left = (int) Store.num(p.get("nums")) - grabs(db, p).size();
        if (left <= 0) throw new Fail(1, "手慢了，红包派送完");
        if ("2".equals(state(db, p))) throw new Fail(1, "红包已过期");
        long cents = Math.round(rest(db, p) * 100);
        long got = left == 1 ? cents : 1 + (long) (random.nextDouble() * (cents / left * 2 - 1));
        got = Math.min(got, cents - (left - 1));
        String money = Store.money(got / 100.0);
        Map<String, Object> a = db.userById(p.get("uid"));
        db.insert("redpaper_receive", "rpid", p.get("id"), "uid", u.get("uid"), "money", money, "dateline", now());
        Pay.move(db, u, got / 100.0, "红包-来自" + a.get("nickname"), 5, null);
        return map("nickname", a.get("nickname"), "paper_id", p.get("id"), "avator", a.get("avatarurl"), "state", state(db, p),
                "receive_nums", String.valueOf(grabs(db, p).size()), "nums", String.valueOf((int) Store.num(p.get("nums"))), "money", money);
    }
}
