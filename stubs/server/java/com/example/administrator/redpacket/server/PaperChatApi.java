package com.example.administrator.redpacket.server;

import java.util.Map;

/**
 * api/Paper_Chat: a red packet to a friend in a private chat, a row of "chat_papers" (uid sender,
 * touid, money, wish, state 11 waiting / 12 opened / 21 expired, rtime, dateline, order_sn).
 * Sending pays it (balance with the pay password; Alipay/WeChat stay unpaid) and posts a "paper"
 * message into the chat; opening it adds the money to the receiver's balance; after a day an
 * unopened one expires and goes back to the sender.
 */
public class PaperChatApi extends Api {
    /** The money_log type of red-packet moves. */
    static final int LOG_TYPE = 5;
    private static final long DAY = 86400;

    PaperChatApi() {
        on(r -> {
            Map<String, Object> me = me(r);
            Map<String, Object> to = db.userById(need(r, "touid", "请选择好友"));
            if (to == null) throw new Fail(1, "用户不存在");
            double amount = r.d("amount", 0);
            if (amount <= 0) throw new Fail(1, "金额必须大于0");
            String how = r.p("pay_code", "balance");
            Map<String, Object> p = Store.row("uid", me.get("uid"), "touid", to.get("uid"), "money", Store.money(amount),
                    "wish", r.p("wish", "恭喜发财，大吉大利"), "state", "11", "rtime", "0", "dateline", now());
            Object paid = Pay.charge(db, me, how, r.p("paypwd"), amount, "发红包", LOG_TYPE, sn -> {
                p.put("order_sn", sn);
                db.insert("chat_papers", p);
                SingleChatApi.deliver(db, me, to.get("uid"), Store.row("type", "paper", "message", p.get("wish"), "paper_id", p.get("id")));
            });
            return "balance".equals(how) ? map("code", 0, "msg", "发送成功", "data", map("paper_id", p.get("id"))) : paid;
        }, "api/Paper_Chat/Send.html");
        on(r -> {
            me(r);
            Map<String, Object> p = paper(db, r.p("paper_id"));
            if (p == null) throw new Fail(1, "红包不存在");
            return ok(info(db, p));
        }, "api/Paper_Chat/info.html");
        on(r -> {
            Map<String, Object> me = me(r);
            Map<String, Object> p = paper(db, r.p("paper_id"));
            if (p == null || !String.valueOf(me.get("uid")).equals(String.valueOf(p.get("touid")))) throw new Fail(1, "红包不存在");
            if ("12".equals(p.get("state"))) throw new Fail(1, "红包已领取");
            if ("21".equals(p.get("state"))) throw new Fail(1, "红包已过期");
            p.put("state", "12");
            p.put("rtime", now());
            Pay.move(db, me, Store.num(p.get("money")), "领取红包", LOG_TYPE, null);
            return map("code", 0, "msg", "领取成功", "data", info(db, p));
        }, "api/Paper_Chat/pull.html");
    }

    /** The packet, expired (and its money sent back) when it has waited more than a day. */
    static Map<String, Object> paper(Store db, Object id) {
        Map<String, Object> p = db.find("chat_papers", "id", id);
        if (p != null && "11".equals(p.get("state")) && Long.parseLong(now()) - Long.parseLong((String) p.get("dateline")) > DAY) {
            p.put("state", "21");
            Map<String, Object> u = db.userById(p.get("uid"));
            Pay.move(db, u, Store.num(p.get("money")), "红包退回", LOG_TYPE, null);
            NotifyApi.notice(db, p.get("uid"), "你的红包" + p.get("money") + "元已过期，钱已退回余额");
        }
        return p;
    }

    /** A packet as the app reads it: the sender, the money and wish, its state and who opened it. */
    static Map<String, Object> info(Store db, Map<String, Object> p) {
        if (p == null) return map();
        Map<String, Object> s = db.userById(p.get("uid"));
        Map<String, Object> t = "12".equals(p.get("state")) ? db.userById(p.get("touid")) : null;
        return map("paper_id", p.get("id"), "nickname", s.get("nickname"), "avatar", FriendApi.avatar(s), "money", p.get("money"),
                "wish", p.get("wish"), "state", p.get("state"), "ravatar", FriendApi.avatar(t),
                "rnickname", t == null ? "" : t.get("nickname"), "rtime", p.get("rtime"));
    }
}
