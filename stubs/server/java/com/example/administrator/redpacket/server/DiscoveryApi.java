package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/Discovery, as the card screens use it: a card owner's posts (the red-packet ads of table
 * "redpapers": id, uid, paid, title, content, pics, video_path, address, amount, num,
 * receive_nums, atime) with their likes ("redpaper_likes": rpid, uid) and replies
 * ("redpaper_replies": rpid, uid, content, pid); replying and deleting one's reply.
 */
public class DiscoveryApi extends Api {
    DiscoveryApi() {
        on(r -> {
            Map<String, Object> u = db.user(r.p("token"));
            List<Object> l = new ArrayList<>();
            List<Map<String, Object>> posts = new ArrayList<>(db.where("redpapers", "uid", need(r, "uid", "参数错误"), "paid", "1"));
            java.util.Collections.reverse(posts);
            for (Map<String, Object> p : posts) l.add(post(p, u));
            return ok(CardShareApi.page(l, r));
        }, "api/Discovery/users.html");
        on(r -> {
            Map<String, Object> u = me(r), p = db.find("redpapers", "id", need(r, "rpid", "参数错误"));
            if (p == null) throw new Fail(1, "内容不存在");
            String pid = r.p("pid", "");
            if (!pid.isEmpty() && db.find("redpaper_replies", "id", pid, "rpid", p.get("id")) == null) throw new Fail(1, "评论不存在");
            db.insert("redpaper_replies", "rpid", p.get("id"), "uid", u.get("uid"), "content", need(r, "content", "评论内容不能为空"),
                    "pid", pid, "ctime", now());
            return map("code", 0, "msg", "评论成功", "data", replies(p.get("id")));
        }, "api/Discovery/reply.html");
        on(r -> {
            if (db.delete("redpaper_replies", "id", r.p("id"), "uid", me(r).get("uid")) == 0) throw new Fail(1, "评论不存在");
            return map("code", 0, "msg", "删除成功", "data", "");
        }, "api/Discovery/del_reply.html");
    }

    private Map<String, Object> post(Map<String, Object> p, Map<String, Object> me) {
        Map<String, Object> o = db.userById(p.get("uid")), c = db.find("cards", "uid", p.get("uid"));
        List<Object> laud = new ArrayList<>();
        for (Map<String, Object> l : db.where("redpaper_likes", "rpid", p.get("id"))) {
            Map<String, Object> lu = db.userById(l.get("uid"));
            laud.add(map("uid", lu.get("uid"), "nickname", lu.get("nickname"), "user_type", lu.get("user_type")));
        }
        return map("id", p.get("id"), "uid", p.get("uid"), "nickname", o.get("nickname"), "avatar", o.get("avatarurl"),
                "user_type", o.get("user_type"), "company_cname", c == null ? "" : c.get("company_cname"),
                "position", c == null ? "" : c.get("position"), "receive_nums", String.valueOf(p.getOrDefault("receive_nums", 0)),
                "receive_enable", Store.num(p.getOrDefault("receive_nums", 0)) < Store.num(p.get("num")) ? "1" : "0",
                "address", p.getOrDefault("address", ""), "atime", p.get("atime"),
                "dolike", me != null && db.find("redpaper_likes", "rpid", p.get("id"), "uid", me.get("uid")) != null ? "1" : "0",
                "author", map("uid", p.get("uid")), "laud", laud, "reply", replies(p.get("id")), "revice_user", new ArrayList<>(),
                "ads", map("title", p.get("title"), "content", p.get("content"), "pics", p.getOrDefault("pics", new ArrayList<>()),
                        "video_path", p.getOrDefault("video_path", "")));
    }

    private Map<String, Object> replies(Object rpid) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> x : db.where("redpaper_replies", "rpid", rpid)) {
            Map<String, Object> xu = db.userById(x.get("uid")), parent = db.find("redpaper_replies", "id", x.get("pid"));
            Map<String, Object> pu = parent == null ? null : db.userById(parent.get("uid"));
            l.add(map("id", x.get("id"), "uid", x.get("uid"), "avatar", xu.get("avatarurl"), "nickname", xu.get("nickname"),
                    "user_type", xu.get("user_type"), "content", x.get("content"), "parent_user", pu == null ? "" : pu.get("nickname"),
                    "parent", pu == null ? null : map("uid", pu.get("uid"), "user_type", pu.get("user_type"))));
        }
        return map("lists", l);
    }
}
