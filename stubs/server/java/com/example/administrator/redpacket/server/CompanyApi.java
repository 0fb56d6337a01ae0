package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/Company: a company's departments ("departments": id, cid = the company's uid, name) and
 * employees ("employees": uid, cid, depart_id), as its card shows them.
 */
public class CompanyApi extends Api {
    CompanyApi() {
        on(r -> ok(departs(need(r, "cid", "参数错误"))), "api/Company/getDepart.html");
        on(r -> {
            String cid = need(r, "cid", "参数错误"), kw = r.p("keyword", "");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> e : staff(cid, r.p("did", "0"))) {
                Map<String, Object> eu = db.userById(e.get("uid")), c = db.find("cards", "uid", e.get("uid"));
                String name = c == null ? String.valueOf(eu.get("nickname")) : String.valueOf(c.get("truename"));
                if (!kw.isEmpty() && !name.contains(kw)) continue;
                l.add(map("user_id", (int) Store.num(e.get("uid")), "type", c == null ? 0 : (int) Store.num(c.get("type")),
                        "truename", name, "avatar", eu.get("avatarurl"), "position", c == null ? "" : c.get("position"),
                        "mobile", c == null ? eu.get("mobile") : c.get("mobile"),
                        "distance", c == null ? 0 : (int) RegionApi.meters(c, r.d("lat", 0), r.d("lng", 0))));
            }
            return ok(l);
        }, "api/Company/getDepartUser.html");
    }

    private List<Object> departs(Object cid) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> d : db.where("departments", "cid", cid)) l.add(map("id", (int) Store.num(d.get("id")), "name", d.get("name")));
        return l;
    }

    /** A company's employees, of one department unless it is "0". */
    private List<Map<String, Object>> staff(Object cid, String department) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> e : db.where("employees", "cid", cid)) {
            if (db.userById(e.get("uid")) != null && ("0".equals(department) || department.equals(String.valueOf(e.get("depart_id"))))) l.add(e);
        }
        return l;
    }
}
