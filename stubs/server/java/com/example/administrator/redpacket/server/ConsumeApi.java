package com.example.administrator.redpacket.server;

import java.util.Map;

/**
 * api/Consume: paying a merchant at the cashier (balance with pay password, or Alipay/WeChat, which
 * stay unpaid; a claimed coupon of the merchant takes its discount), its result, paying an unpaid
 * one again or cancelling it. Table "consume" (uid, sh_uid, money, coupon_id, coupon_amount,
 * total, pay_code, order_sn, status 0 unpaid / 1 paid / 2 cancelled). Also the same for the unpaid
 * orders of type 29 (v_1_0_1/Used_Coupon). The app reads the method in "msg". A paid one is the
 * merchant's receipt ("receipts", see ReceiptsApi).
 */
public class ConsumeApi extends Api {
    ConsumeApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> sh = db.userById(need(r, "sh_uid", "商户sh_uid不能为空"));
            if (sh == null) throw new Fail(1, "商户不存在");
            double money = r.d("money", 0);
            if (money <= 0) throw new Fail(1, "请输入正确消费金额");
            String couponId = r.p("coupon_id", "0");
            Map<String, Object> claim = null;
            double discount = 0;
            if (!"0".equals(couponId)) {
                Map<String, Object> c = db.find("coupons", "id", couponId, "uid", sh.get("uid"));
                claim = db.find("user_coupons", "uid", u.get("uid"), "coupon_id", couponId, "is_used", 0);
                if (c == null || claim == null || !CouponApi.valid(c) || Store.num(c.get("full")) > money) throw new Fail(1, "优惠券不可用");
                discount = Math.min(money, Store.num(c.get("discount")));
            }
            double total = money - discount;
            String how = r.p("pay_code", "");
            String title = "消费-" + sh.get("nickname");
            Map<String, Object> order = db.insert("consume", "uid", u.get("uid"), "sh_uid", sh.get("uid"), "money", Store.money(money),
                    "coupon_id", couponId, "coupon_amount", Store.money(discount), "total", Store.money(total), "pay_code", how,
                    "order_sn", "", "status", "0", "dateline", now());
            if ("1".equals(r.p("balance")) && (how.isEmpty() || Store.num(u.get("money")) >= total)) {
                final Map<String, Object> used = claim;
                Pay.charge(db, u, "balance", r.p("paypwd"), total, title, 10, sn -> {
                    order.put("order_sn", sn);
                    order.put("pay_code", "balance");
                    order.put("status", "1");
                    if (used != null) used.put("is_used", 1);
                    Pay.move(db, sh, total, "收款-" + u.get("nickname"), 13, sn);
                    db.insert("receipts", "uid", sh.get("uid"), "pay_uid", u.get("uid"), "money", order.get("total"),
                            "coupon_amount", order.get("coupon_amount"), "pay_code", "balance", "trade_no", sn, "dateline", now());
                });
                return map("code", 0, "msg", "balance", "data", map("out_trade_no", order.get("order_sn")));
            }
            if (!"alipay".equals(how) && !"weixin".equals(how)) {
                db.delete("consume", "id", order.get("id"));
                throw new Fail(1, "1".equals(r.p("balance")) ? "余额不足" : "请选择支付方式");
            }
            double rest = "1".equals(r.p("balance")) ? total - Store.num(u.get("money")) : total;
            Map<String, Object> res = reply(Pay.charge(db, u, how, null, rest, title, 10, null), how);
            order.put("order_sn", db.table("orders").get(db.table("orders").size() - 1).get("order_sn"));
            return res;
        }, "api/Consume/pay.html");
        on(r -> {
            Map<String, Object> c = db.find("consume", "order_sn", r.p("trade_no"));
            Map<String, Object> u = me(r);
            if (c == null || !(u.get("uid").equals(c.get("uid")) || u.get("uid").equals(c.get("sh_uid")))) throw new Fail(1, "订单不存在");
            return ok(map("sh_name", db.userById(c.get("sh_uid")).get("nickname"), "total", c.get("total"), "coupon_amount", c.get("coupon_amount")));
        }, "api/Consume/result.html");
        on(r -> {
            Map<String, Object> c = unpaid(db.find("consume", "id", r.p("id"), "uid", me(r).get("uid")));
            Map<String, Object> o = db.find("orders", "order_sn", c.get("order_sn"));
            return reply(Pay.request(String.valueOf(o.get("pay_code")), String.valueOf(o.get("order_sn")), Store.num(o.get("money")),
                    String.valueOf(o.get("title"))), String.valueOf(o.get("pay_code")));
        }, "api/Consume/againPay.html");
        on(r -> {
            Map<String, Object> c = unpaid(db.find("consume", "id", r.p("id"), "uid", me(r).get("uid")));
            c.put("status", "2");
            db.find("orders", "order_sn", c.get("order_sn")).put("status", "2");
            return map("code", 0, "msg", "订单已取消", "data", "");
        }, "api/Consume/cannel.html");
        on(r -> {
            Map<String, Object> o = unpaid(db.find("orders", "id", r.p("id"), "uid", me(r).get("uid"), "type", 29));
            String how = String.valueOf(o.get("pay_code"));
            return reply(Pay.request(how, String.valueOf(o.get("order_sn")), Store.num(o.get("money")), String.valueOf(o.get("title"))), how);
        }, "v_1_0_1/Used_Coupon/againPay.html");
        on(r -> {
            unpaid(db.find("orders", "id", r.p("id"), "uid", me(r).get("uid"), "type", 29)).put("status", "2");
            return map("code", 0, "msg", "订单已取消", "data", "");
        }, "v_1_0_1/Used_Coupon/cannel.html");
    }

    private static Map<String, Object> unpaid(Map<String, Object> o) {
        if (o == null || !"0".equals(String.valueOf(o.get("status")))) throw new Fail(1, "订单不存在或已处理");
        return o;
    }

    /** A pay request as these callers read it: the method in "msg". */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> reply(Object request, String how) {
        Map<String, Object> m = (Map<String, Object>) request;
        m.put("msg", how);
        return m;
    }
}
