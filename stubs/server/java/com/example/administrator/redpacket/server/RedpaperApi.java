package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** api/redpaper, as "my ad red packets" uses it: the history of the red packets I published (table "redpapers"). */
public class RedpaperApi extends Api {
    RedpaperApi() {
        on(r -> {
            List<Object> l = new ArrayList<>();
            List<Map<String, Object>> mine = new ArrayList<>(db.where("redpapers", "uid", me(r).get("uid"), "paid", r.p("paid", "1")));
            java.util.Collections.reverse(mine);
            for (Map<String, Object> p : mine) {
                l.add(map("rpid", p.get("id"), "amount", p.get("amount"),
                        "receive_rate", p.getOrDefault("receive_nums", 0) + "/" + p.get("num"), "scope", p.getOrDefault("scope", ""),
                        "accurate", p.getOrDefault("accurate", ""), "atime", p.get("atime"),
                        "ads", map("title", p.get("title"), "content", p.get("content"), "pics", p.getOrDefault("pics", new ArrayList<>()))));
            }
            return ok(CardShareApi.page(l, r));
        }, "api/redpaper/history.html");
    }
}
