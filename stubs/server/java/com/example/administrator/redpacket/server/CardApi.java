package com.example.administrator.redpacket.server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Business_Card / business_card: publishing and editing one's card, its banner photos, its
 * introduction items, share text, welcome text, likes, collections and views. Tables: "cards"
 * (one per uid), "card_intro" (uid, type, content, duration; in order), "card_banners" (uid,
 * sort 1-5, pic), "card_likes" and "card_collects" (uid, card_id), "footmarks" (uid, cuid, day).
 * The cards near a position (type 1-4, industry = its trade id, lat, lng, dateline), newest first
 * on the "recommended" tab (active=1), else nearest first, searched by keyword, trade, type, area
 * or business district, and the hot search words.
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
            for (Map<String, Object> c : page(found, r.i("page", 1), 10)) {
                Map<String, Object> owner = db.userById(c.get("uid"));
                List<String> coupons = new ArrayList<>();
                for (Map<String, Object> k : db.where("coupons", "uid", c.get("uid"))) {
                    coupons.add("满" + k.get("full") + "减" + k.get("discount"));
                }
                list.add(map("id", c.get("id"), "uid", c.get("uid"), "type", String.valueOf(c.get("type")),
                        "avatar", c.get("avatar") != null ? c.get("avatar") : owner == null ? "" : owner.get("avatarurl"),
                        "truename", c.get("truename"), "position", c.get("position"), "company_cname", c.get("company_cname"),
                        "duty", c.get("duty"), "distance", String.valueOf((int) RegionApi.meters(c, lat, lng)),
                        "collect", me != null && db.find("card_collects", "uid", me.get("uid"), "card_id", c.get("id")) != null ? "1" : "0",
                        "seckill", db.where("seckill_coupons", "uid", c.get("uid")).size(), "coupon", coupons));
            }
            return ok(list);
        }, "api/Card/nearLists.html");
        on(r -> ok(db.data.get("hot_words")), "api/card/hotKeyword.html");
        on(r -> {
            Map<String, Object> u = me(r), c = card(u.get("uid"));
            if (r.p("dosubmit") == null) return c == null ? none("暂无名片") : ok(editData(u, c));
            if (c == null) throw new Fail(1, "请先发布名片");
            needVip(u);
            save(c, r);
            return map("code", 0, "msg", "编辑成功", "data", "");
        }, "api/Business_card/editCard.html");
        on(r -> {
            Map<String, Object> u = me(r);
            if (card(u.get("uid")) != null) throw new Fail(1, "名片已存在");
            needVip(u);
            Map<String, Object> c = map("uid", u.get("uid"), "type", u.getOrDefault("user_type", "1"), "is_move", r.p("is_move", "0"),
                    "style", "default", "welcome", "", "share_title", "", "share_pic", "", "photos", new ArrayList<String>(),
                    "views", 0, "shares", 0, "ctime", now());
            save(c, r);
            db.insert("cards", c);
            u.put("hpcard", "1");
            return map("code", 0, "msg", "发布成功", "data", "");
        }, "api/Business_card/addCard.html");
        on(r -> ok(vip(me(r)) ? "0" : "1"), "api/business_card/isNeedPay.html");
        on(r -> {
            Map<String, Object> u = db.user(r.p("token"));
            Object uid = r.p("uid");
            if (r.p("mcode") != null) {
                Map<String, Object> b = db.find("qr_bindings", "code", r.p("mcode"));
                if (b == null) return none("该二维码未绑定");
                uid = b.get("uid");
            }
            Map<String, Object> owner = db.userById(uid);
            if (owner == null) return none("用户不存在");
            Map<String, Object> c = card(uid);
            if (c == null) return map("code", 1, "msg", "该用户尚未发布名片",
                    "data", map("uid", uid, "nickname", owner.get("nickname"), "avatar", owner.get("avatarurl")));
            if (u != null && !uid.equals(u.get("uid"))) {
                c.put("views", (int) Store.num(c.get("views")) + 1);
                String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
                db.delete("footmarks", "uid", u.get("uid"), "cuid", uid, "day", day);
                db.insert("footmarks", "uid", u.get("uid"), "cuid", uid, "day", day);
            }
            return ok(show(c, u));
        }, "v_1_0_1/Business_Card/showcard.html");
        on(r -> {
            Map<String, Object> u = me(r), c = card(u.get("uid"));
            List<Object> slider = new ArrayList<>();
            for (Map<String, Object> b : banners(u.get("uid"))) slider.add(map("sort", b.get("sort"), "pic", b.get("pic")));
            return ok(map("slider", slider, "welcome", c == null ? "" : c.get("welcome"),
                    "share", map("title", c == null ? "" : c.get("share_title"), "pic", c == null ? "" : c.get("share_pic"))));
        }, "v_1_0_1/Business_Card/cardTool.html");
        on(r -> {
            Map<String, Object> u = mine(r);
            int i = r.i("index", 0);
            if (i < 1 || i > 5) throw new Fail(1, "位置不正确");
            db.delete("card_banners", "uid", u.get("uid"), "sort", i);
            db.insert("card_banners", "uid", u.get("uid"), "sort", i, "pic", need(r, "image", "请上传图片"));
            return map("code", 0, "msg", "上传成功", "data", "");
        }, "v_1_0_1/Business_Card/upSliderImage.html");
        on(r -> {
            Map<String, Object> u = mine(r);
            if (db.delete("card_banners", "uid", u.get("uid"), "sort", r.i("index", 0)) == 0) throw new Fail(1, "图片不存在");
            return map("code", 0, "msg", "删除成功", "data", "");
        }, "v_1_0_1/Business_Card/delPhoto.html");
        on(r -> ok(intro(me(r).get("uid"))), "v_1_0_1/Business_Card/showDescript.html");
        on(r -> {
            Map<String, Object> u = mine(r);
            List<Map<String, Object>> items;
            try {
                items = StubServer.gson.fromJson(need(r, "content", "内容不能为空"), new TypeToken<List<Map<String, Object>>>() {}.getType());
            } catch (Exception e) {
                throw new Fail(1, "内容格式不正确");
            }
            db.delete("card_intro", "uid", u.get("uid"));
            for (Map<String, Object> it : items) {
                db.insert("card_intro", "uid", u.get("uid"), "type", it.get("type"), "content", it.get("content"),
                        "duration", (int) Store.num(it.get("duration")));
            }
            return map("code", 0, "msg", "保存成功", "data", "");
        }, "v_1_0_1/Business_Card/eidtDesc.html");
        on(r -> {
            Map<String, Object> u = mine(r);
            String desc = need(r, "desc", "简介不能为空");
            List<Map<String, Object>> all = db.where("card_intro", "uid", u.get("uid"));
            db.table("card_intro").removeAll(all);
            boolean put = false;
            for (Map<String, Object> it : all) {
                if (!"text".equals(it.get("type"))) db.insert("card_intro", it);
                else if (!put) {
                    put = true;
                    it.put("content", desc);
                    db.insert("card_intro", it);
                }
            }
            if (!put) db.insert("card_intro", "uid", u.get("uid"), "type", "text", "content", desc, "duration", 0);
            return map("code", 0, "msg", "保存成功", "data", "");
        }, "api/Business_card/editDesc.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String type = r.p("type", "0"), kw = r.p("keyword", "");
            Map<String, Object> groups = new LinkedHashMap<>();
            for (char ch = 'A'; ch <= 'Z'; ch++) groups.put(String.valueOf(ch), new ArrayList<>());
            groups.put("#", new ArrayList<>());
            for (Map<String, Object> col : db.where("card_collects", "uid", u.get("uid"))) {
                Map<String, Object> c = db.find("cards", "id", col.get("card_id"));
                if (c == null || !"0".equals(type) && !type.equals(c.get("type"))) continue;
                String name = String.valueOf(c.get("truename"));
                if (!kw.isEmpty() && !name.contains(kw) && !String.valueOf(c.get("company_cname")).contains(kw)) continue;
                Map<String, Object> o = db.userById(c.get("uid"));
                List<Object> g = (List<Object>) groups.get(FriendApi.py(name));
                g.add(map("id", col.get("id"), "uid", c.get("uid"), "type", c.get("type"), "truename", name,
                        "company_cname", c.get("company_cname"), "avatar", o.get("avatarurl"), "position", c.get("position"),
                        "duty", c.get("duty"), "industry", tradeName(c.get("industry")),
                        "distance", String.valueOf((int) RegionApi.meters(c, r.d("lat", 0), r.d("lng", 0)))));
            }
            return ok(groups);
        }, "api/Business_card/collectList.html");
        on(r -> {
            Map<String, Object> u = me(r);
            for (String id : need(r, "ids", "请选择记录").split(",")) db.delete("card_collects", "uid", u.get("uid"), "id", id);
            return map("code", 0, "msg", "删除成功", "data", "");
        }, "api/Business_card/delCollect.html");
        on(r -> toggle(r, "card_collects", "收藏成功", "已取消收藏"), "api/Business_card/collect.html");
        on(r -> toggle(r, "card_likes", "点赞成功", "已取消点赞"), "api/Business_card/doLike.html");
        on(r -> {
            Map<String, Object> c = db.find("cards", "id", r.p("id"));
            if (c == null) throw new Fail(1, "名片不存在");
            c.put("shares", (int) Store.num(c.get("shares")) + 1);
            return map("code", 0, "msg", "分享成功", "data", "");
        }, "api/Business_card/share_times.html");
        on(r -> ok(((Map<String, Object>) db.data.get("card_templets")).get(r.p("type", "1"))), "api/Business_card/templet.html");
        on(r -> {
            Map<String, Object> c = mine(r);
            c.put("share_title", need(r, "title", "分享语不能为空"));
            c.put("share_pic", need(r, "image", "照片不能为空"));
            return map("code", 0, "msg", "设置成功", "data", "");
        }, "api/Business_card/share_config.html");
        on(r -> {
            mine(r).put("welcome", need(r, "welcome", "欢迎语不能为空"));
            return map("code", 0, "msg", "设置成功", "data", "");
        }, "api/Business_card/editWelcome.html");
        on(r -> {
            Map<String, Object> u = me(r), c = card(u.get("uid"));
            if (c == null) return none("请先发布名片");
            return ok(map("slider", slider(u.get("uid")), "photos", c.get("photos")));
        }, "api/Business_card/cardTool.html");
        on(r -> {
            Map<String, Object> c = mine(r);
            int i = r.i("index", 0);
            String url = MemberApi.upload(db, r, "image");
            if ("1".equals(r.p("type"))) {
                if (i < 1 || i > 5) throw new Fail(1, "位置不正确");
                db.delete("card_banners", "uid", c.get("uid"), "sort", i);
                db.insert("card_banners", "uid", c.get("uid"), "sort", i, "pic", url);
            } else {
                List<String> photos = (List<String>) c.get("photos");
                if (i >= 1 && i <= photos.size()) photos.set(i - 1, url);
                else if (photos.size() < 9) photos.add(url);
                else throw new Fail(1, "图片已达上限");
            }
            return map("code", 0, "msg", "上传成功", "data", "");
        }, "api/Business_card/upImage.html");
        on(r -> {
            Map<String, Object> c = mine(r);
            int i = r.i("index", 0);
            List<String> photos = (List<String>) c.get("photos");
            if ("1".equals(r.p("type"))) db.delete("card_banners", "uid", c.get("uid"), "sort", i);
            else if (i >= 1 && i <= photos.size()) photos.remove(i - 1);
            else throw new Fail(1, "图片不存在");
            return map("code", 0, "msg", "删除成功", "data", "");
        }, "api/Business_card/delPhoto.html");
        on(r -> {
            Map<String, Object> c = db.find("cards", "id", r.p("id"));
            if (c == null) throw new Fail(1, "名片不存在");
            // A moving card is where its owner last reported being (users lat/lng, as Friend/near keeps it); distance in metres.
            Map<String, Object> o = db.userById(c.get("uid")), at = "1".equals(c.get("is_move")) && o != null && o.containsKey("lat") ? o : c;
            return ok(map("lat", at.get("lat"), "lng", at.get("lng"), "distance", String.valueOf((int) RegionApi.meters(at, r.d("lat", 0), r.d("lng", 0)))));
        }, "api/index/cardCurrentPosition.html");
    }

    /** A failure whose data the app still parses as an object: null. */
    static Map<String, Object> none(String msg) {
        return map("code", 1, "msg", msg, "data", null);
    }

    Map<String, Object> card(Object uid) {
        return db.find("cards", "uid", uid);
    }

    /** The signed-in user's card, or "please publish your card first". */
    Map<String, Object> mine(Req r) {
        Map<String, Object> c = card(me(r).get("uid"));
        if (c == null) throw new Fail(1, "请先发布名片");
        return c;
    }

    static boolean vip(Map<String, Object> u) {
        return "1".equals(String.valueOf(u.get("is_vip")));
    }

    /** Publishing a card is for VIP members. */
    static void needVip(Map<String, Object> u) {
        if (!vip(u)) throw new Fail(1, "请先开通会员");
    }

    private void save(Map<String, Object> c, Req r) {
        String[][] req = {{"truename", "名字不能为空"}, {"mobile", "手机号不能为空"}, {"position", "职位不能为空"},
                {"company_cname", "单位不能为空"}, {"duty", "我负责不能为空"}, {"industry", "行业不能为空"}, {"lng", "地址不能为空"}};
        for (String[] f : req) need(r, f[0], f[1]);
        for (String k : Arrays.asList("truename", "mobile", "tel", "position", "company_cname", "duty", "address",
                "detailed_address", "industry", "lng", "lat", "link_url", "link_text")) {
            c.put(k, r.p(k, ""));
        }
        c.put("link_cateid", r.i("link_cateid", 1));
    }

    private Map<String, Object> editData(Map<String, Object> u, Map<String, Object> c) {
        StringBuilder desc = new StringBuilder();
        for (Map<String, Object> it : intro(u.get("uid"))) if ("text".equals(it.get("type"))) desc.append(it.get("content"));
        Map<String, Object> d = map("type", c.get("type"), "photos", c.get("photos"), "industry_text", tradeName(c.get("industry")),
                "trade", map("state", 1), "head_face", u.get("avatarurl"), "description", desc.toString());
        for (String k : Arrays.asList("truename", "mobile", "tel", "company_cname", "position", "duty", "address",
                "detailed_address", "industry", "lat", "lng", "is_move", "welcome", "link_url", "link_cateid", "link_text")) {
            d.put(k, c.get(k));
        }
        return d;
    }

    /** A card as showcard answers it to the viewer u (null when signed out). */
    Map<String, Object> show(Map<String, Object> c, Map<String, Object> u) {
        Object uid = c.get("uid"), me = u == null ? null : u.get("uid");
        Map<String, Object> o = db.userById(uid);
        Map<String, Object> d = map("id", c.get("id"), "uid", uid, "type", c.get("type"), "typeid", "1", "style", c.get("style"),
                "nickname", o.get("nickname"), "avatar", o.get("avatarurl"), "conpany_id", uid,
                "slider", slider(uid), "photos", c.get("photos"),
                "zan_times", String.valueOf(db.where("card_likes", "card_id", c.get("id")).size()),
                "view_times", String.valueOf(c.get("views")),
                "collect_times", String.valueOf(db.where("card_collects", "card_id", c.get("id")).size()),
                "fans", String.valueOf(db.where("follows", "fuid", uid).size()),
                "is_collect", flag(db.find("card_collects", "uid", me, "card_id", c.get("id"))),
                // The card screens show is_like on the follow button and is_follow on the like button.
                "is_like", flag(db.find("follows", "uid", me, "fuid", uid)),
                "is_follow", flag(db.find("card_likes", "uid", me, "card_id", c.get("id"))),
                "share", share(c, o), "description", intro(uid), "employee", employees(uid),
                "coupon", CouponApi.ofMerchant(db, uid), "seckill", CouponApi.seckillOf(db, uid));
        for (String k : Arrays.asList("truename", "position", "duty", "company_cname", "mobile", "tel", "address",
                "detailed_address", "lat", "lng", "link_url", "link_cateid", "link_text")) {
            d.put(k, c.get(k));
        }
        return d;
    }

    static Map<String, Object> share(Map<String, Object> c, Map<String, Object> owner) {
        String title = String.valueOf(c.get("share_title"));
        if (title.isEmpty()) title = c.get("truename") + "的名片";
        String pic = String.valueOf(c.get("share_pic"));
        if (pic.isEmpty()) pic = String.valueOf(owner.get("avatarurl"));
        return map("url", "https://mp.redpacket.example/apipage/card/index.html?uid=" + c.get("uid"), "pic", pic, "title", title,
                "wx_url", "https://mp.redpacket.example/apipage/card/index.html?uid=" + c.get("uid"), "wx_page", "pages/card/card",
                "wx_param", "uid=" + c.get("uid"), "wx_username", "gh_cardapp");
    }

    private static String flag(Object row) {
        return row == null ? "0" : "1";
    }

    private Map<String, Object> toggle(Req r, String table, String on, String off) {
        Map<String, Object> u = me(r), c = db.find("cards", "id", r.p("id"));
        if (c == null) throw new Fail(1, "名片不存在");
        boolean had = db.delete(table, "uid", u.get("uid"), "card_id", c.get("id")) > 0;
        if (!had) db.insert(table, "uid", u.get("uid"), "card_id", c.get("id"), "ctime", now());
        return map("code", 0, "msg", had ? off : on, "data", String.valueOf(db.where(table, "card_id", c.get("id")).size()));
    }

    List<Map<String, Object>> banners(Object uid) {
        List<Map<String, Object>> l = new ArrayList<>(db.where("card_banners", "uid", uid));
        l.sort((a, b) -> Integer.compare((int) Store.num(a.get("sort")), (int) Store.num(b.get("sort"))));
        return l;
    }

    private List<Object> slider(Object uid) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> b : banners(uid)) l.add(b.get("pic"));
        return l;
    }

    List<Map<String, Object>> intro(Object uid) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> it : db.where("card_intro", "uid", uid)) {
            l.add(map("type", it.get("type"), "content", it.get("content"), "duration", it.get("duration")));
        }
        return l;
    }

    private List<Object> employees(Object cid) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> e : db.where("employees", "cid", cid)) {
            Map<String, Object> eu = db.userById(e.get("uid")), ec = card(e.get("uid"));
            if (eu == null) continue;
            l.add(map("uid", eu.get("uid"), "user_type", ec == null ? "" : ec.get("type"), "head_face", eu.get("avatarurl"),
                    "username", ec == null ? eu.get("nickname") : ec.get("truename"), "position", ec == null ? "" : ec.get("position"),
                    "mobile", ec == null ? eu.get("mobile") : ec.get("mobile")));
        }
        return l;
    }

    /** The name of a trade id from data.json "trades" (any level). */
    String tradeName(Object id) {
        return tradeName((List<Map<String, Object>>) db.data.get("trades"), String.valueOf(id));
    }

    private static String tradeName(List<Map<String, Object>> l, String id) {
        if (l == null) return "";
        for (Map<String, Object> t : l) {
            if (id.equals(t.get("id"))) return String.valueOf(t.get("cname"));
            String s = tradeName((List<Map<String, Object>>) t.get("child"), id);
            if (!s.isEmpty()) return s;
        }
        return "";
    }

    private static List<String> split(String s) {
        return s == null || s.isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split(","));
    }
}
