package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Stand-in for the Baidu place search service: searches a small built-in list of places (name|address|kind|city|lat|lng), answering on the main thread. */
public class PoiSearch {
    private static final String[] PLACES = {
            "市民中心|深圳市福田区福中三路|政府机构|深圳市|22.5490|114.0640",
            "福中花园小区|深圳市福田区福中路18号|住宅区|深圳市|22.5521|114.0612",
            "中心公寓小区|深圳市福田区金田路3038号|住宅区|深圳市|22.5455|114.0681",
            "益田花园小区|深圳市福田区益田路5001号|住宅区|深圳市|22.5469|114.0569",
            "莲花北村小区|深圳市福田区红荔路66号|住宅区|深圳市|22.5562|114.0665",
            "福华新村小区|深圳市福田区福华三路12号|住宅区|深圳市|22.5418|114.0598",
            "景田北小区|深圳市福田区景田北路9号|住宅区|深圳市|22.5578|114.0489",
            "中心书城|深圳市福田区福中一路2014号|书店|深圳市|22.5507|114.0606",
            "少年宫地铁站|深圳市福田区福中一路|地铁站|深圳市|22.5532|114.0626",
            "莲花山公园|深圳市福田区红荔路6030号|公园|深圳市|22.5577|114.0610",
            "会展中心|深圳市福田区福华三路111号|会展中心|深圳市|22.5370|114.0597",
            "华强北商业街|深圳市福田区华强北路|商圈|深圳市|22.5480|114.0930",
    };
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places matching the keyword within the radius, nearest first when asked; the first page. */
    public boolean searchNearby(PoiNearbySearchOption o) {
        final LatLng c = o.location;
        List<PoiInfo> found = new ArrayList<>();
        for (String row : PLACES) {
            String[] f = row.split("\\|");
            if (matches(f, o.keyword) && distance(c, place(f).location) <= o.radius) found.add(place(f));
        }
        if (o.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(distance(c, a.location), distance(c, b.location));
                }
            });
        }
        answer(found.subList(0, Math.min(o.pageCapacity, found.size())), 0);
        return true;
    }

    /** Places of the city matching the keyword, page pageNum of pageCapacity each. */
    public boolean searchInCity(PoiCitySearchOption o) {
        List<PoiInfo> found = new ArrayList<>();
        // Unlike Baidu's online search, only the built-in places can be found, and all of them are
        // in 深圳市. "市" is stripped and the rest is matched as a substring, so "深圳" and "深圳市" both
        // match. "北京市" becomes "北京" and gives an empty page, and an empty city matches every
        // place.
        String city = o.city == null ? "" : o.city.replace("市", "");
        for (String row : PLACES) {
            String[] f = row.split("\\|");
            if (f[3].contains(city) && matches(f, o.keyword)) found.add(place(f));
        }
        int from = Math.min(o.pageNum * o.pageCapacity, found.size());
        answer(found.subList(from, Math.min(from + o.pageCapacity, found.size())), o.pageNum);
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static boolean matches(String[] f, String keyword) {
        return keyword == null || f[0].contains(keyword) || f[1].contains(keyword) || f[2].contains(keyword);
    }

    private static PoiInfo place(String[] f) {
        PoiInfo p = new PoiInfo();
        p.name = f[0];
        p.address = f[1];
        p.location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
        return p;
    }

    /** Metres between two points (haversine). */
    static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private void answer(List<PoiInfo> pois, int pageNum) {
        final PoiResult r = new PoiResult(new ArrayList<>(pois), pageNum);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(r);
            }
        });
    }
}
