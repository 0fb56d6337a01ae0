package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Api/Ad: the ads shown in a place of the app (data.json "ads": id, cateid, ad_code, ad_link), at most limit of them. */
public class AdApi extends Api {
    AdApi() {
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Object a : (List<?>) db.data.get("ads")) {
                if (String.valueOf(((Map<?, ?>) a).get("cateid")).equals(r.p("cateid")) && out.size() < r.i("limit", 100)) out.add(a);
            }
            return ok(out);
        }, "Api/Ad/listshow.html");
    }
}
