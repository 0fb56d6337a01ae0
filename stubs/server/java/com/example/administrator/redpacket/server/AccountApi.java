package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * api/Account: the wallet's transactions. They are the user's money_log entries (what Pay moved)
 * and the user's unpaid or cancelled orders ("orders"), by month and type (data.json
 * "account_types"), newest first, 10 a page; and one entry's details (type 1: a receipt's, which ReceiptsApi gives).
 */
public class AccountApi extends Api {
    AccountApi() {
        on(r -> ok(db.data.get("account_types")), "api/Account/TradeType.html");
        on(r -> {
            Map<String, Object> u = me(r);
            long from = month(r.p("stime", "")), to = from == 0 ? Long.MAX_VALUE : next(from);
            String type = r.p("type", "0");
            List<Map<String, Object>> rows = new ArrayList<>();
            double expend = 0, income = 0;
            for (Map<String, Object> e : entries(u)) {
                long t = (long) Store.num(e.get("dateline"));
                if (t < from || t >= to || !("0".equals(type) || type.equals(String.valueOf(e.get("type"))))) continue;
                rows.add(e);
                double m = Store.num(e.get("money"));
                if (!e.containsKey("status")) {
                    if (m < 0) expend -= m;
                    else income += m;
                }
            }
            rows.sort((a, b) -> Long.compare((long) Store.num(b.get("id")), (long) Store.num(a.get("id"))));
            int page = Math.max(1, r.i("page", 1));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> e : rows.subList(Math.min(rows.size(), (page - 1) * 10), Math.min(rows.size(), page * 10)))
                list.add(map("id", e.get("id"), "atime", MemberInfoApi.date(e.get("dateline")), "msg", e.get("title"),
                        "money", e.containsKey("status") ? "-" + e.get("money") : e.get("money"), "pic", u.get("avatarurl")));
            return ok(map("lists", list, "total", map("expend", Store.money(expend), "income", Store.money(income))));
        }, "api/Account/Lists.html");
        on(r -> {
            Map<String, Object> u = me(r);
            if ("1".equals(r.p("type"))) return ReceiptsApi.detail.handle(r); // a receipt, by its trade number
            Map<String, Object> e = null;
            for (Map<String, Object> x : entries(u)) if (String.valueOf(x.get("id")).equals(r.p("id"))) e = x;
            if (e == null) throw new Fail(1, "记录不存在");
            boolean order = e.containsKey("status");
            String status = String.valueOf(e.get("status"));
            Map<String, Object> c = db.find("consume", "order_sn", e.get("order_sn"));
            Map<String, Object> w = db.find("withdraws", "order_sn", e.get("order_sn"));
            Object other = c == null ? "" : db.userById(u.get("uid").equals(c.get("uid")) ? c.get("sh_uid") : c.get("uid")).get("nickname");
            String payname = payName(order ? e.get("pay_code") : c == null ? "balance" : c.get("pay_code"));
            return ok(map("type", (int) Store.num(e.get("type")), "title", e.get("title"),
                    "amount", order ? "-" + e.get("money") : e.get("money"),
                    "status_text", !order ? (w != null && "0".equals(w.get("status")) ? "审核中" : "交易成功") : "0".equals(status) ? "待支付" : "已取消",
                    "payname", payname, "pay_way", payname, "order_time", MemberInfoApi.date(e.get("dateline")), "order_sn", e.get("order_sn"),
                    "pic", u.get("avatarurl"), "nickname", other, "coupon_amount", c == null ? "0.00" : c.get("coupon_amount"),
                    "pay_status", order ? 0 : 1, "order_id", c != null ? c.get("id") : e.get("id")));
        }, "api/Account/particulars.html");
    }

    /** The user's money_log entries and unpaid/cancelled orders (these carry a "status"). */
    private List<Map<String, Object>> entries(Map<String, Object> u) {
        List<Map<String, Object>> all = new ArrayList<>(db.where("money_log", "uid", u.get("uid")));
        for (Map<String, Object> o : db.where("orders", "uid", u.get("uid"))) if (!"1".equals(String.valueOf(o.get("status")))) all.add(o);
        return all;
    }

    private static String payName(Object code) {
        return "alipay".equals(code) ? "支付宝" : "weixin".equals(code) ? "微信" : "余额";
    }

    /** The start (seconds) of the month of "yyyy-M-d", or 0 for all time. */
    private static long month(String s) {
        String[] f = s.split("-");
        if (f.length < 2) return 0;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, 1);
        return c.getTimeInMillis() / 1000;
    }

    private static long next(long monthStart) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(monthStart * 1000);
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis() / 1000;
    }
}
