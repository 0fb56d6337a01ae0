package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * api/redpaper: publishing a red-packet ad post ("redpaper": uid, title, content, pics, video_path,
 * link_url, amount, nums, balance (money left), receive_nums, scope, nearby, address, lng, lat,
 * gender, marry, age, revenue, trade, coupon, state "1" once paid, dateline), who may publish (VIP)
 * and the limits per scope, grabbing a share ("redpaper_receive": rpid, uid, money, dateline) and the
 * list of who got one.
 */
public class RedpaperApi extends Api {
    private final Random random = new Random();

    RedpaperApi() {
        on(r -> ok(db.data.get("redpaper_options")), "api/redpaper/options.html");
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
            Map<String, Object> mine = db.find("redpaper_receive", "rpid", p.get("id"), "uid", u.get("uid"));
            return ok(map("rpid", p.get("id"), "uid", a.get("uid"), "send_nickname", a.get("nickname"), "avatar", a.get("avatarurl"),
                    "state", state(p), "nums", String.valueOf(p.get("nums")), "receive_nums", String.valueOf(p.get("receive_nums")),
                    "amount", p.get("amount"), "receive_amount", Store.money(Store.num(p.get("amount")) - Store.num(p.get("balance"))),
                    "user_status", mine == null ? "0" : "1", "user_money", mine == null ? "0.00" : mine.get("money")));
        }, "api/redpaper/info.html");
        on(this::pull, "api/redpaper/pull.html");
        on(r -> {
            me(r);
            Map<String, Object> p = paper(r.p("rpid"));
            List<Map<String, Object>> got = db.where("redpaper_receive", "rpid", p.get("id"));
            double best = 0;
            for (Map<String, Object> g : got) best = Math.max(best, Store.num(g.get("money")));
            boolean done = "0".equals(state(p));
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
    }

    /** May publish: a VIP with days left. */
    static boolean isVip(Map<String, Object> u) {
        return "1".equals(String.valueOf(u.get("is_vip"))) && Store.num(u.get("expire")) > 0;
    }

    /** The post's ad part as the feed and the detail show it. */
    static Map<String, Object> ads(Map<String, Object> p) {
        return map("title", p.get("title"), "content", p.get("content"), "pics", p.get("pics"), "video_path", p.get("video_path"));
    }

    /** "1" while shares are left, "0" once all are taken, "2" when a day has passed with shares left (expired). */
    static String state(Map<String, Object> p) {
        if (Store.num(p.get("receive_nums")) >= Store.num(p.get("nums"))) return "0";
        return Store.num(now()) - Store.num(p.get("dateline")) > 86400 ? "2" : "1";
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
                "video_path", r.p("video", ""), "link_url", r.p("link_url", ""), "amount", Store.money(amount), "nums", nums,
                "balance", Store.money(amount), "receive_nums", 0, "scope", r.i("scope", -1), "nearby", r.p("nearby", "0"),
                "address", r.p("address", ""), "lng", r.p("lng", ""), "lat", r.p("lat", ""), "gender", r.p("gender", "-1"),
                "marry", r.p("marry", "-1"), "age", r.p("age", "-1"), "revenue", r.p("revenue", "-1"), "trade", r.p("trade", ""),
                "coupon", r.p("coupon", ""), "cateid", r.p("cateid", "1"), "state", "1", "order_sn", sn, "dateline", now())));
    }

    /** Grabs one share: a random part of what is left (the last share takes the rest) goes to the grabber's balance. */
    private Object pull(Req r) {
        Map<String, Object> u = me(r);
        Map<String, Object> p = paper(r.p("rpid"));
        if (db.find("redpaper_receive", "rpid", p.get("id"), "uid", u.get("uid")) != null) throw new Fail(1, "你已经领取过这个红包了");
        int left = (int) (Store.num(p.get("nums")) - Store.num(p.get("receive_nums")));
        if (left <= 0) throw new Fail(1, "手慢了，红包派送完");
        if ("2".equals(state(p))) throw new Fail(1, "红包已过期");
        long cents = Math.round(Store.num(p.get("balance")) * 100);
        long got = left == 1 ? cents : 1 + (long) (random.nextDouble() * (cents / left * 2 - 1));
        got = Math.min(got, cents - (left - 1));
        String money = Store.money(got / 100.0);
        Map<String, Object> a = db.userById(p.get("uid"));
        p.put("balance", Store.money((cents - got) / 100.0));
        p.put("receive_nums", (int) Store.num(p.get("receive_nums")) + 1);
        db.insert("redpaper_receive", "rpid", p.get("id"), "uid", u.get("uid"), "money", money, "dateline", now());
        Pay.move(db, u, got / 100.0, "红包-来自" + a.get("nickname"), 5, null);
        return ok(map("nickname", a.get("nickname"), "paper_id", p.get("id"), "avator", a.get("avatarurl"), "state", state(p),
                "receive_nums", String.valueOf(p.get("receive_nums")), "nums", String.valueOf(p.get("nums")), "money", money));
    }
}
