package com.example.administrator.redpacket.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api/Coupon: merchants' coupons ("coupons": uid (the merchant), title, discount, full, total,
 * start_time, end_time "yyyy-MM-dd", remark, state "1" or absent = on) and the ones users claimed
 * ("user_coupons": uid, coupon_id, sh_uid, is_used, r_time). A coupon can be had while fewer than
 * total are claimed, its end date has not passed and the user holds fewer than its limit (1 if
 * unset). Publishing, taking one down ("state" "2"), who claimed it, the coupon centre
 * (v_1_0_1/index/couponList), my coupons, the ones claimed at a shop and the centre's share card;
 * refusals carry "data" null.
 */
public class CouponApi extends Api {
    CouponApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : newest(db.where("coupons", "uid", u.get("uid")))) {
                if ("1".equals(r.p("enable")) && !usable(db, c)) continue;
                out.add(map("id", c.get("id"), "header", u.get("avatarurl"), "username", u.get("nickname"), "discount", c.get("discount"),
                        "full", c.get("full"), "remark", c.get("remark"), "start_time", c.get("start_time"), "end_time", c.get("end_time"),
                        "total", String.valueOf(c.get("total")), "balance", String.valueOf(left(db, c)), "state", c.get("state") == null ? "1" : String.valueOf(c.get("state")),
                        "enable", usable(db, c) ? "1" : "0"));
            }
            return ok(new ArrayList<>(page(out, r)));
        }, "api/Coupon/lists.html");
        on(r -> {
            Map<String, Object> u = me(r);
            double money = r.d("money", 0);
            List<Object> enable = new ArrayList<>(), disable = new ArrayList<>();
            for (Map<String, Object> c : db.where("coupons", "uid", r.p("sh_uid"))) {
                if (!on(c)) continue;
                Map<String, Object> held = db.find("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id"), "is_used", 0);
                if (held == null && !usable(db, c)) continue;
                (money >= Store.num(c.get("full")) ? enable : disable).add(map("id", held == null ? 0 : held.get("id"), "coupon_id", c.get("id"),
                        "is_receive", held == null ? 0 : 1, "title", c.get("title"), "remark", c.get("remark"), "discount", c.get("discount"),
                        "full", c.get("full"), "start_time", c.get("start_time"), "end_time", c.get("end_time")));
            }
            return ok(map("total", enable.size() + disable.size(), "enable", enable, "disable", disable));
        }, "v_1_0_1/Coupon/sellerCoupon.html");
        on(r -> {
            Map<String, Object> me = me(r);
            List<Map<String, Object>> l = new ArrayList<>();
            if (r.p("ids") != null) {
                for (String id : r.p("ids").split(",")) {
                    Map<String, Object> c = db.find("coupons", "id", id.trim());
                    if (c != null && usable(db, c) && held(c, me) < limit(c)) l.add(c);
                }
                if (l.isEmpty()) throw new Fail(1, "没有可领取的优惠券");
            } else {
                Map<String, Object> c = db.find("coupons", "id", need(r, "id", "请选择优惠券"));
                if (c == null || !on(c)) throw new Fail(1, "优惠券不存在");
                if (held(c, me) >= limit(c)) throw new Fail(1, "您已领取过该优惠券");
                if (!usable(db, c)) throw new Fail(1, "优惠券已领完");
                l.add(c);
            }
            for (Map<String, Object> c : l) {
                db.insert("user_coupons", "uid", me.get("uid"), "coupon_id", c.get("id"), "sh_uid", c.get("uid"),
                        "r_time", SeckillApi.fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis()), "is_used", 0);
            }
            return map("code", 0, "msg", "领取成功", "data", "");
        }, "api/Coupon/receive.html");
        on(r -> {
            Map<String, Object> u = merchant(me(r));
            double discount = Store.num(need(r, "discount", "优惠券金额不能空")), full = Store.num(need(r, "full", "优惠券最低订单金额不能空"));
            if (discount <= 0 || discount > full) throw new Fail(1, "优惠金额须大于0且不高于最低订单金额");
            int total = r.i("total", 0);
            if (total <= 0) throw new Fail(1, "优惠券数量不能空");
            String st = need(r, "stime", "起始时间不能为空"), et = need(r, "etime", "结束时间不能为空");
            if (SeckillApi.ts(et) < SeckillApi.ts(st)) throw new Fail(1, "结束时间不能早于起始时间");
            db.insert("coupons", Store.row("uid", u.get("uid"), "title", r.p("title", ""), "remark", r.p("etNote", ""),
                    "full", Store.money(full), "discount", Store.money(discount), "limit", r.i("limit", 1), "total", total,
                    "prerequisite", r.i("prerequisite", 0), "start_time", st, "end_time", et, "state", "1"));
            return map("code", 0, "msg", "发布成功", "data", "");
        }, "api/Coupon/add.html");
        on(r -> {
            Map<String, Object> c = db.find("coupons", "id", r.p("id"), "uid", me(r).get("uid"));
            if (c == null) throw new Fail(1, "优惠券不存在");
            c.put("state", "2");
            return map("code", 0, "msg", "下架成功", "data", "");
        }, "api/Coupon/del.html");
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.table("coupons")) {
                if (usable(db, c) && held(c, u) < limit(c)) out.add(0, view(c));
            }
            return ok(page(out, r));
        }, "v_1_0_1/index/couponList.html");
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> k : page(claims(db, me(r), !"0".equals(r.p("type"))), r)) {
                Map<String, Object> m = view(db.find("coupons", "id", k.get("coupon_id")));
                m.put("id", k.get("id"));
                if ("0".equals(r.p("type"))) m.put("enable", "0");
                out.add(m);
            }
            return ok(out);
        }, "api/Coupon/user_coupon.html");
        on(r -> {
            Map<String, Object> c = db.find("coupons", "id", r.p("id"), "uid", me(r).get("uid"));
            if (c == null) throw new Fail(1, "优惠券不存在");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> k : page(newest(db.where("user_coupons", "coupon_id", c.get("id"))), r)) {
                Map<String, Object> u = db.userById(k.get("uid"));
                out.add(map("uid", u.get("uid"), "nickname", u.get("nickname"), "avatar", u.get("avatarurl"), "r_time", k.get("r_time"),
                        "is_used", k.get("is_used")));
            }
            return ok(out);
        }, "v_1_0_1/Coupon/receive.html");
        on(r -> {
            Map<String, Object> share = new LinkedHashMap<>(SeckillApi.castMap(db.data.get("wx_mini")));
            share.putAll(SeckillApi.castMap(db.data.get("coupon_share")));
            share.put("wx_page", "pages/coupon/center?uid=" + me(r).get("uid"));
            return ok(share);
        }, "v_1_0_1/Coupon/share.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> sh = db.userById(r.p("sh_uid"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> claim : db.where("user_coupons", "uid", u.get("uid"), "sh_uid", r.p("sh_uid"), "is_used", 0)) {
                Map<String, Object> c = db.find("coupons", "id", claim.get("coupon_id"));
                if (c == null || !valid(c) || sh == null) continue;
                out.add(map("enable", Store.num(c.get("full")) <= r.d("money", 0) ? 1 : 0, "coupon", map("id", c.get("id"),
                        "username", sh.get("nickname"), "avatar", sh.get("avatarurl"), "discount", c.get("discount"), "full", c.get("full"),
                        "start_time", c.get("start_time"), "end_time", c.get("end_time"))));
            }
            return ok(out);
        }, "api/Coupon/Record.html");
    }

    /** A coupon in its validity dates. */
    static boolean valid(Map<String, Object> c) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return String.valueOf(c.get("start_time")).compareTo(today) <= 0 && String.valueOf(c.get("end_time")).compareTo(today) >= 0;
    }

    static boolean on(Map<String, Object> c) {
        return c.get("state") == null || "1".equals(String.valueOf(c.get("state")));
    }

    /** How many are left to claim. */
    static int left(Store db, Map<String, Object> c) {
        return (int) Store.num(c.get("total")) - db.where("user_coupons", "coupon_id", c.get("id")).size();
    }

    /** Still to be had: some left and not past its end date. */
    static boolean usable(Store db, Map<String, Object> c) {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        return on(c) && left(db, c) > 0 && (c.get("end_time") == null || today.compareTo(String.valueOf(c.get("end_time"))) <= 0);
    }

    /** A merchant's coupons still to be claimed, as its card lists them. */
    static List<Object> ofMerchant(Store db, Object uid) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : db.where("coupons", "uid", uid)) {
            if (!usable(db, c)) continue;
            l.add(map("id", c.get("id"), "title", c.get("title"), "discount_amount", c.get("discount"), "full_amount", c.get("full"),
                    "start_time", c.get("start_time"), "end_time", c.get("end_time"), "remark", c.get("remark")));
        }
        return l;
    }

    /** A merchant's seckill vouchers, as its card lists them. */
    static List<Object> seckillOf(Store db, Object uid) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> s : db.where("seckill_coupons", "uid", uid)) {
            l.add(map("coupon_id", s.get("id"), "title", s.get("title"), "stime", s.get("stime"), "etime", s.get("etime"),
                    "sk_price", s.get("sk_price"), "price", s.get("price"), "main_pic", SeckillApi.main(s)));
        }
        return l;
    }

    /** The coupons still to be had. */
    static List<Map<String, Object>> open(Store db) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : db.table("coupons")) if (usable(db, c)) list.add(c);
        return list;
    }

    /** Publishing coupons and vouchers and verifying them is for VIP merchants. */
    static Map<String, Object> merchant(Map<String, Object> u) {
        if (!"1".equals(String.valueOf(u.get("is_vip")))) throw new Fail(1, "成为会员可享受此功能");
        return u;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        Collections.reverse(l);
        return l;
    }

    /** "1" while the coupon's end day has not passed, else "0". */
    static String enable(Map<String, Object> c) {
        return SeckillApi.ts(c.get("end_time")) + 86400 > System.currentTimeMillis() / 1000 ? "1" : "0";
    }

    int held(Map<String, Object> c, Map<String, Object> u) {
        return db.where("user_coupons", "coupon_id", c.get("id"), "uid", u.get("uid")).size();
    }

    static int limit(Map<String, Object> c) {
        return c.get("limit") == null ? 1 : (int) Store.num(c.get("limit"));
    }

    /** The user's claimed coupons: usable ones (unused, not expired), or the used and expired ones. */
    static List<Map<String, Object>> claims(Store db, Map<String, Object> u, boolean usable) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> k : db.where("user_coupons", "uid", u.get("uid"))) {
            Map<String, Object> c = db.find("coupons", "id", k.get("coupon_id"));
            boolean ok = "0".equals(String.valueOf(k.get("is_used"))) && "1".equals(enable(c));
            if (ok == usable) out.add(0, k);
        }
        return out;
    }

    /** A coupon as the lists show it, with its merchant's name and avatar. */
    Map<String, Object> view(Map<String, Object> c) {
        Map<String, Object> s = db.userById(c.get("uid"));
        return map("id", c.get("id"), "sh_uid", c.get("uid"), "username", s.get("nickname"), "nickname", s.get("nickname"),
                "header", s.get("avatarurl"), "avatar", s.get("avatarurl"), "discount", c.get("discount"), "full", c.get("full"),
                "start_time", c.get("start_time"), "end_time", c.get("end_time"), "enable", enable(c));
    }

    @Override
    protected void on(Handler h, String... paths) {
        super.on(SeckillApi.nullOnFail(h), paths);
    }
}
