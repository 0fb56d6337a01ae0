package com.example.administrator.redpacket.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * api/Paper: my red-packet records by year: what I received (total, count, list) and what I sent.
 * object_type tells the kind: 3 = a packet to a friend (chat_papers), 2 = a group packet, 1 = a
 * public red packet.
 */
public class PaperApi extends Api {
    PaperApi() {
        on(r -> {
            Map<String, Object> me = me(r);
            List<Map<String, Object>> got = received(me);
            TreeSet<String> years = new TreeSet<>();
            years.add(year(now()));
            for (Map<String, Object> x : got) years.add(year(x.get("atime")));
            String y = r.p("year", years.last());
            double sum = 0;
            int n = 0;
            for (Map<String, Object> x : got) {
                if (!y.equals(year(x.get("atime")))) continue;
                sum += Store.num(x.get("money"));
                n++;
            }
            return ok(map("nickname", me.get("nickname"), "avatar", FriendApi.avatar(me), "money", Store.money(sum),
                    "nums", String.valueOf(n), "is_good", "0", "yearlist", new ArrayList<>(years)));
        }, "api/Paper/obtain.html");
        on(r -> ok(FriendApi.page(inYear(received(me(r)), r.p("year"), "atime"), r.i("page", 1), 10)), "api/Paper/obtainList.html");
        on(r -> ok(FriendApi.page(inYear(sent(me(r)), r.p("year"), "stime"), r.i("page", 1), 10)), "api/Paper/outlist.html");
    }

    /** The packets I opened, newest first. */
    private List<Map<String, Object>> received(Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : db.where("chat_papers", "touid", me.get("uid"))) {
            if (!"12".equals(PaperChatApi.paper(db, p.get("id")).get("state"))) continue;
            Map<String, Object> s = db.userById(p.get("uid"));
            out.add(0, map("atime", p.get("rtime"), "nickname", s.get("nickname"), "money", p.get("money"), "object_type", "3",
                    "paper_id", p.get("id"), "uid", p.get("uid")));
        }
        return out;
    }

    /** The packets I sent, newest first; state as the list reads it for a single packet: 0 waiting, 1 opened, 2 expired. */
    private List<Map<String, Object>> sent(Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : db.where("chat_papers", "uid", me.get("uid"))) {
            String st = (String) PaperChatApi.paper(db, p.get("id")).get("state");
            out.add(0, map("stime", p.get("dateline"), "money", p.get("money"), "type", "0",
                    "state", "12".equals(st) ? "1" : "21".equals(st) ? "2" : "0", "receive", "12".equals(st) ? "1" : "0",
                    "nums", "1", "object_type", "3", "paper_id", p.get("id"), "uid", p.get("touid")));
        }
        return out;
    }

    private static List<Map<String, Object>> inYear(List<Map<String, Object>> rows, String y, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : rows) if (y == null || y.equals(year(x.get(key)))) out.add(x);
        return out;
    }

    private static String year(Object seconds) {
        return new SimpleDateFormat("yyyy").format(new Date(Long.parseLong(String.valueOf(seconds)) * 1000));
    }
}
