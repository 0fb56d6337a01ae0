package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Api/Ad: the ads shown in a place of the app (data.json "ads", by cateid), at most limit of them. */
public class AdApi extends Api {
    AdApi() {
        on(r -> {
            Object ads = ((Map<?, ?>) db.data.get("ads")).get(r.p("cateid", ""));
            List<Object> out = new ArrayList<>(ads == null ? new ArrayList<>() : (List<?>) ads);
            int limit = r.i("limit", out.size());
            return ok(out.subList(0, Math.min(limit, out.size())));
        }, "Api/Ad/listshow.html");
    }
}
