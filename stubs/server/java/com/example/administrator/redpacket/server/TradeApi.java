package com.example.administrator.redpacket.server;

import java.util.List;
import java.util.Map;

/** Api/Trade and v_1_0_1/Trade: the trade tree, three levels (data.json "trades": id, cname, service, child[]). */
public class TradeApi extends Api {
    TradeApi() {
        on(r -> ok(db.data.get("trades")), "v_1_0_1/Trade/lists.html", "Api/Trade/Lists.html");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> trades(Store db) {
        return (List<Map<String, Object>>) db.data.get("trades");
    }

    /** The trade with this id and every trade below it, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> find(List<Map<String, Object>> list, Object id) {
        if (list == null) return null;
        for (Map<String, Object> t : list) {
            if (t.get("id").equals(String.valueOf(id))) return t;
            Map<String, Object> f = find((List<Map<String, Object>>) t.get("child"), id);
            if (f != null) return f;
        }
        return null;
    }
}
