package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * v_1_0_1/CardStyle: the card styles of data.json "card_styles" (typeid 1 free, 2 paid by month,
 * season or year), buying a paid one (table "card_style_buys": uid, styleid, expire) and applying
 * one to one's card (cards.style = the style's code).
 */
public class CardStyleApi extends Api {
    static final int PAY_TYPE = 31;
    private static final Map<String, Object> DAYS = Store.row("month", 30, "season", 91, "year", 365);

    CardStyleApi() {
        on(r -> {
            Map<String, Object> u = me(r), c = db.find("cards", "uid", u.get("uid"));
            String using = c == null ? "" : String.valueOf(c.get("style"));
            List<Object> charge = new ArrayList<>(), free = new ArrayList<>(), used = new ArrayList<>();
            for (Map<String, Object> s : styles()) {
                int id = (int) Store.num(s.get("id"));
                Map<String, Object> o = map("id", id, "code", s.get("code"), "title", s.get("title"),
                        "typeid", (int) Store.num(s.get("typeid")), "is_use", using.equals(s.get("code")) ? 1 : 0);
                if (Store.num(s.get("typeid")) == 1) {
                    free.add(o);
                    continue;
                }
                long left = expire(u, id) - System.currentTimeMillis() / 1000;
                o.put("is_buy", left > 0 ? 1 : 0);
                o.put("expire_day", left > 0 ? (int) ((left + 86399) / 86400) : 0);
                o.put("price", s.get("price"));
                charge.add(o);
                if (left > 0) used.add(o);
            }
            return ok(map("charge", charge, "free", free, "used", used));
        }, "v_1_0_1/CardStyle/lists.html");
        on(r -> {
            Map<String, Object> u = me(r), s = style(r.p("styleid")), c = db.find("cards", "uid", u.get("uid"));
            if (c == null) throw new Fail(1, "请先发布名片");
            if (Store.num(s.get("typeid")) != 1 && expire(u, (int) Store.num(s.get("id"))) <= System.currentTimeMillis() / 1000) {
                throw new Fail(1, "请先购买该样式");
            }
            c.put("style", s.get("code"));
            return map("code", 0, "msg", "设置成功", "data", "");
        }, "v_1_0_1/CardStyle/apply.html");
        on(r -> {
            Map<String, Object> u = me(r), s = style(r.p("styleid"));
            Integer days = (Integer) DAYS.get(r.p("time_limt", ""));
            if (days == null || Store.num(s.get("typeid")) == 1) throw new Fail(1, "参数错误");
            double amount = Store.num(((Map<String, Object>) s.get("price")).get(r.p("time_limt")));
            int id = (int) Store.num(s.get("id"));
            return Pay.charge(db, u, r.p("pay_code", ""), r.p("paypwd"), amount, "购买名片样式" + s.get("title"), PAY_TYPE, sn -> {
                long from = Math.max(expire(u, id), System.currentTimeMillis() / 1000);
                db.delete("card_style_buys", "uid", u.get("uid"), "styleid", id);
                db.insert("card_style_buys", "uid", u.get("uid"), "styleid", id, "expire", from + days * 86400L);
            });
        }, "v_1_0_1/CardStyle/pay.html");
    }

    private List<Map<String, Object>> styles() {
        return (List<Map<String, Object>>) db.data.get("card_styles");
    }

    private Map<String, Object> style(String id) {
        for (Map<String, Object> s : styles()) if (String.valueOf((int) Store.num(s.get("id"))).equals(id)) return s;
        throw new Fail(1, "样式不存在");
    }

    private long expire(Map<String, Object> u, int styleid) {
        Map<String, Object> b = db.find("card_style_buys", "uid", u.get("uid"), "styleid", styleid);
        return b == null ? 0 : (long) Store.num(b.get("expire"));
    }
}
