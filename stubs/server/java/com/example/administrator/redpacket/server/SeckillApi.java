package com.example.administrator.redpacket.server;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * v_1_0_1/seckill_Coupon: flash-sale vouchers (table "seckill_coupons", made by merchants through
 * Supplier_Coupon/add), their likes, buyers' tickets ("seckill_tickets", made by Used_Coupon/pay),
 * ticket codes, and reviews ("seckill_replies").
 */
public class SeckillApi extends Api {
    static final Random random = new Random();

    SeckillApi() {
        on(r -> ok(db.data.get("seckill_categories")), "v_1_0_1/seckill_Coupon/category.html");
        on(r -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> orders = new ArrayList<>(db.table("seckill_orders"));
            Collections.reverse(orders);
            for (Map<String, Object> o : orders.subList(0, Math.min(10, orders.size()))) {
                Map<String, Object> u = db.userById(o.get("uid"));
                Map<String, Object> c = db.find("seckill_coupons", "id", o.get("coupon_id"));
                // the sharer is the one who brought the buyer (users.pid); the commission the voucher's share bonus per piece
                Map<String, Object> ref = u == null ? null : db.userById(u.get("pid"));
                boolean shared = ref != null && c != null && Store.num(c.get("share_price")) > 0;
                out.add(map("user_name", u == null ? "" : u.get("nickname"), "title", c == null ? "" : c.get("title"),
                        "referee", shared ? ref.get("nickname") : "",
                        "profit", shared ? Store.money(Store.num(c.get("share_price")) * Store.num(o.get("nums"))) : ""));
            }
            return ok(out);
        }, "v_1_0_1/seckill_Coupon/newsflash.html");
        on(r -> {
            List<Map<String, Object>> l = onSale(c -> r.p("free") != null ? Store.num(c.get("sk_price")) == 0
                    : r.p("hot") != null || String.valueOf(c.get("cateid")).equals(r.p("cateid")));
            if (r.p("hot") != null) l.sort(Comparator.comparingInt(c -> -(int) c.get("buy_nums")));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : page(l, r)) {
                Map<String, Object> m = brief(c);
                Map<String, Object> shop = db.userById(c.get("uid"));
                m.put("shop_name", shop.get("company_cname") != null ? shop.get("company_cname") : shop.get("nickname"));
                m.put("address", shop.get("address") == null ? "" : shop.get("address"));
                m.put("distance", distance(c, r));
                m.put("state", (int) c.get("balance") <= 0 ? 2 : 1);
                out.add(m);
            }
            return ok(out);
        }, "v_1_0_1/seckill_Coupon/lists.html");
        on(r -> {
            me(r);
            Map<String, Object> c = coupon(r.p("id"));
            List<Object> buy = new ArrayList<>(), buyUser = new ArrayList<>(), reply = new ArrayList<>();
            List<Object> seen = new ArrayList<>();
            List<Map<String, Object>> tickets = new ArrayList<>(db.where("seckill_tickets", "coupon_id", c.get("id")));
            Collections.reverse(tickets);
            for (Map<String, Object> t : tickets) {
                if (seen.contains(t.get("uid"))) continue;
                seen.add(t.get("uid"));
                Map<String, Object> u = db.userById(t.get("uid"));
                buy.add(map("avatar", u.get("avatarurl"), "nickname", u.get("nickname")));
                buyUser.add(map("avatar", u.get("avatarurl")));
            }
            for (Map<String, Object> p : db.where("seckill_replies", "coupon_id", c.get("id"))) {
                Map<String, Object> u = db.userById(p.get("uid"));
                reply.add(map("avatar", u.get("avatarurl"), "nickname", u.get("nickname"), "atime", p.get("atime"),
                        "content", p.get("content"), "score", p.get("score"), "pics", p.get("pics")));
            }
            @SuppressWarnings("unchecked") List<String> pics = (List<String>) c.get("pics");
            Map<String, Object> share = new LinkedHashMap<>(castMap(db.data.get("wx_mini")));
            share.put("title", c.get("title"));
            share.put("wx_chat_pic", pics.get(0));
            share.put("wx_friend_pic", pics.get(0));
            share.put("wx_page", "pages/seckill/detail?id=" + c.get("id"));
            return ok(map("title", c.get("title"), "pics", pics, "sk_price", c.get("sk_price"), "price", c.get("price"),
                    "balance", c.get("balance"), "zan", c.get("zan"), "buy_nums", c.get("buy_nums"), "etime", ts(c.get("etime")),
                    "limitations", c.get("limitations"), "rule", rule(c), "share_price", c.get("share_price"), "buy", buy,
                    "buy_user", buyUser, "content", c.get("content"), "reply", reply, "share", share));
        }, "v_1_0_1/seckill_coupon/detail.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> c = coupon(r.p("coupon_id"));
            if (db.find("seckill_likes", "coupon_id", c.get("id"), "uid", u.get("uid")) != null) throw new Fail(1, "您已经点过赞了");
            db.insert("seckill_likes", "coupon_id", c.get("id"), "uid", u.get("uid"));
            c.put("zan", (int) c.get("zan") + 1);
            return ok(map("num", c.get("zan")));
        }, "v_1_0_1/seckill_Coupon/dolike.html");
        on(r -> {
            List<Map<String, Object>> l = onSale(c -> (int) c.get("balance") > 0);
            Collections.shuffle(l, random);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : l.subList(0, Math.min(4, l.size()))) out.add(brief(c));
            return ok(out);
        }, "v_1_0_1/seckill_Coupon/randList.html");
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : page(onSale(c -> true), r)) out.add(brief(c));
            return ok(out);
        }, "v_1_0_1/seckill_Coupon/centerList.html");
        on(r -> {
            Map<String, Object> u = me(r);
            return ok(map("coupon", CouponApi.claims(db, u, true).size(), "seckill", tickets(u, true).size()));
        }, "v_1_0_1/seckill_Coupon/enableCouponNums.html");
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : page(tickets(me(r), "1".equals(r.p("state"))), r)) {
                Map<String, Object> c = db.find("seckill_coupons", "id", t.get("coupon_id"));
                out.add(map("id", t.get("id"), "stime", t.get("stime"), "etime", t.get("etime"), "is_used", t.get("is_used"),
                        "is_reply", t.get("is_reply"), "coupon", brief(c)));
            }
            return ok(out);
        }, "v_1_0_1/seckill_Coupon/userLists.html");
        on(r -> {
            Map<String, Object> t = ticket(me(r), r.p("id"));
            Map<String, Object> c = db.find("seckill_coupons", "id", t.get("coupon_id"));
            String qr = "coupon_id=" + c.get("id") + "&pwd=" + t.get("code");
            return ok(map("main_pic", main(c), "qrcode", "https://upload.example/qrcode.png?text=" + URLEncoder.encode(qr, "UTF-8"),
                    "title", c.get("title"), "stime", t.get("stime"), "etime", t.get("etime"), "code", t.get("code"),
                    "coupon_id", c.get("id")));
        }, "v_1_0_1/seckill_Coupon/info.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> t = ticket(u, r.p("user_coupon_id"));
            if (!String.valueOf(t.get("coupon_id")).equals(r.p("coupon_id"))) throw new Fail(1, "参数不正确");
            if ((int) t.get("is_used") != 1) throw new Fail(1, "该券还未使用");
            if ((int) t.get("is_reply") == 1) throw new Fail(1, "您已经评价过了");
            db.insert("seckill_replies", "coupon_id", t.get("coupon_id"), "user_coupon_id", t.get("id"), "uid", u.get("uid"),
                    "content", need(r, "content", "评论内容不为空"), "score", r.i("score", 5), "pics", r.all("pics[]"),
                    "atime", fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
            t.put("is_reply", 1);
            return map("code", 0, "msg", "评价成功", "data", "");
        }, "v_1_0_1/seckill_Coupon/reply.html");
        on(r -> {
            Map<String, Object> c = SupplierCouponApi.own(db, me(r), r.p("id"));
            return ok(map("sk_price", c.get("sk_price"), "price", c.get("price"), "nums", c.get("nums"), "limitations",
                    c.get("limitations"), "use_num", c.get("use_num"), "expire", c.get("expire"), "cateid", c.get("cateid"),
                    "title", c.get("title"), "pics", c.get("pics"), "content", c.get("content"), "share_price", c.get("share_price")));
        }, "v_1_0_1/seckill_Coupon/showInfo.html");
    }

    @Override
    protected void on(Handler h, String... paths) {
        super.on(nullOnFail(h), paths);
    }

    /** A refusal with "data": null, which the app's beans read as no data ("" is no object nor list). */
    static Handler nullOnFail(Handler h) {
        return r -> {
            try {
                return h.handle(r);
            } catch (Fail f) {
                return map("code", f.code, "msg", f.getMessage(), "data", null);
            }
        };
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    Map<String, Object> coupon(String id) {
        Map<String, Object> c = db.find("seckill_coupons", "id", id);
        if (c == null) throw new Fail(1, "该秒杀券不存在");
        return c;
    }

    Map<String, Object> ticket(Map<String, Object> u, String id) {
        Map<String, Object> t = db.find("seckill_tickets", "id", id, "uid", u.get("uid"));
        if (t == null) throw new Fail(1, "该秒杀券不存在");
        return t;
    }

    /** Vouchers on sale (not taken down, sale not ended), newest first, that pass the filter. */
    List<Map<String, Object>> onSale(Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> c : db.table("seckill_coupons")) {
            if ((int) c.get("state") == 1 && ts(c.get("etime")) > now && p.test(c)) out.add(0, c);
        }
        return out;
    }

    /** The user's tickets: valid ones (not expired, not both used and reviewed), or the others. */
    List<Map<String, Object>> tickets(Map<String, Object> u, boolean valid) {
        List<Map<String, Object>> out = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> t : db.where("seckill_tickets", "uid", u.get("uid"))) {
            boolean done = (long) t.get("end_ts") < now || (int) t.get("is_used") == 1 && (int) t.get("is_reply") == 1;
            if (done != valid) out.add(0, t);
        }
        return out;
    }

    static String main(Map<String, Object> c) {
        @SuppressWarnings("unchecked") List<String> pics = (List<String>) c.get("pics");
        return pics.isEmpty() ? "" : pics.get(0);
    }

    /** The fields every voucher list shows. */
    static Map<String, Object> brief(Map<String, Object> c) {
        return map("coupon_id", c.get("id"), "uid", c.get("uid"), "title", c.get("title"), "main_pic", main(c),
                "price", c.get("price"), "sk_price", c.get("sk_price"), "stime", c.get("stime"), "etime", c.get("etime"),
                "buy_nums", c.get("buy_nums"));
    }

    String rule(Map<String, Object> c) {
        String expire = c.get("expire") + "天";
        for (Object o : (List<?>) castMap(db.data.get("options")).get("seckill_expire")) {
            if (String.valueOf(c.get("expire")).equals(castMap(o).get("key"))) expire = String.valueOf(castMap(o).get("value"));
        }
        int limit = (int) c.get("limitations");
        return (limit > 0 ? "每人限购" + limit + "份；" : "") + "购买后" + expire + "内有效，可使用" + c.get("use_num") + "次；到店出示券码，由商家核销。";
    }

    /** Metres from the request's lat/lng to the merchant's, "0" when either is unknown. */
    static String distance(Map<String, Object> c, Req r) {
        double la1 = Store.num(c.get("lat")), lo1 = Store.num(c.get("lng")), la2 = r.d("lat", 0), lo2 = r.d("lng", 0);
        if (la1 == 0 || la2 == 0) return "0";
        double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2))
                * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return String.valueOf(Math.round(12742000 * Math.asin(Math.sqrt(a))));
    }

    /** Unix seconds of a time the app sends as "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd"). */
    static long ts(Object time) {
        String s = String.valueOf(time);
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US).parse(s).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    static String fmt(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new java.util.Date(millis));
    }
}
