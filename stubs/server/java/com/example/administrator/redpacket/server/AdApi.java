package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Api/Ad: the ads of a place in the app (reference data "ads" of data.json, by cateid). */
public class AdApi extends Api {
    AdApi() {
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) db.data.get("ads")) {
                Map<String, Object> ad = SeckillApi.castMap(o);
                if (String.valueOf(ad.get("cateid")).equals(r.p("cateid")) && out.size() < r.i("limit", 100)) out.add(ad);
            }
            return ok(out);
        }, "Api/Ad/listshow.html");
    }
}
