package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Api/Ad: the platform's ads of a slot (cateid), from data.json "ads"; at most "limit" of them. */
public class AdApi extends Api {
    @SuppressWarnings("unchecked")
    AdApi() {
        on(r -> {
            List<Object> list = new ArrayList<>();
            int limit = r.i("limit", Integer.MAX_VALUE);
            for (Map<String, Object> a : (List<Map<String, Object>>) db.data.get("ads")) {
                if (a.get("cateid").equals(r.p("cateid")) && list.size() < limit) {
                    list.add(map("id", a.get("id"), "ad_code", a.get("ad_code"), "ad_link", a.get("ad_link")));
                }
            }
            return ok(list);
        }, "Api/Ad/listshow.html");
    }
}
