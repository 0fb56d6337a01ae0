package com.example.administrator.redpacket.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * api/Discovery: the Find feed of published red-packet posts (newest first, or by amount highest
 * first for sort "sid" 2; 10 a page), its banner,
 * a user's public profile and posts (the card screens),
 * likes ("discovery_like": rpid, uid) and comments/replies ("discovery_reply": rpid, uid, content, pid, dateline).
 */
public class DiscoveryApi extends Api {
    DiscoveryApi() {
        on(r -> ok(db.data.get("discovery_ads")), "api/Discovery/adList.html");
        on(r -> {
            Map<String, Object> u = db.userById(r.p("uid"));
            if (u == null) throw new Fail(1, "用户不存在");
            return ok(map("uid", u.get("uid"), "avatar", u.get("avatarurl"), "nickname", u.get("nickname"), "sign", u.get("sign")));
        }, "api/Discovery/userinfo.html");
        on(r -> {
            Map<String, Object> u = me(r);
            List<Map<String, Object>> all = new ArrayList<>(db.where("redpaper", "state", "1"));
            Collections.reverse(all);
            if ("2".equals(r.p("sid"))) all.sort((a, b) -> Double.compare(Store.num(b.get("amount")), Store.num(a.get("amount"))));
            int page = r.i("page", 1);
            List<Object> out = new ArrayList<>();
            for (int i = (page - 1) * 10; i < all.size() && i < page * 10; i++) out.add(post(all.get(i), u));
            return ok(out);
        }, "api/Discovery/lists.html");
        on(r -> {
            Map<String, Object> u = db.user(r.p("token"));
            List<Map<String, Object>> posts = new ArrayList<>(db.where("redpaper", "uid", need(r, "uid", "参数错误"), "state", "1"));
            Collections.reverse(posts);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : page(posts, r)) out.add(post(p, u));
            return ok(out);
        }, "api/Discovery/users.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> p = paper(r.p("rpid"));
            db.insert("discovery_reply", "rpid", p.get("id"), "uid", u.get("uid"), "content", need(r, "content", "评论内容不能为空"),
                    "pid", r.p("pid", ""), "dateline", now());
            return map("code", 0, "msg", "评论成功", "data", map("lists", replies(p.get("id"))));
        }, "api/Discovery/reply.html");
        on(r -> {
            Map<String, Object> u = me(r);
            if (db.delete("discovery_reply", "id", r.p("id"), "uid", u.get("uid")) == 0) throw new Fail(1, "评论不存在");
            return map("code", 0, "msg", "删除成功", "data", "");
        }, "api/Discovery/del_reply.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> p = paper(r.p("id"));
            boolean liked = db.delete("discovery_like", "rpid", p.get("id"), "uid", u.get("uid")) > 0;
            if (!liked) db.insert("discovery_like", "rpid", p.get("id"), "uid", u.get("uid"));
            return map("code", 0, "msg", liked ? "已取消" : "点赞成功", "data", lauds(p.get("id")));
        }, "api/Discovery/dolike.html");
    }

    private Map<String, Object> paper(String rpid) {
        Map<String, Object> p = db.find("redpaper", "id", rpid, "state", "1");
        if (p == null) throw new Fail(1, "红包不存在");
        return p;
    }

    /** A post as the feed shows it (GetFindBean.FindBean). */
    private Map<String, Object> post(Map<String, Object> p, Map<String, Object> me) {
        Map<String, Object> a = db.userById(p.get("uid"));
        List<Object> receivers = new ArrayList<>();
        for (Map<String, Object> g : db.where("redpaper_receive", "rpid", p.get("id")))
            receivers.add(map("avatar", db.userById(g.get("uid")).get("avatarurl")));
        int got = RedpaperApi.grabs(db, p).size();
        int left = Store.num(p.get("nums")) > got ? 1 : 0;
        return map("id", p.get("id"), "uid", a.get("uid"), "nickname", a.get("nickname"), "avatar", a.get("avatarurl"),
                "user_type", a.get("user_type"), "company_cname", str(a.get("company_cname")), "position", str(a.get("position")),
                "receive_nums", String.valueOf(got), "receive_enable", String.valueOf(left),
                "address", p.get("address"), "atime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) Store.num(p.get("dateline")) * 1000)),
                "dolike", me == null || db.find("discovery_like", "rpid", p.get("id"), "uid", me.get("uid")) == null ? "0" : "1",
                "author", map("uid", a.get("uid")), "ads", RedpaperApi.ads(p), "seckill_coupon", null,
                "laud", lauds(p.get("id")), "reply", map("lists", replies(p.get("id"))), "revice_user", receivers);
    }

    private List<Object> lauds(Object rpid) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : db.where("discovery_like", "rpid", rpid)) {
            Map<String, Object> u = db.userById(l.get("uid"));
            out.add(map("uid", u.get("uid"), "nickname", u.get("nickname"), "user_type", u.get("user_type")));
        }
        return out;
    }

    private List<Object> replies(Object rpid) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : db.where("discovery_reply", "rpid", rpid)) {
            Map<String, Object> u = db.userById(c.get("uid"));
            Map<String, Object> parent = db.find("discovery_reply", "id", c.get("pid"));
            Map<String, Object> pu = parent == null ? null : db.userById(parent.get("uid"));
            out.add(map("id", c.get("id"), "uid", u.get("uid"), "avatar", u.get("avatarurl"), "nickname", u.get("nickname"),
                    "user_type", u.get("user_type"), "content", c.get("content"), "parent_user", pu == null ? "" : pu.get("nickname"),
                    "parent", pu == null ? null : map("uid", pu.get("uid"), "user_type", pu.get("user_type"))));
        }
        return out;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
