package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/Coupon: claiming a merchant's coupon (table "coupons": id, uid, discount, full, total,
 * end_time "yyyy-MM-dd"); a claim is a row of "user_coupons" (uid, coupon_id, sh_uid, r_time, is_used).
 */
public class CouponApi extends Api {
    CouponApi() {
        on(r -> {
            Map<String, Object> me = me(r);
            String ids = r.p("ids") != null ? r.p("ids") : need(r, "id", "请选择优惠券");
            for (String id : ids.split(",")) {
                Map<String, Object> c = db.find("coupons", "id", id);
                if (c == null) throw new Fail(1, "优惠券不存在");
                if (db.find("user_coupons", "uid", me.get("uid"), "coupon_id", id) != null) throw new Fail(1, "您已领取过该优惠券");
                if (!open(db).contains(c)) throw new Fail(1, "优惠券已领完");
                db.insert("user_coupons", "uid", me.get("uid"), "coupon_id", id, "sh_uid", c.get("uid"), "r_time", now(), "is_used", "0");
            }
            return map("code", 0, "msg", "领取成功", "data", "");
        }, "api/Coupon/receive.html");
    }

    /** The coupons still to be had: not all claimed and not past their end date. */
    static List<Map<String, Object>> open(Store db) {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : db.table("coupons")) {
            if (db.where("user_coupons", "coupon_id", c.get("id")).size() >= Store.num(c.get("total"))) continue;
            if (c.get("end_time") != null && String.valueOf(c.get("end_time")).compareTo(today) < 0) continue;
            list.add(c);
        }
        return list;
    }
}
