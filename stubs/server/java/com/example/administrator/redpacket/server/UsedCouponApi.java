/*
 * Sells flash-sale vouchers and verifies bought tickets against the store. A purchase checks
 * state, end time, stock and the per-user limit before calling Pay.charge. Paying by balance
 * passes deliver as the callback, which lowers stock and inserts one ticket per voucher with a
 * fresh random eight-digit code. Other methods charge what the balance leaves uncovered when
 * balance is sent, and tag the user's last order with coupon, count and balance part. Verification
 * counts one use and marks the ticket used at the voucher's use_num.
 */
package com.example.administrator.redpacket.server;

import java.util.Map;

/**
 * v_1_0_1/Used_Coupon: buying flash-sale vouchers (by balance with the pay password, WeChat,
 * Alipay, or balance topped up by WeChat/Alipay) and a merchant verifying a bought ticket by its code.
 */
public class UsedCouponApi extends Api {
    /** The money_log / orders type of a voucher purchase. */
    static final int TYPE = 29;

    UsedCouponApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> c = db.find("seckill_coupons", "id", r.p("coupon_id"));
            if (c == null) throw new Fail(1, "该秒杀券不存在");
            if ((int) c.get("state") != 1) throw new Fail(1, "该秒杀券已下架");
            if (SeckillApi.ts(c.get("etime")) < System.currentTimeMillis() / 1000) throw new Fail(1, "秒杀已结束~");
            int nums = r.i("nums", 0), limit = (int) c.get("limitations");
            if (nums < 1) throw new Fail(1, "请选择购买数量");
            if (nums > (int) c.get("balance")) throw new Fail(1, "库存不足");
            if (limit > 0 && nums + db.where("seckill_tickets", "coupon_id", c.get("id"), "uid", u.get("uid")).size() > limit) {
                throw new Fail(1, "每人限购" + limit + "份");
            }
            double amount = nums * Store.num(c.get("sk_price"));
            String how = r.p("pay_code", "");
            if (!how.equals("balance") && !how.equals("weixin") && !how.equals("alipay")) throw new Fail(1, "请选择支付方式~");
            double own = Store.num(u.get("money"));
            if (r.p("balance") != null && own >= amount) how = "balance";
            String title = "购买秒杀券：" + c.get("title");
            Map<String, Object> reply;
            if (how.equals("balance")) {
                reply = castMap(Pay.charge(db, u, how, r.p("paypwd"), amount, title, TYPE, sn -> deliver(db, u, c, nums, sn)));
            } else {
                // mixed: the balance part is checked now and taken when the rest is paid
                if (r.p("balance") != null) Pay.checkPayPassword(u, r.p("paypwd"));
                reply = castMap(Pay.charge(db, u, how, null, r.p("balance") != null ? amount - own : amount, title, TYPE, null));
                java.util.List<Map<String, Object>> orders = db.where("orders", "uid", u.get("uid"));
                Map<String, Object> order = orders.get(orders.size() - 1);
                order.put("coupon_id", c.get("id"));
                order.put("nums", nums);
                order.put("balance_part", r.p("balance") != null ? Store.money(own) : "0.00");
            }
            reply.put("msg", how);
            return reply;
        }, "v_1_0_1/Used_Coupon/pay.html");
        on(r -> {
            Map<String, Object> o = db.find("orders", "order_sn", r.p("trade_no"), "uid", me(r).get("uid"));
            if (o == null) throw new Fail(1, "订单不存在");
            return ok(map("status", "1".equals(o.get("status")) ? 1 : 0));
        }, "v_1_0_1/Used_Coupon/pay_result.html");
        on(r -> {
            Map<String, Object> m = CouponApi.merchant(me(r));
            Map<String, Object> t = db.find("seckill_tickets", "code", r.p("code", "").trim());
            Map<String, Object> c = t == null ? null : db.find("seckill_coupons", "id", t.get("coupon_id"), "uid", m.get("uid"));
            if (c == null) throw new Fail(1, "券码不存在");
            if ((int) t.get("is_used") == 1) throw new Fail(1, "该券已使用");
            if ((long) t.get("end_ts") < System.currentTimeMillis() / 1000) throw new Fail(1, "该券已过期");
            t.put("used", (int) t.get("used") + 1);
            if ((int) t.get("used") >= (int) c.get("use_num")) t.put("is_used", 1);
            String time = SeckillApi.fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis());
            t.put("used_time", time);
            Map<String, Object> buyer = db.userById(t.get("uid"));
            db.insert("seckill_verifications", "uid", m.get("uid"), "user_coupon_id", t.get("id"), "nickname", buyer.get("nickname"),
                    "title", c.get("title"), "sk_price", c.get("sk_price"), "used_time", time);
            SocketHub.push(t.get("uid"), map("action", "seckill_pay", "data", map("coupon_id", c.get("id"), "user_coupon_id", t.get("id"))));
            return map("code", 0, "msg", "核销成功", "data", "");
        }, "v_1_0_1/Used_Coupon/verification.html");
    }

    private static Map<String, Object> castMap(Object o) {
        return SeckillApi.castMap(o);
    }

    /** A paid purchase: the stock goes down and the buyer gets one ticket (with its own code) per voucher. */
    public static void deliver(Store db, Map<String, Object> u, Map<String, Object> c, int nums, String sn) {
        c.put("balance", (int) c.get("balance") - nums);
        c.put("buy_nums", (int) c.get("buy_nums") + nums);
        db.insert("seckill_orders", "order_sn", sn, "uid", u.get("uid"), "coupon_id", c.get("id"), "nums", nums, "ctime", Api.now());
        long now = System.currentTimeMillis(), end = now + (int) c.get("expire") * 86400000L;
        for (int i = 0; i < nums; i++) {
            String code;
            do {
                code = String.format("%08d", SeckillApi.random.nextInt(100000000));
            } while (db.find("seckill_tickets", "code", code) != null);
            db.insert("seckill_tickets", Store.row("uid", u.get("uid"), "coupon_id", c.get("id"), "code", code, "used", 0,
                    "is_used", 0, "is_reply", 0, "order_sn", sn, "ctime", SeckillApi.fmt("yyyy-MM-dd HH:mm", now),
                    "stime", SeckillApi.fmt("yyyy.MM.dd", now), "etime", SeckillApi.fmt("yyyy.MM.dd", end), "end_ts", end / 1000));
        }
    }

    @Override
    protected void on(Handler h, String... paths) {
        super.on(SeckillApi.nullOnFail(h), paths);
    }
}
