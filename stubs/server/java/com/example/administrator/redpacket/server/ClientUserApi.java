package com.example.administrator.redpacket.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * api/Client_User: customer management. A customer is a user who interacted with one's card or red
 * packets; the interactions are read from the tables of their areas (SOURCES). Customers are kept
 * in "client_user" (sh_uid, uid, type = level 1-3, data_type, dateline = first contact). A company
 * (user_type 3) sees itself and its employees ("departments": id, cid, name; "employees": uid,
 * cid, depart_id) per department. Sellers' order figures are their receipts (table "receipts").
 */
public class ClientUserApi extends Api {
    /** kind, table, the customer's field, the owner's field, the table that field points into ("" = a uid). */
    static final String[][] SOURCES = {
            {"zan", "card_likes", "uid", "card_id", "cards"},
            {"collect", "card_collects", "uid", "card_id", "cards"},
            {"follow", "follows", "uid", "fuid", ""},
            {"view", "footmarks", "uid", "cuid", ""},
            {"shares", "card_shares", "uid", "cuid", ""},
            {"zixun", "chat_messages", "from_uid", "to_uid", ""},
            {"replys", "discovery_reply", "uid", "rpid", "redpaper"},
            {"papers", "redpaper_receive", "uid", "rpid", "redpaper"}};
    /** The kinds of the dashboard, in the order of the app's types 1-6. */
    static final String[] KINDS = {"zan", "collect", "follow", "view", "shares", "zixun"};
    static final String[] LOG = {"点赞了你的名片", "收藏了你的名片", "关注了你", "浏览了你的名片", "转发了你的名片", "向你发起了咨询",
            "评论了你的红包", "领取了你的红包"};

    static class Ev {
        String kind, cuid, owner;
        long t;
    }

