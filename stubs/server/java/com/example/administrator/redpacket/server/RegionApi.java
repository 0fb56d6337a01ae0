package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/region: the regions below one (pid "0" = the provinces), from "regions" in data.json
 * (id, pid, name; a district also has lat, lng).
 */
public class RegionApi extends Api {
    RegionApi() {
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : regions(db)) {
                if (String.valueOf(g.get("pid")).equals(r.p("pid", "0"))) out.add(map("id", g.get("id"), "city", g.get("name")));
            }
            return ok(out);
        }, "api/region/getSubData.html");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> regions(Store db) {
        return (List<Map<String, Object>>) db.data.get("regions");
    }

    static Map<String, Object> region(Store db, Object id) {
        for (Map<String, Object> g : regions(db)) if (String.valueOf(g.get("id")).equals(String.valueOf(id))) return g;
        return null;
    }

    static String name(Store db, Object id) {
        Map<String, Object> g = region(db, id);
        return g == null ? "" : String.valueOf(g.get("name"));
    }

    /** The district nearest to a point, or null. */
    static Map<String, Object> nearest(Store db, double lat, double lng) {
        Map<String, Object> best = null;
        double bd = Double.MAX_VALUE;
        for (Map<String, Object> g : regions(db)) {
            if (g.get("lat") == null) continue;
            double d = Math.pow(Store.num(g.get("lat")) - lat, 2) + Math.pow(Store.num(g.get("lng")) - lng, 2);
            if (d < bd) {
                bd = d;
                best = g;
            }
        }
        return best;
    }
}
