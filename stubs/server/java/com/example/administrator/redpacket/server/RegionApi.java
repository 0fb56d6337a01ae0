package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/Region: the regions near a position and the regions below one (data.json "regions", the ids
 * of the app's region db, each with a position), and the lookups other areas use: a region by id, the district nearest
 * to a position, distances.
 */
public class RegionApi extends Api {
    RegionApi() {
        // cateid 2: the current province and the nearest other provinces; 1: the same for cities.
        on(r -> {
            Map<String, Object> city = parent(db, townOrFail(db, r));
            Map<String, Object> here = r.i("cateid", 1) == 2 ? parent(db, city) : city;
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> g : regions(db)) {
                if (g.get("pid").equals(here.get("pid")) && g != here) near.add(g);
            }
            near.sort((a, b) -> Double.compare(meters(a, here), meters(b, here)));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : near) list.add(map("id", g.get("id"), "name", g.get("area_name")));
            return ok(map("id", here.get("id"), "name", here.get("area_name"), "list", list));
        }, "api/Region/getNearCity.html");
        // the regions below one (pid "0" = the provinces)
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : regions(db)) {
                if (String.valueOf(g.get("pid")).equals(r.p("pid", "0"))) out.add(map("id", g.get("id"), "city", g.get("area_name")));
            }
            return ok(out);
        }, "api/region/getSubData.html");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> regions(Store db) {
        return (List<Map<String, Object>>) db.data.get("regions");
    }

    static Map<String, Object> region(Store db, Object id) {
        for (Map<String, Object> g : regions(db)) if (g.get("id").equals(String.valueOf(id))) return g;
        return null;
    }

    /** The name of a region, or "". */
    static String name(Store db, Object id) {
        Map<String, Object> g = region(db, id);
        return g == null ? "" : String.valueOf(g.get("area_name"));
    }

    static Map<String, Object> parent(Store db, Map<String, Object> g) {
        return region(db, g.get("pid"));
    }

    /** The district nearest to the position a request gives, or null: 0,0 is no position. */
    static Map<String, Object> town(Store db, Req r) {
        return r.d("lat", 0) == 0 && r.d("lng", 0) == 0 ? null : town(db, r.d("lat", 0), r.d("lng", 0));
    }

    static Map<String, Object> townOrFail(Store db, Req r) {
        Map<String, Object> t = town(db, r);
        if (t == null) throw new Fail(1, "获取不到位置信息");
        return t;
    }

    /** The district (third level) nearest to a position. */
    static Map<String, Object> town(Store db, double lat, double lng) {
        Map<String, Object> best = null;
        for (Map<String, Object> g : regions(db)) {
            Map<String, Object> p = parent(db, g);
            if (p == null || "0".equals(p.get("pid"))) continue;
            if (best == null || meters(g, lat, lng) < meters(best, lat, lng)) best = g;
        }
        return best;
    }

    /** The ids of the district, city and province of a position. */
    static List<Object> areaIds(Store db, double lat, double lng) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> g = town(db, lat, lng); g != null; g = parent(db, g)) ids.add(g.get("id"));
        return ids;
    }

    static double meters(Map<String, Object> a, double lat, double lng) {
        return meters(Store.num(a.get("lat")), Store.num(a.get("lng")), lat, lng);
    }

    static double meters(Map<String, Object> a, Map<String, Object> b) {
        return meters(a, Store.num(b.get("lat")), Store.num(b.get("lng")));
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, dLat = (lat2 - lat1) * p, dLng = (lng2 - lng1) * p;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1 * p) * Math.cos(lat2 * p) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
