package com.example.administrator.redpacket.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * api/card_share: paid share tasks for one's card ("card_share": uid, hit_price, num, balance,
 * times, view, scope, nearby, lng, lat, ctime), sharing a card ("card_share_links": uid, cuid,
 * hash, done) and the reward a sharer earns from the card's task ("card_share_log": uid, cuid,
 * money, type, date, time).
 */
public class CardShareApi extends Api {
    static final int PAY_TYPE = 32, REWARD_TYPE = 33;

    CardShareApi() {
        on(r -> ok(map("low_num", (int) Store.num(restrict().get("low_num")), "hit_price", Store.num(restrict().get("hit_price")))),
                "api/card_share/restrict.html");
        on(r -> {
            Map<String, Object> u = me(r);
            if (db.find("cards", "uid", u.get("uid")) == null) throw new Fail(1, "请先发布名片");
            double price = r.d("hit_price", 0), num = r.d("num", 0);
            if (price < Store.num(restrict().get("hit_price")) || price <= 0) throw new Fail(1, "最低单价" + Store.num(restrict().get("hit_price")));
            if (num < Store.num(restrict().get("low_num")) || num != Math.floor(num)) throw new Fail(1, "最低数量" + (int) Store.num(restrict().get("low_num")));
            double total = Math.round(price * num * 100) / 100.0;
            return Pay.charge(db, u, r.p("pay_code", ""), r.p("paypwd"), total, "发布名片分享任务", PAY_TYPE, sn ->
                    db.insert("card_share", "uid", u.get("uid"), "hit_price", Store.money(price), "num", (int) num,
                            "balance", Store.money(total), "times", 0, "view", 0, "scope", r.p("scope", "0"),
                            "nearby", r.d("nearby", 0), "lng", r.p("lng", ""), "lat", r.p("lat", ""), "ctime", stamp()));
        }, "api/card_share/add.html");
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> t : db.where("card_share", "uid", u.get("uid"))) l.add(row(t, map("ctime", t.get("ctime"))));
            return ok(page(l, r));
        }, "api/card_share/lists.html");
        on(r -> {
            Map<String, Object> u = me(r);
            for (String id : need(r, "ids", "请选择记录").split(",")) {
                Map<String, Object> t = db.find("card_share", "id", id, "uid", u.get("uid"));
                if (t == null) continue;
                if (Store.num(t.get("balance")) > 0) Pay.move(db, u, Store.num(t.get("balance")), "名片分享任务退款", PAY_TYPE, null);
                db.table("card_share").remove(t);
            }
            return map("code", 0, "msg", "删除成功", "data", "");
        }, "api/card_share/multiCancel.html");
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> t : db.table("card_share")) {
                if (t.get("uid").equals(u.get("uid")) || Store.num(t.get("balance")) < Store.num(t.get("hit_price"))) continue;
                Map<String, Object> c = db.find("cards", "uid", t.get("uid"));
                if (c == null || "4".equals(t.get("scope")) && RegionApi.meters(c, r.d("lat", 0), r.d("lng", 0)) / 1000 > Store.num(t.get("nearby"))) continue;
                String[] dt = String.valueOf(t.get("ctime")).split(" ");
                l.add(row(t, map("date", dt[0], "time", dt.length > 1 ? dt[1] : "")));
            }
            return ok(page(l, r));
        }, "api/card_share/shareLists.html");
        on(r -> {
            Map<String, Object> u = me(r), c = db.find("cards", "uid", need(r, "uid", "参数错误"));
            if (c == null) throw new Fail(1, "该用户尚未发布名片");
            Map<String, Object> link = db.insert("card_share_links", "uid", u.get("uid"), "cuid", c.get("uid"),
                    "hash", UUID.randomUUID().toString().replace("-", ""), "done", "0");
            return ok(map("share_id", link.get("id"), "hash", link.get("hash"), "mobile", c.get("mobile"),
                    "company_cname", c.get("company_cname"), "address", c.get("address"), "share", CardApi.share(c, db.userById(c.get("uid")))));
        }, "api/card_share/share.html");
        on(r -> {
            Map<String, Object> u = me(r), link = db.find("card_share_links", "id", r.p("share_id"), "uid", u.get("uid"));
            if (link == null || !link.get("hash").equals(r.p("hash"))) throw new Fail(1, "分享记录不存在");
            if ("1".equals(link.get("done"))) throw new Fail(1, "已分享过");
            link.put("done", "1");
            for (Map<String, Object> t : db.where("card_share", "uid", link.get("cuid"))) {
                double price = Store.num(t.get("hit_price"));
                if (u.get("uid").equals(t.get("uid")) || Store.num(t.get("balance")) < price) continue;
                t.put("balance", Store.money(Store.num(t.get("balance")) - price));
                t.put("times", (int) Store.num(t.get("times")) + 1);
                Pay.move(db, u, price, "分享名片赏金", REWARD_TYPE, null);
                String[] dt = stamp().split(" ");
                db.insert("card_share_log", "uid", u.get("uid"), "cuid", link.get("cuid"), "money", Store.money(price),
                        "type", r.p("type", ""), "date", dt[0], "time", dt[1]);
                return map("code", 0, "msg", "分享成功，获得赏金" + Store.money(price) + "元", "data", "");
            }
            return map("code", 0, "msg", "分享成功", "data", "");
        }, "api/card_share/SuccessShare.html");
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> s : db.where("card_share_log", "uid", u.get("uid"))) {
                Map<String, Object> c = db.find("cards", "uid", s.get("cuid")), o = db.userById(s.get("cuid"));
                l.add(map("avatar", o.get("avatarurl"), "truename", c == null ? o.get("nickname") : c.get("truename"),
                        "position", c == null ? "" : c.get("position"), "company_cname", c == null ? "" : c.get("company_cname"),
                        "type", c == null ? "" : c.get("type"), "money", s.get("money"), "date", s.get("date"), "time", s.get("time"), "view", "0"));
            }
            return ok(map("total", String.valueOf(l.size()), "list", page(l, r)));
        }, "api/card_share/myShare.html");
    }

    private Map<String, Object> restrict() {
        return (Map<String, Object>) db.data.get("card_share_restrict");
    }

    /** A task as the lists show it: the card owner's face and the task's counters. */
    private Map<String, Object> row(Map<String, Object> t, Map<String, Object> extra) {
        Map<String, Object> c = db.find("cards", "uid", t.get("uid")), o = db.userById(t.get("uid"));
        Map<String, Object> m = map("id", t.get("id"), "uid", t.get("uid"), "avatar", o.get("avatarurl"), "username", o.get("nickname"),
                "truename", c == null ? "" : c.get("truename"), "position", c == null ? "" : c.get("position"),
                "company_cname", c == null ? "" : c.get("company_cname"), "type", c == null ? "1" : c.get("type"),
                "balance", t.get("balance"), "times", String.valueOf(t.get("times")), "view", String.valueOf(t.get("view")));
        m.putAll(extra);
        return m;
    }

    static String stamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
