/*
 * Registers handlers for a merchant's flash-sale vouchers: counts of live coupons and vouchers, a
 * newest-first paged list, taking one down by setting state 0, publishing or editing, a
 * newest-first page of buyers from seckill_tickets, and the verification record. Editing goes
 * through own, which only finds rows whose uid matches the caller, and shifts balance by the
 * change in nums. The publish handler always overwrites the defaults that create fills in with
 * values from the request. Each handler is wrapped by SeckillApi.nullOnFail through the overridden
 * on.
 */
package com.example.administrator.redpacket.server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * v_1_0_1/Supplier_Coupon: a merchant's flash-sale vouchers: publishing one (or saving an edit of
 * one's own when an id is sent), the list with counts,
 * taking one down, who bought it, and the verification record.
 */
public class SupplierCouponApi extends Api {
    SupplierCouponApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            int coupon = 0, seckill = 0;
            for (Map<String, Object> c : db.where("coupons", "uid", u.get("uid"))) {
                if ("1".equals(c.get("state")) && "1".equals(CouponApi.enable(c))) coupon++;
            }
            for (Map<String, Object> c : db.where("seckill_coupons", "uid", u.get("uid"))) {
                if ((int) c.get("state") == 1) seckill++;
            }
            return ok(map("coupon", coupon, "seckill", seckill));
        }, "v_1_0_1/Supplier_Coupon/EnableNums.html");
        on(r -> {
            List<Map<String, Object>> mine = new ArrayList<>(db.where("seckill_coupons", "uid", me(r).get("uid")));
            java.util.Collections.reverse(mine);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : page(mine, r)) {
                Map<String, Object> m = SeckillApi.brief(c);
                m.put("nums", c.get("nums"));
                m.put("balance", c.get("balance"));
                m.put("state", c.get("state"));
                out.add(m);
            }
            return ok(out);
        }, "v_1_0_1/Supplier_Coupon/lists.html");
        on(r -> {
            own(db, me(r), r.p("id")).put("state", 0);
            return map("code", 0, "msg", "下架成功", "data", "");
        }, "v_1_0_1/Supplier_Coupon/under.html");
        on(r -> {
            Map<String, Object> u = CouponApi.merchant(me(r));
            double price = Store.num(need(r, "price", "请输入原价~")), sk = Store.num(need(r, "sk_price", "请输入秒杀价~"));
            if (sk > price) throw new Fail(1, "秒杀价不能高于原价");
            int nums = r.i("nums", 0);
            if (nums <= 0) throw new Fail(1, "请输入数量~");
            long st = SeckillApi.ts(need(r, "stime", "请选择开始时间~")), et = SeckillApi.ts(need(r, "etime", "请选择结束时间~"));
            if (et <= st) throw new Fail(1, "结束时间须晚于开始时间");
            if (r.all("pics[]").isEmpty()) throw new Fail(1, "请选择主展示图~");
            List<Map<String, Object>> content = StubServer.gson.fromJson(r.p("content", "[]"),
                    new TypeToken<List<Map<String, Object>>>() {}.getType());
            String title = need(r, "title", "请输入秒杀券的标题信息~");
            Map<String, Object> c = r.p("id") == null ? create(db, u, title, Store.money(price), Store.money(sk), nums,
                    r.p("stime"), r.p("etime"), r.all("pics[]")) : own(db, u, r.p("id"));
            if (r.p("id") != null) {
                c.put("balance", (int) c.get("balance") + nums - (int) c.get("nums"));
                c.putAll(Store.row("title", title, "price", Store.money(price), "sk_price", Store.money(sk), "nums", nums,
                        "stime", r.p("stime"), "etime", r.p("etime"), "pics", new ArrayList<>(r.all("pics[]"))));
            }
            c.put("limitations", r.i("limitations", 0));
            c.put("use_num", r.i("use_num", 1));
            c.put("expire", r.i("expire", 30));
            c.put("cateid", r.i("cateid", 1));
            c.put("content", content);
            c.put("share_price", Store.money(r.d("share_price", 0)));
            return map("code", 0, "msg", "发布成功", "data", "");
        }, "v_1_0_1/Supplier_Coupon/add.html");
        on(r -> {
            Map<String, Object> c = own(db, me(r), r.p("id"));
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> tickets = new ArrayList<>(db.where("seckill_tickets", "coupon_id", c.get("id")));
            java.util.Collections.reverse(tickets);
            for (Map<String, Object> t : page(tickets, r)) {
                Map<String, Object> b = db.userById(t.get("uid"));
                out.add(map("uid", b.get("uid"), "nickname", b.get("nickname"), "avatar", b.get("avatarurl"), "ctime", t.get("ctime"),
                        "is_used", t.get("is_used")));
            }
            return ok(out);
        }, "v_1_0_1/Supplier_Coupon/users.html");
        on(r -> {
            List<Map<String, Object>> l = new ArrayList<>(db.where("seckill_verifications", "uid", me(r).get("uid")));
            java.util.Collections.reverse(l);
            return ok(page(l, r));
        }, "v_1_0_1/Supplier_Coupon/verify_record.html");
    }

    /** The merchant's own voucher, or "not found". */
    static Map<String, Object> own(Store db, Map<String, Object> u, String id) {
        Map<String, Object> c = db.find("seckill_coupons", "id", id, "uid", u.get("uid"));
        if (c == null) throw new Fail(1, "该秒杀券不存在");
        return c;
    }

    /**
     * A new voucher of the merchant, on sale from stime to etime ("yyyy-MM-dd HH:mm"), with the defaults
     * of the publish form: no purchase limit, one use, 30 days valid, category 1, no share bonus.
     */
    public static Map<String, Object> create(Store db, Map<String, Object> merchant, String title, String price, String skPrice,
                                             int nums, String stime, String etime, List<String> pics) {
        return db.insert("seckill_coupons", Store.row("uid", merchant.get("uid"), "title", title, "price", price, "sk_price", skPrice,
                "nums", nums, "balance", nums, "limitations", 0, "use_num", 1, "expire", 30, "stime", stime, "etime", etime,
                "cateid", 1, "pics", new ArrayList<>(pics), "content", new ArrayList<>(), "share_price", "0.00", "state", 1,
                "zan", 0, "buy_nums", 0, "lat", merchant.get("lat"), "lng", merchant.get("lng"), "ctime", now()));
    }

    @Override
    protected void on(Handler h, String... paths) {
        super.on(SeckillApi.nullOnFail(h), paths);
    }
}
