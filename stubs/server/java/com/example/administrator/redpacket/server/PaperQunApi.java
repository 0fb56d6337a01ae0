package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * api/paper_qun: group red packets. Table "qun_papers" (qid, uid, type, amount, nums, wish,
 * stime, order_sn) and "qun_paper_logs" (paper_id, uid, money, rtime). Sending is paid through
 * {@link Pay} (balance with the pay password, or an unpaid Alipay/WeChat order); once paid, the
 * packet goes into the group chat. Each member grabs it once, a random share of what is left,
 * into their balance; the shares add up to the amount. State 11 = open, 12 = all taken, 21 =
 * expired (after a day).
 */
public class PaperQunApi extends Api {
    private static final Random random = new Random();

    PaperQunApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            String qid = r.p("qid");
            QunChatApi.speaker(qid, u);
            double amount = r.d("amount", 0);
            int nums = r.i("nums", 0);
            if (amount <= 0) throw new Fail(1, "金额必须大于0");
            if (nums <= 0) throw new Fail(1, "数量必须大于0");
            if (Math.round(amount * 100) < nums) throw new Fail(1, "单个红包金额不能少于0.01元");
            String wish = r.p("wish", "恭喜发财，大吉大利");
            String how = "balance".equals(r.p("pay_code")) ? "balance" : "alipay".equals(r.p("pay_code")) ? "alipay" : "weixin";
            String[] id = new String[1];
            Object reply = Pay.charge(db, u, how, r.p("paypwd"), amount, "发群红包", 2, sn -> {
                id[0] = String.valueOf(db.insert("qun_papers", "qid", qid, "uid", u.get("uid"), "type", r.p("type", "1"),
                        "amount", Store.money(amount), "nums", nums, "wish", wish, "stime", now(), "order_sn", sn).get("id"));
                Map<String, Object> o = db.find("orders", "order_sn", sn);
                if (o != null) o.put("paper_id", id[0]);
                QunChatApi.post(db, u, qid, "paper", id[0], "0");
            });
            return id[0] == null ? reply : map("code", 0, "msg", "发送成功", "data", map("paper_id", id[0]));
        }, "api/paper_qun/Send.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> p = find(r);
            Map<String, Object> d = paper(db, p, u.get("uid"));
            d.put("receive_nums", String.valueOf(logs(p).size()));
            d.put("num", String.valueOf(p.get("nums")));
            d.put("receive_money", Store.money(taken(p)));
            d.put("money", p.get("amount"));
            return ok(d);
        }, "api/paper_qun/Detail.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> p = find(r);
            if (QunApi.member(p.get("qid"), u.get("uid")) == null) throw new Fail(1, "你不是该群成员");
            if (db.find("qun_paper_logs", "paper_id", p.get("id"), "uid", u.get("uid")) != null) throw new Fail(1, "你已经领过这个红包了");
            String state = state(p);
            if ("12".equals(state)) throw new Fail(1, "红包已被抢完");
            if ("21".equals(state)) throw new Fail(1, "红包已过期");
            long left = Math.round(Store.num(p.get("amount")) * 100) - Math.round(taken(p) * 100);
            int n = (int) Store.num(p.get("nums")) - logs(p).size();
            long cents = n == 1 ? left : 1 + (long) (random.nextDouble() * Math.min(left - n, 2 * left / n - 1));
            double money = cents / 100.0;
            db.insert("qun_paper_logs", "paper_id", p.get("id"), "uid", u.get("uid"), "money", Store.money(money), "rtime", now());
            Pay.move(db, u, money, "领取群红包", 2, null);
            return map("code", 0, "msg", "领取成功", "data",
                    map("receive_nums", String.valueOf(logs(p).size()), "money", Store.money(money)));
        }, "api/paper_qun/robPaper.html");
        on(r -> {
            Map<String, Object> p = db.find("qun_papers", "id", r.p("paper_id"));
            List<Map<String, Object>> logs = db.where("qun_paper_logs", "paper_id", r.p("paper_id"));
            boolean done = p != null && "12".equals(state(p));
            Map<String, Object> best = null;
            for (Map<String, Object> l : logs) if (best == null || Store.num(l.get("money")) > Store.num(best.get("money"))) best = l;
            int from = (Math.max(1, r.i("page", 1)) - 1) * 10;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> l : logs.subList(Math.min(from, logs.size()), Math.min(from + 10, logs.size()))) {
                Map<String, Object> lu = db.userById(l.get("uid"));
                list.add(map("avatar", lu.get("avatarurl"), "nickname", lu.get("nickname"), "money", l.get("money"),
                        "rtime", l.get("rtime"), "is_good", done && l == best ? "1" : "0"));
            }
            return ok(map("list", list));
        }, "api/paper_qun/paperLists.html");
    }

    private Map<String, Object> find(Req r) {
        Map<String, Object> p = db.find("qun_papers", "id", r.p("paper_id"));
        if (p == null) throw new Fail(1, "红包不存在");
        return p;
    }

    private static List<Map<String, Object>> logs(Map<String, Object> p) {
        return StubServer.store.where("qun_paper_logs", "paper_id", p.get("id"));
    }

    private static double taken(Map<String, Object> p) {
        double t = 0;
        for (Map<String, Object> l : logs(p)) t += Store.num(l.get("money"));
        return t;
    }

    static String state(Map<String, Object> p) {
        if (logs(p).size() >= Store.num(p.get("nums"))) return "12";
        return Long.parseLong(now()) - Store.num(p.get("stime")) > 86400 ? "21" : "11";
    }

    /** The packet as a chat message and its detail show it to the viewer. */
    static Map<String, Object> paper(Store db, Map<String, Object> p, Object viewer) {
        Map<String, Object> u = db.userById(p.get("uid"));
        Map<String, Object> mine = db.find("qun_paper_logs", "paper_id", p.get("id"), "uid", viewer);
        return map("paper_id", p.get("id"), "wish", p.get("wish"), "money", p.get("amount"), "nickname", u.get("nickname"),
                "avatar", u.get("avatarurl"), "state", state(p), "user_status", mine == null ? "0" : "1",
                "user_money", mine == null ? "0.00" : mine.get("money"));
    }
}
