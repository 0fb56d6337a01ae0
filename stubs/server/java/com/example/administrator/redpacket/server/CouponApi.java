package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/Coupon: claiming a merchant's coupon (from its card). Tables: "coupons" (a merchant's issued
 * coupons: id, uid, title, full, discount, total, balance, stime, etime, remark), "user_coupons"
 * (uid, coupon_id, sh_uid, is_used), "seckill_coupons" (coupon_id, uid, title, price, sk_price,
 * stime, etime, main_pic).
 */
public class CouponApi extends Api {
    CouponApi() {
        on(r -> {
            Map<String, Object> u = me(r), c = db.find("coupons", "id", need(r, "id", "参数错误"));
            if (c == null) throw new Fail(1, "优惠券不存在");
            if (db.find("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id")) != null) throw new Fail(1, "您已领取过该优惠券");
            if (Store.num(c.get("balance")) <= 0) throw new Fail(1, "优惠券已领完");
            c.put("balance", (int) Store.num(c.get("balance")) - 1);
            db.insert("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id"), "sh_uid", c.get("uid"), "is_used", 0, "ctime", now());
            return map("code", 0, "msg", "领取成功", "data", "");
        }, "api/Coupon/receive.html");
    }

    /** A merchant's coupons still to be claimed, as its card lists them. */
    static List<Object> ofMerchant(Store db, Object uid) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : db.where("coupons", "uid", uid)) {
            if (Store.num(c.get("balance")) <= 0) continue;
            l.add(map("id", c.get("id"), "title", c.get("title"), "discount_amount", c.get("discount"), "full_amount", c.get("full"),
                    "start_time", c.get("stime"), "end_time", c.get("etime"), "remark", c.get("remark")));
        }
        return l;
    }

    static List<Object> seckillOf(Store db, Object uid) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> s : db.where("seckill_coupons", "uid", uid)) {
            l.add(map("coupon_id", s.get("coupon_id"), "title", s.get("title"), "stime", s.get("stime"), "etime", s.get("etime"),
                    "sk_price", s.get("sk_price"), "price", s.get("price"), "main_pic", s.get("main_pic")));
        }
        return l;
    }
}
