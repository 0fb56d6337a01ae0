package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Api/Trade and v_1_0_1/Trade: the trades (industries) of data.json "trades": the top level
 * (id, cname) for a profile, the whole tree (with service fee and child) for a merchant.
 */
public class TradeApi extends Api {
    TradeApi() {
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : trades(db)) out.add(map("id", t.get("id"), "cname", t.get("cname")));
            return ok(out);
        }, "Api/Trade/Lists.html");
        on(r -> ok(db.data.get("trades")), "v_1_0_1/Trade/lists.html");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> trades(Store db) {
        return (List<Map<String, Object>>) db.data.get("trades");
    }

    /** The trade of any level with this id, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> find(Store db, String id) {
        List<Map<String, Object>> level = trades(db);
        while (level != null && !level.isEmpty()) {
            List<Map<String, Object>> next = new ArrayList<>();
            for (Map<String, Object> t : level) {
                if (String.valueOf(t.get("id")).equals(id)) return t;
                if (t.get("child") != null) next.addAll((List<Map<String, Object>>) t.get("child"));
            }
            level = next;
        }
        return null;
    }
}
