package com.example.administrator.redpacket.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * api/Receipts: a merchant's receipts (table "receipts": uid = the merchant, pay_uid = the payer,
 * money, coupon_amount, pay_code, trade_no, dateline; made by paying at the cashier), by page,
 * by date range, totals of a day / week / month and the amounts per day, week and month for the
 * pickers; the platform's service rate is data.json "receipt_rate" (percent). Also one receipt's
 * detail (api/Account/particulars.html, type 1), which the Account area hands on for a receipt.
 */
public class ReceiptsApi extends Api {
    static Handler detail;

    ReceiptsApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            long min = r.i("min_id", 0);
            List<Map<String, Object>> all = receipts(u), page = new ArrayList<>();
            for (Map<String, Object> x : all) if ((min <= 0 || id(x) < min) && page.size() < 10) page.add(x);
            double rate = Store.num(db.data.get("receipt_rate"));
            Map<String, Map<String, Object>> days = new LinkedHashMap<>();
            for (Map<String, Object> x : page) {
                Calendar d = day(fmt(x, "yyyy-MM-dd"));
                List<Map<String, Object>> of = between(all, d, 1, Calendar.DAY_OF_MONTH);
                Map<String, Object> g = days.computeIfAbsent(fmt(x, "yyyy年MM月dd日"), k -> map("name", k, "count", of.size(),
                        "amount", Store.money(sum(of)), "list", new ArrayList<>()));
                ((List<Object>) g.get("list")).add(map("amount", x.get("money"), "time", fmt(x, "HH:mm"), "nickname", payer(x),
                        "service", Store.money(Store.num(x.get("money")) * rate / 100), "rate", db.data.get("receipt_rate"),
                        "trade_no", x.get("trade_no")));
            }
            return ok(map("min_id", page.isEmpty() ? min : id(page.get(page.size() - 1)), "detail", new ArrayList<>(days.values())));
        }, "api/Receipts/details.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Calendar from = day(need(r, "stime", "请选择开始时间!")), to = day(need(r, "etime", "请选择结束时间!"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : between(receipts(u), from, 0, 0)) if (sec(x) < end(to, 1, Calendar.DAY_OF_MONTH)) rows.add(x);
            List<Object> list = new ArrayList<>();
            int p = Math.max(1, r.i("page", 1));
            for (Map<String, Object> x : rows.subList(Math.min(rows.size(), p * 10 - 10), Math.min(rows.size(), p * 10)))
                list.add(map("amount", x.get("money"), "atime", fmt(x, "yyyy-MM-dd HH:mm"), "nickname", payer(x), "trade_no", x.get("trade_no")));
            return ok(map("count", rows.size(), "amount", Store.money(sum(rows)), "list", list));
        }, "api/Receipts/Search.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Calendar c = day(r.p("stime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
            String type = r.p("type", "1"), name, sub = "";
            int n = 1, unit = Calendar.DAY_OF_MONTH;
            if ("2".equals(type)) {
                c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                n = 7;
                name = c.get(Calendar.YEAR) + "年" + weekName(c);
                sub = weekSpan(c);
            } else if ("3".equals(type)) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                unit = Calendar.MONTH;
                name = new SimpleDateFormat("yyyy年M月").format(c.getTime());
            } else {
                name = new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime());
            }
            List<Map<String, Object>> rows = between(receipts(u), c, n, unit);
            Set<Object> payers = new HashSet<>();
            for (Map<String, Object> x : rows) payers.add(x.get("pay_uid"));
            return ok(map("name", name, "sub_title", sub, "amount", Store.money(sum(rows)), "customer_num", String.valueOf(payers.size()),
                    "count", String.valueOf(rows.size()), "avgprice", Store.money(rows.isEmpty() ? 0 : sum(rows) / rows.size())));
        }, "api/Receipts/record.html");
        on(r -> {
            List<Map<String, Object>> all = receipts(me(r));
            List<Object> months = new ArrayList<>();
            for (Calendar m = first(all, Calendar.MONTH); !m.after(Calendar.getInstance()); m.add(Calendar.MONTH, 1)) {
                List<Object> days = new ArrayList<>();
                for (Calendar d = (Calendar) m.clone(); d.get(Calendar.MONTH) == m.get(Calendar.MONTH); d.add(Calendar.DAY_OF_MONTH, 1)) {
                    List<Map<String, Object>> of = between(all, d, 1, Calendar.DAY_OF_MONTH);
                    if (!of.isEmpty()) days.add(map("time", new SimpleDateFormat("yyyy-MM-dd").format(d.getTime()), "amount", Store.money(sum(of))));
                }
                months.add(map("name", new SimpleDateFormat("yyyy年M月").format(m.getTime()), "list", days));
            }
            return ok(months);
        }, "api/Receipts/dailyList.html");
        on(r -> {
            List<Map<String, Object>> all = receipts(me(r));
            Map<String, Map<String, Object>> months = new LinkedHashMap<>();
            for (Calendar w = first(all, Calendar.WEEK_OF_YEAR); !w.after(Calendar.getInstance()); w.add(Calendar.DAY_OF_MONTH, 7)) {
                Map<String, Object> g = months.computeIfAbsent(new SimpleDateFormat("yyyy年M月").format(w.getTime()),
                        k -> map("name", k, "list", new ArrayList<>()));
                ((List<Object>) g.get("list")).add(map("name", weekName(w), "time", weekSpan(w),
                        "amount", Store.money(sum(between(all, w, 7, Calendar.DAY_OF_MONTH)))));
            }
            return ok(new ArrayList<>(months.values()));
        }, "api/Receipts/weekList.html");
        on(r -> {
            List<Map<String, Object>> all = receipts(me(r));
            Map<Integer, Map<String, Object>> years = new LinkedHashMap<>();
            for (Calendar m = first(all, Calendar.MONTH); !m.after(Calendar.getInstance()); m.add(Calendar.MONTH, 1)) {
                Map<String, Object> g = years.computeIfAbsent(m.get(Calendar.YEAR), y -> map("name", y + "年", "list", new ArrayList<>()));
                ((List<Object>) g.get("list")).add(map("month", String.valueOf(m.get(Calendar.MONTH) + 1),
                        "amount", Store.money(sum(between(all, m, 1, Calendar.MONTH)))));
            }
            return ok(new ArrayList<>(years.values()));
        }, "api/Receipts/yearList.html");
        detail = r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> x = "1".equals(r.p("type")) ? db.find("receipts", "trade_no", r.p("trade_no", "-")) : null;
            if (x == null || !(u.get("uid").equals(x.get("uid")) || u.get("uid").equals(x.get("pay_uid")))) throw new Fail(1, "记录不存在");
            return ok(map("type", 1, "amount", x.get("money"), "status_text", "交易成功", "pay_way", payName(x.get("pay_code")),
                    "order_time", fmt(x, "yyyy-MM-dd HH:mm:ss"), "order_sn", x.get("trade_no"), "nickname", payer(x),
                    "coupon_amount", Store.money(Store.num(x.get("coupon_amount")))));
        };
    }

    /** The merchant's receipts, newest first. */
    private List<Map<String, Object>> receipts(Map<String, Object> u) {
        List<Map<String, Object>> l = new ArrayList<>(db.where("receipts", "uid", u.get("uid")));
        l.sort((a, b) -> Long.compare(id(b), id(a)));
        return l;
    }

    private Object payer(Map<String, Object> x) {
        Map<String, Object> p = db.userById(x.get("pay_uid"));
        return p == null ? "" : p.get("nickname");
    }

    private static String payName(Object code) {
        return "alipay".equals(code) ? "支付宝" : "weixin".equals(code) ? "微信" : "余额";
    }

    private static long id(Map<String, Object> x) {
        return (long) Store.num(x.get("id"));
    }

    static long sec(Map<String, Object> x) {
        return (long) Store.num(x.get("dateline"));
    }

    static String fmt(Map<String, Object> x, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(sec(x) * 1000));
    }

    private static double sum(List<Map<String, Object>> rows) {
        double s = 0;
        for (Map<String, Object> x : rows) s += Store.num(x.get("money"));
        return s;
    }

    /** A day given as "yyyy-M-d" or "yyyyMMdd", at 00:00. */
    static Calendar day(String s) {
        String[] f = s.contains("-") ? s.split("-") : new String[]{s.substring(0, 4), s.substring(4, 6), s.substring(6, 8)};
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()) - 1, Integer.parseInt(f[2].trim()));
        return c;
    }

    /** The end (seconds) of n units from c. */
    static long end(Calendar c, int n, int unit) {
        Calendar e = (Calendar) c.clone();
        e.add(unit, n);
        return e.getTimeInMillis() / 1000;
    }

    /** The rows from c on, for n units (n = 0: with no end). */
    private static List<Map<String, Object>> between(List<Map<String, Object>> rows, Calendar c, int n, int unit) {
        long from = c.getTimeInMillis() / 1000, to = n == 0 ? Long.MAX_VALUE : end(c, n, unit);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> x : rows) if (sec(x) >= from && sec(x) < to) l.add(x);
        return l;
    }

    /** The start of the month (or week, from Monday) of the first receipt, or of now. */
    private static Calendar first(List<Map<String, Object>> rows, int unit) {
        Calendar c = Calendar.getInstance();
        if (!rows.isEmpty()) c.setTimeInMillis(sec(rows.get(rows.size() - 1)) * 1000);
        c = day(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        if (unit == Calendar.MONTH) c.set(Calendar.DAY_OF_MONTH, 1);
        else c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return c;
    }

    private static String weekName(Calendar monday) {
        return (monday.get(Calendar.MONTH) + 1) + "月第" + ((monday.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1) + "周";
    }

    private static String weekSpan(Calendar monday) {
        Calendar sun = (Calendar) monday.clone();
        sun.add(Calendar.DAY_OF_MONTH, 6);
        SimpleDateFormat f = new SimpleDateFormat("M.d");
        return f.format(monday.getTime()) + "-" + f.format(sun.getTime());
    }
}
