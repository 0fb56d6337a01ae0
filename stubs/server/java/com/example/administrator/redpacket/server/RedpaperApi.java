package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/redpaper: public red packets of posts, as far as their claim lists go. Table "redpapers"
 * (id = rpid, uid, amount, nums, state: "2" = expired) and "redpaper_logs" (rpid, uid, money,
 * rtime, is_good).
 */
public class RedpaperApi extends Api {
    RedpaperApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> p = db.find("redpapers", "id", r.p("rpid"));
            if (p == null) throw new Fail(1, "红包不存在");
            Map<String, Object> s = db.userById(p.get("uid"));
            List<Map<String, Object>> logs = db.where("redpaper_logs", "rpid", p.get("id"));
            Map<String, Object> mine = db.find("redpaper_logs", "rpid", p.get("id"), "uid", u.get("uid"));
            double got = 0;
            for (Map<String, Object> l : logs) got += Store.num(l.get("money"));
            return ok(map("rpid", p.get("id"), "uid", p.get("uid"), "send_nickname", s.get("nickname"), "avatar",
                    s.get("avatarurl"), "state", p.get("state"), "amount", p.get("amount"), "receive_amount", Store.money(got),
                    "nums", p.get("nums"), "receive_nums", logs.size(), "user_status", mine == null ? "0" : "1",
                    "user_money", mine == null ? "0.00" : mine.get("money")));
        }, "api/redpaper/info.html");
        on(r -> {
            List<Map<String, Object>> logs = db.where("redpaper_logs", "rpid", r.p("rpid"));
            int from = (Math.max(1, r.i("page", 1)) - 1) * 10;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> l : logs.subList(Math.min(from, logs.size()), Math.min(from + 10, logs.size()))) {
                Map<String, Object> lu = db.userById(l.get("uid"));
                list.add(map("avatar", lu.get("avatarurl"), "nickname", lu.get("nickname"), "money", l.get("money"),
                        "rtime", l.get("rtime"), "is_good", l.get("is_good") == null ? "0" : l.get("is_good")));
            }
            return ok(map("list", list));
        }, "api/redpaper/paperLists.html");
    }
}
