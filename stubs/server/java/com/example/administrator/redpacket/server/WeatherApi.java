/*
 * Finds weather in data "weather" by the pid of the caller's town; the page handler builds minimal
 * HTML from the city name, weather and temperature.
 */
package com.example.administrator.redpacket.server;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * api/Weather and the weather page: the weather of the city of a position (data.json "weather",
 * by city id), named after its district.
 */
public class WeatherApi extends Api {
    @SuppressWarnings("unchecked")
    WeatherApi() {
        on(r -> {
            Map<String, Object> town = RegionApi.town(db, r);
            if (town == null) return map("code", 1, "msg", "获取不到位置信息", "data", null);
            Object city = town.get("pid");
            Map<String, Object> w = (Map<String, Object>) ((Map<String, Object>) db.data.get("weather")).get(city);
            if (w == null) return fail(1, "暂无天气");
            return ok(map("img", w.get("img"), "now_temp", w.get("now_temp"), "weather", w.get("weather"),
                    "town", town.get("area_name"), "cityid", city));
        }, "api/Weather/index.html");
        on(r -> {
            Map<String, Object> city = RegionApi.region(db, r.p("cityid"));
            Map<String, Object> w = (Map<String, Object>) ((Map<String, Object>) db.data.get("weather")).get(r.p("cityid"));
            String body = city == null || w == null ? "<p>暂无天气</p>"
                    : "<h1>" + city.get("area_name") + "</h1><p>" + w.get("weather") + " " + w.get("now_temp") + "°</p>";
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body>" + body + "</body></html>");
        }, "api/Page/Weather.html");
    }
}
