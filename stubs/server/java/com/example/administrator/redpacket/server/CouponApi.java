package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/Coupon: merchants' coupons ("coupons": uid (the merchant), title, discount, full, total,
 * balance (left to claim), start_time, end_time, remark, state "1") and the ones users claimed
 * ("user_coupons": uid, coupon_id, sh_uid, is_used, r_time).
 */
public class CouponApi extends Api {
    CouponApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> mine = db.where("coupons", "uid", u.get("uid"));
            for (Map<String, Object> c : mine) {
                if ("1".equals(r.p("enable")) && !usable(c)) continue;
                out.add(map("id", c.get("id"), "header", u.get("avatarurl"), "username", u.get("nickname"), "discount", c.get("discount"),
                        "full", c.get("full"), "remark", c.get("remark"), "start_time", c.get("start_time"), "end_time", c.get("end_time"),
                        "total", String.valueOf(c.get("total")), "balance", String.valueOf(c.get("balance")), "state", c.get("state"),
                        "enable", usable(c) ? "1" : "0"));
            }
            int page = r.i("page", 1);
            return ok(new ArrayList<>(out.subList(Math.min(out.size(), (page - 1) * 10), Math.min(out.size(), page * 10))));
        }, "api/Coupon/lists.html");
        on(r -> {
            Map<String, Object> u = me(r);
            double money = r.d("money", 0);
            List<Object> enable = new ArrayList<>(), disable = new ArrayList<>();
            for (Map<String, Object> c : db.where("coupons", "uid", r.p("sh_uid"), "state", "1")) {
                Map<String, Object> held = db.find("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id"), "is_used", 0);
                if (held == null && ("0".equals(r.p("type")) || !usable(c))) continue;
                (money >= Store.num(c.get("full")) ? enable : disable).add(map("id", held == null ? 0 : held.get("id"), "coupon_id", c.get("id"),
                        "is_receive", held == null ? 0 : 1, "title", c.get("title"), "remark", c.get("remark"), "discount", c.get("discount"),
                        "full", c.get("full"), "start_time", c.get("start_time"), "end_time", c.get("end_time")));
            }
            return ok(map("total", enable.size() + disable.size(), "enable", enable, "disable", disable));
        }, "v_1_0_1/Coupon/sellerCoupon.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> c = db.find("coupons", "id", r.p("id"), "state", "1");
            if (c == null) throw new Fail(1, "优惠券不存在");
            if (db.find("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id")) != null) throw new Fail(1, "您已领取过该优惠券");
            if (!usable(c)) throw new Fail(1, "优惠券已领完");
            c.put("balance", (int) Store.num(c.get("balance")) - 1);
            db.insert("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id"), "sh_uid", c.get("uid"), "is_used", 0, "r_time", now());
            return map("code", 0, "msg", "领取成功", "data", "");
        }, "api/Coupon/receive.html");
    }

    /** Still claimable: some left and not past its end date (yyyy-MM-dd, compared as text). */
    static boolean usable(Map<String, Object> c) {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        return Store.num(c.get("balance")) > 0 && today.compareTo(String.valueOf(c.get("end_time"))) <= 0;
    }
}
