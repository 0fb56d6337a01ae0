package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** api/Footmark: the cards I viewed (table "footmarks": uid, cuid, day; written by showcard), by day, newest first. */
public class FootmarkApi extends Api {
    FootmarkApi() {
        on(r -> {
            List<Object> rows = new ArrayList<>();
            List<Map<String, Object>> mine = new ArrayList<>(db.where("footmarks", "uid", me(r).get("uid")));
            java.util.Collections.reverse(mine);
            rows.addAll(mine);
            Map<Object, List<Object>> days = new LinkedHashMap<>();
            for (Object o : page(rows, r)) {
                Map<String, Object> f = (Map<String, Object>) o, c = db.find("cards", "uid", f.get("cuid")), u = db.userById(f.get("cuid"));
                if (c == null) continue;
                days.computeIfAbsent(f.get("day"), k -> new ArrayList<>()).add(map("id", f.get("id"), "uid", f.get("cuid"),
                        "type", c.get("type"), "truename", c.get("truename"), "avatar", u.get("avatarurl"), "position", c.get("position"),
                        "duty", c.get("duty"), "company_cname", c.get("company_cname")));
            }
            List<Object> out = new ArrayList<>();
            days.forEach((d, l) -> out.add(map("name", d, "lists", l)));
            return ok(out);
        }, "api/Footmark/myLists.html");
        on(r -> {
            Map<String, Object> u = me(r);
            for (String id : need(r, "ids", "请选择记录").split(",")) db.delete("footmarks", "uid", u.get("uid"), "id", id);
            return map("code", 0, "msg", "删除成功", "data", "");
        }, "api/Footmark/del.html");
    }
}
