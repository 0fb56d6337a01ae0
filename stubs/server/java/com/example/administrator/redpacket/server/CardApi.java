package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * api/Card and collecting a card: the business cards near a position (table "cards", one per uid:
 * id, uid, type 1-4, avatar, truename, position, company_cname, duty, industry = its trade id,
 * lat, lng, dateline), newest first on the "recommended" tab (active=1), else nearest first,
 * searched by keyword, trade, type, area or business district; the hot
 * search words; a user's collected cards (table "card_collect": uid, card_id); a user's card as the
 * flash-sale detail shows its merchant.
 */
public class CardApi extends Api {
    @SuppressWarnings("unchecked")
    CardApi() {
        on(r -> {
            Map<String, Object> me = db.user(r.p("token"));
            double lat = r.d("lat", 0), lng = r.d("lng", 0);
            List<Map<String, Object>> trades = (List<Map<String, Object>>) db.data.get("trades");
            Map<String, Object> category = r.p("trade_id") == null ? null : TradeApi.find(trades, r.p("trade_id"));
            List<String> types = split(r.p("type")), tradeIds = split(r.p("trades"));
            Map<String, Object> market = null;
            for (Map<String, Object> m : MarketApi.markets(db)) if (m.get("id").equals(r.p("market_id"))) market = m;
            String keyword = r.p("keyword", "");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : db.table("cards")) {
                double clat = Store.num(c.get("lat")), clng = Store.num(c.get("lng"));
                Map<String, Object> trade = TradeApi.find(trades, c.get("industry"));
                if (category != null && TradeApi.find(Arrays.asList(category), c.get("industry")) == null) continue;
                if (!types.isEmpty() && !types.contains(String.valueOf(c.get("type")))) continue;
                if (!tradeIds.isEmpty() && !tradeIds.contains(String.valueOf(c.get("industry")))) continue;
                if (r.p("areas") != null && !RegionApi.areaIds(db, clat, clng).contains(r.p("areas"))) continue;
                if (r.p("market_id") != null && (market == null
                        || RegionApi.meters(market, clat, clng) > Store.num(market.get("radius")))) continue;
                if (!keyword.isEmpty() && !(c.get("truename") + " " + c.get("company_cname") + " " + c.get("position") + " "
                        + c.get("duty") + " " + (trade == null ? "" : trade.get("cname"))).contains(keyword)) continue;
                found.add(c);
            }
            java.util.Collections.reverse(found);
            if ("1".equals(r.p("active"))) {
                found.sort((a, b) -> Double.compare(Store.num(b.get("dateline")), Store.num(a.get("dateline"))));
            } else {
                found.sort((a, b) -> Double.compare(RegionApi.meters(a, lat, lng), RegionApi.meters(b, lat, lng)));
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : RegionApi.page(found, r.i("page", 1))) {
                Map<String, Object> owner = db.userById(c.get("uid"));
                List<String> coupons = new ArrayList<>();
                for (Map<String, Object> k : db.where("coupons", "uid", c.get("uid"))) {
                    coupons.add("满" + k.get("full") + "减" + k.get("discount"));
                }
                list.add(map("id", c.get("id"), "uid", c.get("uid"), "type", String.valueOf(c.get("type")),
                        "avatar", c.get("avatar") != null ? c.get("avatar") : owner == null ? "" : owner.get("avatarurl"),
                        "truename", c.get("truename"), "position", c.get("position"), "company_cname", c.get("company_cname"),
                        "duty", c.get("duty"), "distance", String.valueOf((int) RegionApi.meters(c, lat, lng)),
                        "collect", me != null && db.find("card_collect", "uid", me.get("uid"), "card_id", c.get("id")) != null ? "1" : "0",
                        "seckill", db.where("seckill_coupons", "uid", c.get("uid")).size(), "coupon", coupons));
            }
            return ok(list);
        }, "api/Card/nearLists.html");
        on(r -> ok(db.data.get("hot_words")), "api/card/hotKeyword.html");
        on(r -> {
            Map<String, Object> me = me(r);
            if (db.find("cards", "id", r.p("id")) == null) throw new Fail(1, "名片不存在");
            if (db.delete("card_collect", "uid", me.get("uid"), "card_id", r.p("id")) > 0) return map("code", 0, "msg", "已取消收藏", "data", "");
            db.insert("card_collect", "uid", me.get("uid"), "card_id", r.p("id"), "dateline", now());
            return map("code", 0, "msg", "收藏成功", "data", "");
        }, "api/Business_card/collect.html");
        on(r -> {
            me(r);
            Map<String, Object> card = db.find("cards", "uid", r.p("uid"));
            if (card == null) return map("code", "1", "msg", "用户尚未认证", "data", null);
            return map("code", "0", "msg", "成功", "data", card);
        }, "v_1_0_1/Business_Card/showcard.html");
    }

    private static List<String> split(String s) {
        return s == null || s.isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split(","));
    }
}
