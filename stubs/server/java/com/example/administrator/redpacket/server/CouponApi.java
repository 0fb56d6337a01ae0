package com.example.administrator.redpacket.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * api/Coupon and v_1_0_1/Coupon, the paying side: a merchant's coupons usable at an amount,
 * claiming coupons, and the claimed ones at a shop. Merchants' coupons are table "coupons" (uid =
 * merchant, title, full, discount, balance = how many are left, start_time, end_time yyyy-MM-dd,
 * remark); claims are "user_coupons" (uid, coupon_id, sh_uid, is_used 0/1, r_time).
 */
public class CouponApi extends Api {
    CouponApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            double money = r.d("money", 0);
            List<Object> enable = new ArrayList<>(), disable = new ArrayList<>();
            for (Map<String, Object> c : db.where("coupons", "uid", r.p("sh_uid"))) {
                Map<String, Object> claim = db.find("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id"));
                if (!valid(c) || claim != null && "1".equals(String.valueOf(claim.get("is_used")))) continue;
                if (claim == null && Store.num(c.get("balance")) <= 0) continue;
                boolean ok = Store.num(c.get("full")) <= money;
                (ok ? enable : disable).add(map("id", c.get("id"), "coupon_id", c.get("id"), "title", c.get("title"), "discount", c.get("discount"),
                        "full", c.get("full"), "start_time", c.get("start_time"), "end_time", c.get("end_time"), "remark", c.get("remark"),
                        "enable", ok ? 1 : 0, "is_receive", claim == null ? 0 : 1));
            }
            return ok(map("total", enable.size() + disable.size(), "enable", enable, "disable", disable));
        }, "v_1_0_1/Coupon/sellerCoupon.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String ids = r.p("ids", r.p("id", ""));
            int got = 0;
            for (String id : ids.split(",")) {
                Map<String, Object> c = db.find("coupons", "id", id.trim());
                if (c == null || !valid(c)) throw new Fail(1, "优惠券不存在或已过期");
                if (db.find("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id")) != null) {
                    if (!ids.contains(",")) throw new Fail(1, "已领取过该优惠券");
                    continue;
                }
                if (Store.num(c.get("balance")) <= 0) {
                    if (!ids.contains(",")) throw new Fail(1, "优惠券已领完");
                    continue;
                }
                c.put("balance", (int) Store.num(c.get("balance")) - 1);
                db.insert("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id"), "sh_uid", c.get("uid"), "is_used", 0, "r_time", now());
                got++;
            }
            return map("code", 0, "msg", got > 0 ? "领取成功" : "已全部领取", "data", "");
        }, "api/Coupon/receive.html");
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

    /** Up to three coupons of any merchant, at random, that the user can still claim. */
    static List<Object> random(Store db, Map<String, Object> u) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> c : db.table("coupons"))
            if (valid(c) && Store.num(c.get("balance")) > 0 && !String.valueOf(u.get("uid")).equals(String.valueOf(c.get("uid")))
                    && db.find("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id")) == null) all.add(c);
        Collections.shuffle(all);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : all.subList(0, Math.min(3, all.size()))) {
            Map<String, Object> sh = db.userById(c.get("uid"));
            out.add(map("id", c.get("id"), "avatar", sh == null ? "" : sh.get("avatarurl"), "nickname", sh == null ? "" : sh.get("nickname"),
                    "discount", c.get("discount"), "full", c.get("full")));
        }
        return out;
    }
}
