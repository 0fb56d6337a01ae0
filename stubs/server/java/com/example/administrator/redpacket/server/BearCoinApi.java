package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * v_1_0_1/Bear_Coin: the bear-coin raffle. The goods are data.json "bear_goods" (id, title, pic,
 * content, bear = coins per code, total = codes per issue); each has one open issue at a time
 * ("bear_activities": goods_id, issue, status 1 open / 2 drawn, total, sold, winner, lucky_code,
 * award_time, taken). Codes are bought with the user's bear coins (users.bear; "bear_buys": uid,
 * activity_id, nums, codes; every move in "bear_log": uid, title, use_bear, pic, ctime). When the
 * last code of an issue is sold, a random code wins and the next issue opens; the winner enters
 * a delivery address ("bear_deliveries").
 */
public class BearCoinApi extends Api {
    private final Random random = new Random();

    /** Refusals carry a null data: the app reads every reply of this area into beans. */
    @Override
    protected void on(Handler h, String... paths) {
        super.on(r -> {
            try {
                return h.handle(r);
            } catch (Fail f) {
                return map("code", f.code, "msg", f.getMessage(), "data", null);
            }
        }, paths);
    }

    BearCoinApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> award = new ArrayList<>(), lists = new ArrayList<>();
            List<Map<String, Object>> drawn = db.where("bear_activities", "status", "2");
            for (int i = drawn.size() - 1; i >= 0 && award.size() < 10; i--)
                award.add("恭喜" + nick(drawn.get(i).get("winner")) + "获得" + goods(drawn.get(i)).get("title"));
            for (Map<String, Object> a : open())
                lists.add(map("id", id(a), "title", goods(a).get("title"), "pic", goods(a).get("pic"), "schedule", schedule(a)));
            return ok(map("bear", bear(u), "award", award, "lists", lists));
        }, "v_1_0_1/Bear_Coin/index.html");
        on(r -> {
            me(r);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> a : open()) {
                Map<?, ?> g = goods(a);
                l.add(map("id", id(a), "pic", g.get("pic"), "title", g.get("title"), "bear", String.valueOf(g.get("bear")),
                        "schedule", schedule(a), "sold", String.valueOf(a.get("sold"))));
            }
            return ok(page(l, r.i("page", 1), 10));
        }, "v_1_0_1/Bear_Coin/lists.html");
        on(r -> {
            Map<String, Object> u = me(r), a = activity(r);
            Map<?, ?> g = goods(a);
            StringBuilder codes = new StringBuilder();
            int nums = 0;
            for (Map<String, Object> b : db.where("bear_buys", "activity_id", a.get("id"), "uid", u.get("uid"))) {
                codes.append(codes.length() == 0 ? "" : ",").append(b.get("codes"));
                nums += (int) Store.num(b.get("nums"));
            }
            return ok(map("bear", String.valueOf(bear(u)), "activity", map("status", (int) Store.num(a.get("status")), "balance", balance(a),
                    "sold", String.valueOf(a.get("sold")), "schedule", schedule(a), "issue", a.get("issue")),
                    "goods", map("pic", g.get("pic"), "title", g.get("title"), "content", g.get("content")),
                    "buy", map("code", codes.toString(), "nums", nums)));
        }, "v_1_0_1/Bear_Coin/detail.html");
        on(r -> {
            Map<String, Object> u = me(r), a = activity(r);
            Map<?, ?> g = goods(a);
            if ("0".equals(a.get("status"))) throw new Fail(1, "夺宝已下架~");
            if ("2".equals(a.get("status"))) throw new Fail(1, "夺宝已开奖~");
            int nums = r.i("nums", 0), cost = nums * (int) Store.num(g.get("bear"));
            if (nums < 1) throw new Fail(1, "请选择夺宝码数量");
            if (nums > balance(a)) throw new Fail(1, "剩余" + balance(a) + "个夺宝码");
            if (bear(u) < cost) throw new Fail(1, "小熊币不足");
            u.put("bear", bear(u) - cost);
            db.insert("bear_log", "uid", u.get("uid"), "title", "参与夺宝-" + g.get("title"), "use_bear", -cost, "pic", g.get("pic"), "ctime", now());
            int sold = (int) Store.num(a.get("sold"));
            StringBuilder codes = new StringBuilder();
            for (int i = 0; i < nums; i++) codes.append(i == 0 ? "" : ",").append(10000001 + sold + i);
            Map<String, Object> buy = db.insert("bear_buys", "activity_id", a.get("id"), "uid", u.get("uid"), "nums", nums,
                    "codes", codes.toString(), "ctime", now());
            a.put("sold", sold + nums);
            if (balance(a) == 0) draw(a);
            return map("code", 0, "msg", "购买成功", "data", map("good_name", g.get("title"), "issue", a.get("issue"),
                    "buy_time", ClientUserApi.time((long) Store.num(buy.get("ctime")), "yyyy-MM-dd HH:mm:ss"), "nums", String.valueOf(nums),
                    "codes", codes.toString(), "bear", String.valueOf(bear(u)), "share", db.data.get("bear_share")));
        }, "v_1_0_1/Bear_Coin/Pay.html");
        on(r -> {
            me(r);
            List<Map<String, Object>> buys = new ArrayList<>(db.where("bear_buys", "activity_id", activity(r).get("id")));
            java.util.Collections.reverse(buys);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> b : page(buys, r.i("page", 1), 10)) {
                Map<String, Object> bu = db.userById(b.get("uid"));
                l.add(map("id", id(b), "nickname", bu.get("nickname"), "avatar", bu.get("avatarurl"),
                        "ctime", ClientUserApi.time((long) Store.num(b.get("ctime")), "yyyy-MM-dd HH:mm:ss"), "nums", (int) Store.num(b.get("nums"))));
            }
            return ok(l);
        }, "v_1_0_1/Bear_Coin/current_partake.html");
        on(r -> {
            me(r);
            Map<String, Object> b = db.find("bear_buys", "id", r.p("id", "-"));
            if (b == null) throw new Fail(1, "记录不存在");
            return ok(map("nickname", nick(b.get("uid")), "codes", b.get("codes")));
        }, "v_1_0_1/Bear_Coin/BuyCode.html");
        on(r -> {
            me(r);
            Map<String, Object> a = activity(r);
            List<Map<String, Object>> drawn = new ArrayList<>(db.where("bear_activities", "goods_id", a.get("goods_id"), "status", "2"));
            java.util.Collections.reverse(drawn);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> d : page(drawn, r.i("page", 1), 10)) {
                Map<String, Object> w = db.userById(d.get("winner"));
                l.add(map("id", d.get("lucky_code"), "avatar", w.get("avatarurl"), "nickname", w.get("nickname"),
                        "nums", String.valueOf(bought(d, d.get("winner"))), "issue", d.get("issue"), "ctime", d.get("award_time")));
            }
            return ok(l);
        }, "v_1_0_1/Bear_Coin/prev_arawd.html");
        on(r -> {
            Map<String, Object> u = me(r);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> b : db.where("bear_buys", "uid", u.get("uid"))) {
                Map<String, Object> a = db.find("bear_activities", "id", b.get("activity_id"));
                mine.remove(a);
                mine.add(0, a);
            }
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> a : page(mine, r.i("page", 1), 10)) {
                boolean drawn = "2".equals(a.get("status")), lucky = drawn && u.get("uid").equals(a.get("winner"));
                l.add(map("title", goods(a).get("title"), "pic", goods(a).get("pic"), "issue", a.get("issue"),
                        "nums", String.valueOf(bought(a, u.get("uid"))), "award_time", drawn ? a.get("award_time") : "",
                        "is_lucky", lucky ? 1 : 0, "state_str", lucky ? "已中奖" : drawn ? "未中奖" : "待开奖"));
            }
            return ok(l);
        }, "v_1_0_1/Bear_Coin/BuyLists.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Calendar from = ReceiptsApi.day(need(r, "stime", "请选择月份"));
            long start = from.getTimeInMillis() / 1000, end = ReceiptsApi.end(from, 1, Calendar.MONTH);
            List<Map<String, Object>> rows = new ArrayList<>();
            int got = 0, used = 0;
            for (Map<String, Object> x : db.where("bear_log", "uid", u.get("uid"))) {
                long t = (long) Store.num(x.get("ctime"));
                if (t < start || t >= end) continue;
                rows.add(0, x);
                int n = (int) Store.num(x.get("use_bear"));
                if (n > 0) got += n;
                else used -= n;
            }
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> x : page(rows, r.i("page", 1), 10))
                l.add(map("title", x.get("title"), "ctime", ClientUserApi.time((long) Store.num(x.get("ctime")), "yyyy-MM-dd HH:mm"),
                        "pic", x.get("pic"), "use_bear", (int) Store.num(x.get("use_bear"))));
            return ok(map("lists", l, "total", map("consume", String.valueOf(got), "used", String.valueOf(used))));
        }, "v_1_0_1/Bear_Coin/Account.html");
        on(r -> {
            Object html = ((Map<?, ?>) db.data.get("bear_articles")).get(r.p("type", ""));
            if (html == null) throw new Fail(1, "参数出错");
            return ok(html);
        }, "v_1_0_1/Bear_Coin/getArticle.html");
        on(r -> {
            Map<String, Object> a = db.find("bear_activities", "status", "2", "winner", me(r).get("uid"), "taken", "0");
            return ok(a == null ? null : map("id", id(a)));
        }, "v_1_0_1/Bear_Coin/catapult.html");
        on(r -> {
            Map<String, Object> u = me(r), a = won(r, u);
            Map<?, ?> g = goods(a);
            return ok(map("good_name", g.get("title"), "good_pic", g.get("pic"), "issue", a.get("issue"), "lucky_code", a.get("lucky_code"),
                    "award_time", a.get("award_time"), "total", String.valueOf(bought(a, u.get("uid")))));
        }, "v_1_0_1/Bear_Coin/awardInfo.html");
        on(r -> {
            Map<String, Object> u = me(r), a = won(r, u);
            if ("1".equals(a.get("taken"))) throw new Fail(1, "奖品已领取");
            db.insert("bear_deliveries", "uid", u.get("uid"), "activity_id", a.get("id"), "consignee", need(r, "consignee", "收件人不能为空~"),
                    "mobile", need(r, "mobile", "手机号码不能为空~"), "area", need(r, "area", "地区不能为空~"),
                    "address", need(r, "address", "详细地址不能为空~"), "ctime", now());
            a.put("taken", "1");
            return map("code", 0, "msg", "提交成功，奖品将尽快寄出", "data", "");
        }, "v_1_0_1/Bear_Coin/take_delivery.html");
    }

    /** The open issue of every goods, opening the next issue where none is open. */
    private List<Map<String, Object>> open() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object o : (List<?>) db.data.get("bear_goods")) {
            Object gid = ((Map<?, ?>) o).get("id");
            Map<String, Object> a = db.find("bear_activities", "goods_id", gid, "status", "1");
            if (a == null) {
                int n = db.where("bear_activities", "goods_id", gid).size() + 1;
                a = db.insert("bear_activities", "goods_id", gid, "issue", gid + String.format("%03d", n), "status", "1",
                        "total", (int) Store.num(((Map<?, ?>) o).get("total")), "sold", 0, "winner", "", "lucky_code", "", "award_time", "",
                        "taken", "0", "ctime", now());
            }
            l.add(a);
        }
        return l;
    }

    private Map<String, Object> activity(Req r) {
        open();
        Map<String, Object> a = db.find("bear_activities", "id", r.p("activity_id", "-"));
        if (a == null) throw new Fail(1, "活动不存在~");
        return a;
    }

    private Map<String, Object> won(Req r, Map<String, Object> u) {
        Map<String, Object> a = activity(r);
        if (!"2".equals(a.get("status")) || !u.get("uid").equals(a.get("winner"))) throw new Fail(1, "您未中奖");
        return a;
    }

    /** A random sold code wins; the next issue of the goods opens. */
    private void draw(Map<String, Object> a) {
        int lucky = 10000001 + random.nextInt((int) Store.num(a.get("total")));
        for (Map<String, Object> b : db.where("bear_buys", "activity_id", a.get("id")))
            if (("," + b.get("codes") + ",").contains("," + lucky + ",")) a.put("winner", b.get("uid"));
        a.put("lucky_code", String.valueOf(lucky));
        a.put("status", "2");
        a.put("award_time", ClientUserApi.time(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss"));
        open();
    }

    private Map<?, ?> goods(Map<String, Object> a) {
        for (Object o : (List<?>) db.data.get("bear_goods")) if (String.valueOf(((Map<?, ?>) o).get("id")).equals(String.valueOf(a.get("goods_id")))) return (Map<?, ?>) o;
        throw new Fail(1, "商品不存在");
    }

    private int bought(Map<String, Object> a, Object uid) {
        int n = 0;
        for (Map<String, Object> b : db.where("bear_buys", "activity_id", a.get("id"), "uid", uid)) n += (int) Store.num(b.get("nums"));
        return n;
    }

    private static int balance(Map<String, Object> a) {
        return (int) (Store.num(a.get("total")) - Store.num(a.get("sold")));
    }

    private static String schedule(Map<String, Object> a) {
        return String.format(java.util.Locale.US, "%.1f", Store.num(a.get("sold")) * 100 / Store.num(a.get("total")));
    }

    private static int bear(Map<String, Object> u) {
        return (int) Store.num(u.get("bear"));
    }

    private static int id(Map<String, Object> x) {
        return (int) Store.num(x.get("id"));
    }

    private Object nick(Object uid) {
        Map<String, Object> u = db.userById(uid);
        return u == null ? "" : u.get("nickname");
    }
}
