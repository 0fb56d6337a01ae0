package com.example.administrator.redpacket.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * api/Paper: my red-packet records by year: what I received and what I sent (total, count, list).
 * object_type tells the kind: 3 = a packet to a friend (chat_papers), 2 = a group packet, 1 = a
 * public red packet.
 */
public class PaperApi extends Api {
    PaperApi() {
        on(r -> total(r, received(me(r)), "atime"), "api/Paper/obtain.html");
        on(r -> total(r, sent(me(r)), "stime"), "api/Paper/outs.html");
        on(r -> ok(page(inYear(received(me(r)), r.p("year"), "atime"), r.i("page", 1), 10)), "api/Paper/obtainList.html");
        on(r -> ok(page(inYear(sent(me(r)), r.p("year"), "stime"), r.i("page", 1), 10)), "api/Paper/outlist.html");
    }

    /** A year's total and count of my received or sent packets (the latest year unless one is asked), with the years. */
    private Map<String, Object> total(Req r, List<Map<String, Object>> rows, String key) {
        Map<String, Object> me = me(r);
        TreeSet<String> years = new TreeSet<>();
        years.add(year(now()));
        for (Map<String, Object> x : rows) years.add(year(x.get(key)));
        String y = r.p("year", years.last());
        double sum = 0;
        int n = 0;
        for (Map<String, Object> x : inYear(rows, y, key)) {
            sum += Store.num(x.get("money"));
            n++;
        }
        return ok(map("nickname", me.get("nickname"), "avatar", FriendApi.avatar(me), "money", Store.money(sum),
                "nums", String.valueOf(n), "is_good", "0", "yearlist", new ArrayList<>(years)));
    }

    /** The packets I opened (friend, group and public ones), newest first. */
    private List<Map<String, Object>> received(Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : db.where("chat_papers", "touid", me.get("uid"))) {
            if (!"12".equals(PaperChatApi.paper(db, p.get("id")).get("state"))) continue;
            out.add(got(p.get("rtime"), p.get("uid"), p.get("money"), "3", p.get("id")));
        }
        for (Map<String, Object> l : db.where("qun_paper_logs", "uid", me.get("uid"))) {
            Map<String, Object> p = db.find("qun_papers", "id", l.get("paper_id"));
            if (p != null) out.add(got(l.get("rtime"), p.get("uid"), l.get("money"), "2", p.get("id")));
        }
        for (Map<String, Object> g : db.where("redpaper_receive", "uid", me.get("uid"))) {
            Map<String, Object> p = db.find("redpaper", "id", g.get("rpid"));
            if (p != null) out.add(got(g.get("dateline"), p.get("uid"), g.get("money"), "1", p.get("id")));
        }
        out.sort((a, b) -> Double.compare(Store.num(b.get("atime")), Store.num(a.get("atime"))));
        return out;
    }

    private Map<String, Object> got(Object atime, Object sender, Object money, String objectType, Object paperId) {
        return map("atime", atime, "nickname", db.userById(sender).get("nickname"), "money", money, "object_type", objectType,
                "paper_id", paperId, "uid", sender);
    }

    /**
     * The packets I sent, newest first. State as the list reads it: for type "0" (one share) and
     * "2" (equal shares) 0 waiting, 1 all taken, 2 expired; for type "1" (random shares) 1 waiting,
     * 2 all taken, 3 expired.
     */
    private List<Map<String, Object>> sent(Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : db.where("chat_papers", "uid", me.get("uid"))) {
            String st = (String) PaperChatApi.paper(db, p.get("id")).get("state");
            out.add(sent(p.get("dateline"), p.get("money"), "0", st, "12".equals(st) ? 1 : 0, 1, "3", p.get("id"), p.get("touid")));
        }
        for (Map<String, Object> p : db.where("qun_papers", "uid", me.get("uid"))) {
            out.add(sent(p.get("stime"), p.get("amount"), "1".equals(String.valueOf(p.get("type"))) ? "1" : "2", PaperQunApi.state(p),
                    db.where("qun_paper_logs", "paper_id", p.get("id")).size(), Store.num(p.get("nums")), "2", p.get("id"), p.get("qid")));
        }
        for (Map<String, Object> p : db.where("redpaper", "uid", me.get("uid"))) {
            String st = RedpaperApi.state(db, p);
            out.add(sent(p.get("dateline"), p.get("amount"), "1", "0".equals(st) ? "12" : "2".equals(st) ? "21" : "11",
                    RedpaperApi.grabs(db, p).size(), Store.num(p.get("nums")), "1", p.get("id"), p.get("uid")));
        }
        out.sort((a, b) -> Double.compare(Store.num(b.get("stime")), Store.num(a.get("stime"))));
        return out;
    }

    /** A sent packet's row; st is the packet's state: 11 waiting, 12 all taken, 21 expired. */
    private static Map<String, Object> sent(Object stime, Object money, String type, String st, int taken, double nums,
                                            String objectType, Object paperId, Object to) {
        int state = ("12".equals(st) ? 1 : "21".equals(st) ? 2 : 0) + ("1".equals(type) ? 1 : 0);
        return map("stime", stime, "money", money, "type", type, "state", String.valueOf(state), "receive", String.valueOf(taken),
                "nums", String.valueOf((int) nums), "object_type", objectType, "paper_id", paperId, "uid", to);
    }

    private static List<Map<String, Object>> inYear(List<Map<String, Object>> rows, String y, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : rows) if (y == null || y.equals(year(x.get(key)))) out.add(x);
        return out;
    }

    private static String year(Object seconds) {
        return new SimpleDateFormat("yyyy").format(new Date((long) Store.num(seconds) * 1000));
    }
}
