package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/Coupon: merchants' coupons ("coupons": uid (the merchant), title, discount, full, total,
 * start_time, end_time "yyyy-MM-dd", remark, state "1" or absent = on) and the ones users claimed
 * ("user_coupons": uid, coupon_id, sh_uid, is_used, r_time). A coupon can be had while fewer than
 * total are claimed and its end date has not passed.
 */
public class CouponApi extends Api {
    CouponApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.where("coupons", "uid", u.get("uid"))) {
                if ("1".equals(r.p("enable")) && !usable(db, c)) continue;
                out.add(map("id", c.get("id"), "header", u.get("avatarurl"), "username", u.get("nickname"), "discount", c.get("discount"),
                        "full", c.get("full"), "remark", c.get("remark"), "start_time", c.get("start_time"), "end_time", c.get("end_time"),
                        "total", String.valueOf(c.get("total")), "balance", String.valueOf(left(db, c)), "state", on(c) ? "1" : "0",
                        "enable", usable(db, c) ? "1" : "0"));
            }
            int page = r.i("page", 1);
            return ok(new ArrayList<>(out.subList(Math.min(out.size(), (page - 1) * 10), Math.min(out.size(), page * 10))));
        }, "api/Coupon/lists.html");
        on(r -> {
            Map<String, Object> u = me(r);
            double money = r.d("money", 0);
            List<Object> enable = new ArrayList<>(), disable = new ArrayList<>();
            for (Map<String, Object> c : db.where("coupons", "uid", r.p("sh_uid"))) {
                if (!on(c)) continue;
                Map<String, Object> held = db.find("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id"), "is_used", 0);
                if (held == null && ("0".equals(r.p("type")) || !usable(db, c))) continue;
                (money >= Store.num(c.get("full")) ? enable : disable).add(map("id", held == null ? 0 : held.get("id"), "coupon_id", c.get("id"),
                        "is_receive", held == null ? 0 : 1, "title", c.get("title"), "remark", c.get("remark"), "discount", c.get("discount"),
                        "full", c.get("full"), "start_time", c.get("start_time"), "end_time", c.get("end_time")));
            }
            return ok(map("total", enable.size() + disable.size(), "enable", enable, "disable", disable));
        }, "v_1_0_1/Coupon/sellerCoupon.html");
        on(r -> {
            Map<String, Object> me = me(r);
            String ids = r.p("ids") != null ? r.p("ids") : need(r, "id", "请选择优惠券");
            for (String id : ids.split(",")) {
                Map<String, Object> c = db.find("coupons", "id", id);
                if (c == null || !on(c)) throw new Fail(1, "优惠券不存在");
                if (db.find("user_coupons", "uid", me.get("uid"), "coupon_id", id) != null) throw new Fail(1, "您已领取过该优惠券");
                if (!usable(db, c)) throw new Fail(1, "优惠券已领完");
                db.insert("user_coupons", "uid", me.get("uid"), "coupon_id", id, "sh_uid", c.get("uid"), "r_time", now(), "is_used", 0);
            }
            return map("code", 0, "msg", "领取成功", "data", "");
        }, "api/Coupon/receive.html");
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

    /** The coupons still to be had. */
    static List<Map<String, Object>> open(Store db) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : db.table("coupons")) if (usable(db, c)) list.add(c);
        return list;
    }
}
