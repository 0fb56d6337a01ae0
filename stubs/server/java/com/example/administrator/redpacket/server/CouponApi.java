package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api/Coupon and v_1_0_1/Coupon: merchants' discount coupons (table "coupons"): publishing, the
 * merchant's list, taking one down and who claimed it; the coupon centre (v_1_0_1/index/couponList),
 * claiming ("user_coupons"), my coupons, and the centre's share card.
 */
public class CouponApi extends Api {
    CouponApi() {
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
                    "balance", total, "prerequisite", r.i("prerequisite", 0), "start_time", st, "end_time", et, "state", "1"));
            return map("code", 0, "msg", "发布成功", "data", "");
        }, "api/Coupon/add.html");
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : SeckillApi.page(newest(db.where("coupons", "uid", u.get("uid"))), r)) {
                Map<String, Object> m = view(c);
                m.put("total", String.valueOf(c.get("total")));
                m.put("balance", String.valueOf(c.get("balance")));
                m.put("state", c.get("state"));
                m.put("remark", c.get("remark"));
                out.add(m);
            }
            return ok(out);
        }, "api/Coupon/lists.html");
        on(r -> {
            Map<String, Object> c = db.find("coupons", "id", r.p("id"), "uid", me(r).get("uid"));
            if (c == null) throw new Fail(1, "优惠券不存在");
            c.put("state", "2");
            return map("code", 0, "msg", "下架成功", "data", "");
        }, "api/Coupon/del.html");
        on(r -> {
            Map<String, Object> u = me(r);
            List<Map<String, Object>> l = r.p("ids") != null ? new ArrayList<>() : Collections.singletonList(coupon(r.p("id")));
            if (r.p("ids") != null) {
                for (String id : r.p("ids").split(",")) {
                    Map<String, Object> c = db.find("coupons", "id", id.trim());
                    if (c != null && claimable(c, u)) l.add(c);
                }
                if (l.isEmpty()) throw new Fail(1, "没有可领取的优惠券");
            } else if (!claimable(l.get(0), u)) {
                throw new Fail(1, (int) l.get(0).get("balance") <= 0 ? "优惠券已领完" : "您已经领取过了");
            }
            for (Map<String, Object> c : l) {
                c.put("balance", (int) c.get("balance") - 1);
                db.insert("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id"),
                        "r_time", SeckillApi.fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis()), "is_used", 0);
            }
            return map("code", 0, "msg", "领取成功", "data", "");
        }, "api/Coupon/receive.html");
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.table("coupons")) {
                if (claimable(c, u)) out.add(0, view(c));
            }
            return ok(SeckillApi.page(out, r));
        }, "v_1_0_1/index/couponList.html");
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> k : SeckillApi.page(claims(db, me(r), !"0".equals(r.p("type"))), r)) {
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
            for (Map<String, Object> k : SeckillApi.page(newest(db.where("user_coupons", "coupon_id", c.get("id"))), r)) {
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
    }

    /** Publishing coupons and vouchers and verifying them is for VIP merchants. */
    static Map<String, Object> merchant(Map<String, Object> u) {
        if (!"1".equals(String.valueOf(u.get("is_vip")))) throw new Fail(1, "成为会员可享受此功能");
        return u;
    }

    Map<String, Object> coupon(String id) {
        Map<String, Object> c = db.find("coupons", "id", id);
        if (c == null) throw new Fail(1, "优惠券不存在");
        return c;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        Collections.reverse(l);
        return l;
    }

    /** "1" while the coupon's end day has not passed, else "0". */
    static String enable(Map<String, Object> c) {
        return SeckillApi.ts(c.get("end_time")) + 86400 > System.currentTimeMillis() / 1000 ? "1" : "0";
    }

    /** On offer, not expired, some left and the user under its per-person limit. */
    boolean claimable(Map<String, Object> c, Map<String, Object> u) {
        return "1".equals(c.get("state")) && "1".equals(enable(c)) && (int) c.get("balance") > 0
                && db.where("user_coupons", "coupon_id", c.get("id"), "uid", u.get("uid")).size() < (int) c.get("limit");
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