    ClientUserApi() {
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> d : db.where("departments", "cid", me(r).get("uid")))
                l.add(map("id", (int) Store.num(d.get("id")), "name", d.get("name")));
            return ok(l);
        }, "api/Client_User/newDepartment.html");
        on(r -> ok(counts(events(owners(r)), 0, Long.MAX_VALUE)), "api/Client_User/pandet.html");
        on(r -> {
            List<Ev> ev = events(owners(r));
            long today = today();
            Map<String, Object> y = counts(ev, today - 86400, today), p = counts(ev, today - 2 * 86400, today - 86400), rate = map();
            for (String k : KINDS) {
                double a = Store.num(y.get(k)), b = Store.num(p.get(k));
                rate.put(k, String.valueOf(b == 0 ? (a > 0 ? 100 : 0) : Math.round((a - b) * 100 / b)));
            }
            return ok(map("data", y, "p_data", p, "rate", rate));
        }, "api/Client_User/yesterday_pandet.html");
        on(r -> {
            List<Object> owners = owners(r);
            List<Ev> ev = events(owners);
            long today = today();
            int fresh = 0;
            for (Object o : owners) {
                sync(o);
                for (Map<String, Object> c : db.where("client_user", "sh_uid", o)) if (Store.num(c.get("dateline")) >= today) fresh++;
            }
            Map<String, Object> n = counts(ev, today, Long.MAX_VALUE);
            return ok(map("nums", String.valueOf(fresh), "view", n.get("view"), "share", n.get("shares"), "zixun", n.get("zixun"),
                    "order_nums", String.valueOf(sales(owners).size())));
        }, "api/Client_User/todayData.html");
        on(r -> {
            double s = 0;
            List<Map<String, Object>> l = sales(owners(r));
            for (Map<String, Object> x : l) s += Store.num(x.get("money"));
            return ok(map("amount", Store.money(s), "count", String.valueOf(l.size())));
        }, "api/Client_User/seller.html");
        on(r -> {
            List<Ev> ev = events(owners(r));
            int type = r.i("type", 0);
            List<Object> l = new ArrayList<>();
            for (int i = 6; i >= 0; i--) {
                long from = today() - i * 86400L;
                Map<String, Object> n = counts(ev, from, from + 86400);
                int num = 0;
                for (int k = 0; k < KINDS.length; k++) if (type == 0 || type == k + 1) num += (int) Store.num(n.get(KINDS[k]));
                l.add(map("date", new SimpleDateFormat("MM-dd").format(new Date(from * 1000)), "num", num));
            }
            return ok(l);
        }, "api/Client_User/data_total.html");
        on(r -> {
            Map<String, Object> u = me(r);
            sync(u.get("uid"));
            List<Map<String, Object>> all = db.where("client_user", "sh_uid", u.get("uid"));
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) ((Map<?, ?>) db.data.get("options")).get("client_user_type")) {
                Map<?, ?> t = (Map<?, ?>) o;
                l.add(map("key", t.get("key"), "name", t.get("value"),
                        "nums", String.valueOf(db.where("client_user", "sh_uid", u.get("uid"), "type", t.get("key")).size())));
            }
            return ok(map("total", String.valueOf(all.size()), "list", l));
        }, "api/Client_User/typeData.html");
        on(r -> {
            Map<String, Object> u = me(r);
            sync(u.get("uid"));
            List<Ev> ev = events(ids(u.get("uid")));
            String type = r.p("type", ""), data = r.p("data_type", "");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : db.where("client_user", "sh_uid", u.get("uid"))) {
                if ((type.isEmpty() || type.equals(String.valueOf(c.get("type")))) && (data.isEmpty() || has(ev, c.get("uid"), dataKind(data)))) {
                    long last = 0, lastView = 0;
                    int views = 0;
                    for (Ev e : ev) {
                        if (!e.cuid.equals(String.valueOf(c.get("uid")))) continue;
                        last = Math.max(last, e.t);
                        if ("view".equals(e.kind)) {
                            views++;
                            lastView = Math.max(lastView, e.t);
                        }
                    }
                    Map<String, Object> cu = db.userById(c.get("uid")), card = db.find("cards", "uid", c.get("uid"));
                    l.add(map("uid", String.valueOf(c.get("uid")), "type", String.valueOf(c.get("type")), "nickname", cu.get("nickname"),
                            "avatar", cu.get("avatarurl"), "company", card == null ? "" : card.get("company_cname"), "view_num", String.valueOf(views),
                            "view_time", lastView == 0 ? "" : time(lastView, "yyyy-MM-dd HH:mm"), "last", last));
                }
            }
            l.sort((a, b) -> Long.compare((long) b.get("last"), (long) a.get("last")));
            l.forEach(m -> m.remove("last"));
            return ok(page(l, r.i("page", 1), 10));
        }, "api/Client_User/userLists.html");
        on(r -> level(r, 1, "升级成功", "已是最高等级"), "api/Client_User/upgrade.html");
        on(r -> level(r, -1, "降级成功", "已是最低等级"), "api/Client_User/reduce.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String uid = need(r, "uid", "uid不能为空");
            Map<String, Object> n = map();
            for (String[] s : SOURCES) n.put(s[0], 0);
            for (Ev e : events(ids(u.get("uid")))) if (e.cuid.equals(uid)) n.put(e.kind, (int) n.get(e.kind) + 1);
            Map<String, Object> card = db.find("cards", "uid", u.get("uid"));
            return ok(map("follow", db.find("follows", "uid", uid, "fuid", u.get("uid")) == null ? 0 : 1,
                    "collect", card == null || db.find("card_collects", "uid", uid, "card_id", card.get("id")) == null ? 0 : 1,
                    "zans", "" + n.get("zan"), "shares", "" + n.get("shares"), "replys", "" + n.get("replys"), "views", "" + n.get("view"),
                    "zixuns", "" + n.get("zixun"), "papers", "" + n.get("papers")));
        }, "api/Client_User/info.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String uid = need(r, "uid", "uid不能为空");
            List<Ev> l = new ArrayList<>();
            for (Ev e : events(ids(u.get("uid")))) if (e.cuid.equals(uid)) l.add(e);
            l.sort((a, b) -> Long.compare(b.t, a.t));
            List<Object> out = new ArrayList<>();
            for (Ev e : page(l, r.i("page", 1), 10)) {
                int k = 0;
                while (!SOURCES[k][0].equals(e.kind)) k++;
                out.add(map("date", time(e.t, "yyyy-MM-dd"), "time", time(e.t, "HH:mm"), "msg", LOG[k]));
            }
            return ok(out);
        }, "api/Client_User/userLog.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String dep = r.p("department", "0");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> e : db.where("employees", "cid", u.get("uid"))) {
                Map<String, Object> eu = db.userById(e.get("uid")), card = db.find("cards", "uid", e.get("uid"));
                if (eu == null || !("0".equals(dep) || dep.equals(String.valueOf(e.get("depart_id"))))) continue;
                Map<String, Object> d = db.find("departments", "id", e.get("depart_id"));
                Map<String, Object> row = map("nickname", card == null ? eu.get("nickname") : card.get("truename"), "avatar", eu.get("avatarurl"),
                        "department", d == null ? "" : d.get("name"), "depart_id", (int) Store.num(e.get("depart_id")));
                row.putAll(counts(events(ids(e.get("uid"))), 0, Long.MAX_VALUE));
                l.add(row);
            }
            return ok(page(l, r.i("page", 1), 20));
        }, "api/Client_User/employee.html");
    }

    private Object level(Req r, int step, String done, String limit) {
        Map<String, Object> c = db.find("client_user", "sh_uid", me(r).get("uid"), "uid", need(r, "uid", "uid不能为空"));
        if (c == null) throw new Fail(1, "客户不存在");
        int t = (int) Store.num(c.get("type")) + step;
        if (t < 1 || t > 3) throw new Fail(1, limit);
        c.put("type", String.valueOf(t));
        return map("code", 0, "msg", done, "data", "");
    }

    /** Whose figures the dashboard shows: the user, or for a company itself and its employees (of one department). */
    private List<Object> owners(Req r) {
        Map<String, Object> u = me(r);
        if (!"3".equals(String.valueOf(u.get("user_type")))) return ids(u.get("uid"));
        String dep = r.p("department", "0");
        List<Object> l = "0".equals(dep) ? ids(u.get("uid")) : new ArrayList<>();
        for (Map<String, Object> e : db.where("employees", "cid", u.get("uid")))
            if ("0".equals(dep) || dep.equals(String.valueOf(e.get("depart_id")))) l.add(e.get("uid"));
        return l;
    }

    private static List<Object> ids(Object uid) {
        List<Object> l = new ArrayList<>();
        l.add(uid);
        return l;
    }

    /** The interactions of others with the owners' cards and red packets. */
    List<Ev> events(List<Object> owners) {
        Set<String> own = new HashSet<>();
        for (Object o : owners) own.add(String.valueOf(o));
        List<Ev> out = new ArrayList<>();
        for (String[] s : SOURCES) {
            for (Map<String, Object> row : db.table(s[1])) {
                Object o = row.get(s[3]);
                if (!s[4].isEmpty()) {
                    Map<String, Object> ref = db.find(s[4], "id", o);
                    o = ref == null ? null : ref.get("uid");
                }
                Ev e = new Ev();
                e.kind = s[0];
                e.owner = String.valueOf(o);
                e.cuid = String.valueOf(row.get(s[2]));
                e.t = when(row);
                if (own.contains(e.owner) && !e.owner.equals(e.cuid)) out.add(e);
            }
        }
        return out;
    }

    /** The time (seconds) of a row: its first time field, or its day. */
    private static long when(Map<String, Object> row) {
        for (String k : new String[]{"ctime", "stime", "rtime", "dateline"}) if (row.get(k) != null) return (long) Store.num(row.get(k));
        return row.get("day") == null ? 0 : ReceiptsApi.day(String.valueOf(row.get("day"))).getTimeInMillis() / 1000;
    }

    private static Map<String, Object> counts(List<Ev> ev, long from, long to) {
        Map<String, Object> n = new LinkedHashMap<>();
        for (String k : KINDS) n.put(k, 0);
        for (Ev e : ev) if (n.containsKey(e.kind) && e.t >= from && e.t < to) n.put(e.kind, (int) n.get(e.kind) + 1);
        for (String k : KINDS) n.put(k, String.valueOf(n.get(k)));
        return n;
    }

    /** Everyone who interacted with the owner becomes a customer (level 1) at the first contact. */
    private void sync(Object owner) {
        for (Ev e : events(ids(owner))) {
            if (db.userById(e.cuid) == null) continue;
            Map<String, Object> c = db.find("client_user", "sh_uid", owner, "uid", e.cuid);
            if (c == null) db.insert("client_user", "sh_uid", owner, "uid", e.cuid, "type", "1", "data_type", dataType(e.kind), "dateline", e.t);
            else if (e.t < Store.num(c.get("dateline"))) c.put("dateline", e.t);
        }
    }

    /** The filters of data.json client_user_data: 1 viewed the card, 2 collected it, 3 took a red packet. */
    private static String dataType(String kind) {
        return "view".equals(kind) ? "1" : "collect".equals(kind) ? "2" : "papers".equals(kind) ? "3" : "0";
    }

    private static String dataKind(String dataType) {
        return "1".equals(dataType) ? "view" : "2".equals(dataType) ? "collect" : "3".equals(dataType) ? "papers" : dataType;
    }

    private static boolean has(List<Ev> ev, Object cuid, String kind) {
        for (Ev e : ev) if (e.cuid.equals(String.valueOf(cuid)) && e.kind.equals(kind)) return true;
        return false;
    }

    /** Today's receipts of the owners. */
    private List<Map<String, Object>> sales(List<Object> owners) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object o : owners) for (Map<String, Object> x : db.where("receipts", "uid", o)) if (ReceiptsApi.sec(x) >= today()) l.add(x);
        return l;
    }

    private static long today() {
        return ReceiptsApi.day(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTimeInMillis() / 1000;
    }

    static String time(long sec, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(sec * 1000));
    }
}
