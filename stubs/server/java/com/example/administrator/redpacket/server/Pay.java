package com.example.administrator.redpacket.server;

import java.util.Map;
import java.util.UUID;

/**
 * Payments on the backend stand-in. By balance: the pay password is checked, the balance must
 * cover the amount, the money moves and the purchase is done. By Alipay or WeChat: the order is
 * kept unpaid and its pay request is answered; the stand-ins of those services never pay it.
 * Every move of money is logged in "money_log" (uid, money signed, type, title, dateline, order_sn).
 */
public final class Pay {
    private Pay() {
    }

    /**
     * Charges the user; how is "balance", "alipay" or "weixin" (the caller maps the app's own codes).
     * onPaid runs once the money has moved (with the order's number).
     */
    public static Object charge(Store db, Map<String, Object> u, String how, String paypwd, double amount, String title,
                                int type, java.util.function.Consumer<String> onPaid) {
        String sn = String.valueOf(System.currentTimeMillis()) + db.nextId();
        if ("balance".equals(how)) {
            checkPayPassword(u, paypwd);
            if (Store.num(u.get("money")) < amount) throw new Api.Fail(1, "余额不足");
            move(db, u, -amount, title, type, sn);
            if (onPaid != null) onPaid.accept(sn);
            return Api.map("code", 0, "msg", "支付成功", "data", sn);
        }
        db.insert("orders", "order_sn", sn, "uid", u.get("uid"), "money", Store.money(amount), "title", title,
                "type", type, "pay_code", how, "status", "0", "dateline", Api.now());
        return request(how, sn, amount, title);
    }

    /** The pay request of an unpaid order for the Alipay or WeChat stand-in (also when it is paid again). */
    public static Object request(String how, String sn, double amount, String title) {
        if ("alipay".equals(how)) {
            String biz = StubServer.gson.toJson(Api.map("out_trade_no", sn, "total_amount", Store.money(amount), "subject", title));
            try {
                biz = java.net.URLEncoder.encode(biz, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return Api.ok("app_id=stand-in&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2");
        }
        return Api.ok(Api.map("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", UUID.randomUUID().toString(),
                "noncestr", UUID.randomUUID().toString().substring(0, 16), "timestamp", Api.now(), "package", "Sign=WXPay",
                "sign", "stand-in", "out_trade_no", sn));
    }

    public static void checkPayPassword(Map<String, Object> u, String paypwd) {
        String set = String.valueOf(u.get("pay_pwd"));
        if (set.isEmpty() || "null".equals(set)) throw new Api.Fail(1, "请先设置支付密码");
        if (!set.equals(paypwd)) throw new Api.Fail(1, "支付密码错误");
    }

    /** Adds (or, negative, takes) money from the user's balance and logs it. */
    public static void move(Store db, Map<String, Object> u, double amount, String title, int type, String sn) {
        u.put("money", Store.money(Store.num(u.get("money")) + amount));
        db.insert("money_log", "uid", u.get("uid"), "money", (amount >= 0 ? "+" : "") + Store.money(amount), "type", type,
                "title", title, "dateline", Api.now(), "order_sn", sn == null ? "" : sn);
    }
}
