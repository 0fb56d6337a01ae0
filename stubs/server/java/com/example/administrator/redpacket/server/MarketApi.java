package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Api/Market: the business districts (data.json "markets") of the city of a position, nearest first. */
public class MarketApi extends Api {
    MarketApi() {
        on(r -> {
            double lat = r.d("lat", 0), lng = r.d("lng", 0);
            Map<String, Object> town = RegionApi.town(db, r);
            List<Map<String, Object>> list = new ArrayList<>();
            Object city = town == null ? null : town.get("pid");
            for (Map<String, Object> m : markets(db)) {
                if (city == null || !city.equals(RegionApi.town(db, Store.num(m.get("lat")), Store.num(m.get("lng"))).get("pid"))) continue;
                list.add(map("id", m.get("id"), "name", m.get("name"), "logo", m.get("logo"), "address", m.get("address"),
                        "descript", m.get("descript"), "distance", String.valueOf((int) RegionApi.meters(m, lat, lng))));
            }
            list.sort((a, b) -> Integer.compare(Integer.parseInt((String) a.get("distance")), Integer.parseInt((String) b.get("distance"))));
            return ok(page(list, r.i("page", 1), 10));
        }, "Api/Market/getCityMarket.html");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> markets(Store db) {
        return (List<Map<String, Object>>) db.data.get("markets");
    }
}
