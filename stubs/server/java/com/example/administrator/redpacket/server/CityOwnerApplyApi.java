package com.example.administrator.redpacket.server;

import java.util.Map;

/** api/city_owner_apply: applying to be a city agent (table "city_owner_apply": uid, status 0 = in review). */
public class CityOwnerApplyApi extends Api {
    CityOwnerApplyApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            if (db.find("city_owner_apply", "uid", u.get("uid")) != null) throw new Fail(1, "您已提交过申请，请耐心等待审核");
            db.insert("city_owner_apply", "uid", u.get("uid"), "mobile", u.get("mobile"), "status", "0", "dateline", now());
            return map("code", 0, "msg", "申请已提交，请等待审核", "data", "");
        }, "api/city_owner_apply/apply.html");
    }
}
